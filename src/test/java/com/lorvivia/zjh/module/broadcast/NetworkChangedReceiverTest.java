/*
 * Checks that open-door records kept on the phone are uploaded and then removed. A record is added
 * to OpenDoorRecordDao, a connectivity broadcast is sent, and the store must empty. It then shows
 * that an upload removes only the records it was handed. A record added after the list was taken
 * survives that upload and goes with the next one.
 */
package com.lorvivia.zjh.module.broadcast;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.api.DoorKeyManager;
import com.lorvivia.zjh.db.bean.OpenDoorRecordBean;
import com.lorvivia.zjh.db.dao.OpenDoorRecordDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Doors opened while the phone was offline: their records go up once the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangedReceiverTest {

    @Test
    public void keptDoorRecordsAreUploadedWhenTheNetworkComesBack() throws Exception {
        // The logged-in user's id becomes the record's owner.
        long userId = logIn("13770000181").getUserID();
        OpenDoorRecordBean record = new OpenDoorRecordBean();
        record.setUser_id(userId);
        record.setVillage_id(101L);
        record.setLock_name("东门");
        record.setSource("bluetooth");
        record.setError_code("0");
        // Seconds since the epoch as a string: 1700000000123 ms becomes "1700000000".
        record.setCreate_time(String.valueOf(System.currentTimeMillis() / 1000));
        OpenDoorRecordDao.getInstance().add(record);
        assertEquals(1, OpenDoorRecordDao.getInstance().getAll().size());

        // What the system sends when the phone's connection changes.
        ZJHApplication.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> OpenDoorRecordDao.getInstance().getAll().isEmpty());

        // A door opened while an upload is under way keeps its record, which the next upload takes.
        record.id = null;
        OpenDoorRecordDao.getInstance().add(record);
        // Taken before the second record is added, so this list holds only the first.
        List<OpenDoorRecordBean> uploading = OpenDoorRecordDao.getInstance().getAll();
        record.id = null;
        record.setLock_name("西门");
        OpenDoorRecordDao.getInstance().add(record);
        DoorKeyManager.getInstance().uploadOpenDoorHistory(uploading);
        // Only the record in the uploaded list is removed; the one added afterwards stays until
        // the next upload.
        waitFor(() -> OpenDoorRecordDao.getInstance().getAll().size() == 1);
        assertEquals("西门", OpenDoorRecordDao.getInstance().getAll().get(0).getLock_name());
        DoorKeyManager.getInstance().uploadOpenDoorHistory(OpenDoorRecordDao.getInstance().getAll());
        waitFor(() -> OpenDoorRecordDao.getInstance().getAll().isEmpty());
    }
}
