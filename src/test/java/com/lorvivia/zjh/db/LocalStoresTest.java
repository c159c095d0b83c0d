/*
 * Checks that the door-key store and the pushed-message stores hold data for the logged-in user.
 * The first test fetches the estate's keys through DoorKeyManager, compares the fetched count with
 * what BluetoothKeyDao holds for the current user, clears the store and fetches again. The second
 * test saves a parsed reward message and a topic message and waits for the DynamicMessageDao
 * observer to report the save. It then reads the unread messages, marks them read, and logs in as
 * another number to find both message stores empty. Setup and polling go through the
 * AppTestSupport helpers.
 */
package com.lorvivia.zjh.db;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lorvivia.zjh.DataJobs;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.api.DoorKeyManager;
import com.lorvivia.zjh.bridge.BluetoothKeyBean;
import com.lorvivia.zjh.db.bean.CommunityMessageBean2;
import com.lorvivia.zjh.db.bean.DynamicMessageBean;
import com.lorvivia.zjh.db.dao.BluetoothKeyDao;
import com.lorvivia.zjh.db.dao.CommunityMessage2Dao;
import com.lorvivia.zjh.db.dao.DataObserver;
import com.lorvivia.zjh.db.dao.DynamicMessageDao;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * The local stores as the app fills and reads them: the current estate's door keys as fetched, and
 * the reward and topic messages the chat server pushes, kept for the user logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

    /**
     * Returns only the names of the keys BluetoothKeyDao holds for the logged-in user, so
     * assertions can compare counts and look for a named door; an empty store gives an empty list.
     */
    private static List<String> keyNames() {
        List<String> names = new ArrayList<>();
        for (BluetoothKeyBean key : BluetoothKeyDao.getInstance().queryForCurrentUser()) {
            names.add(key.getKey_name());
        }
        return names;
    }

    /** The keys fetched for the user, as the estate switch and the chat server's key notice fetch them. */
    private static List<BluetoothKeyBean> fetchKeys() throws Exception {
        // A list serves as a holder because the anonymous callback can only capture effectively
        // final locals; it stays empty until onSuccess runs.
        final List<List<BluetoothKeyBean>> fetched = new ArrayList<>();
        DoorKeyManager.getInstance().fetchBluetoothKeys(ZJHApplication.getInstance().getLoginUserId(),
                new ResponseCallback<List<BluetoothKeyBean>>() {
                    @Override
                    public void onSuccess(List<BluetoothKeyBean> keys) {
                        fetched.add(keys);
                    }

                    @Override
                    public void onError(Request request, ResponseException e) {
                        // A failed fetch throws with the server's message instead of adding a
                        // result.
                        throw new AssertionError(e.getMessage());
                    }
                });
        // Polls until the callback has delivered; get(0) then returns the first delivery.
        waitFor(() -> !fetched.isEmpty());
        return fetched.get(0);
    }

    @Test
    public void theEstatesDoorKeysAreKeptAndFetchedAgainAfterALogout() throws Exception {
        // fetchKeys reads the user id from ZJHApplication, so the fetch runs for whichever user
        // this setup leaves logged in.
        DataJobs.resident("13900000201");
        int estateKeys = fetchKeys().size();
        // The store must hold exactly what the fetch returned: if the server answers three keys,
        // keyNames() gives three names for this user.
        assertEquals(estateKeys, keyNames().size());
        // The name list is the failure message, so a missing door shows which names were stored.
        assertTrue(keyNames().toString(), keyNames().contains("东门"));

        // A forced logout clears them; they are fetched again.
        DoorKeyManager.getInstance().clearBluetoothKeys();
        // After clearBluetoothKeys the current user's store reads empty.
        assertEquals(0, keyNames().size());
        // The returned list is ignored; what matters is that the store fills again to the earlier
        // count.
        fetchKeys();
        assertEquals(estateKeys, keyNames().size());
    }

    @Test
    public void pushedMessagesAreKeptForTheirUserAndMarkedRead() throws Exception {
        logIn("13900000203");
        // Collects every change entry the DAO reports on the UI thread.
        final List<DataObserver.ChangeEntry> heard = new ArrayList<>();
        DataObserver observer = new DataObserver() {
            @Override
            public void onChangeOnUiThread(List<ChangeEntry> changes) {
                heard.addAll(changes);
            }
        };
        // The observer is registered before the saves so that the reward's save can be heard.
        DynamicMessageDao.getInstance().addObserver(observer);

        // As ChatNotifyHelper keeps a reward message and a topic message the chat server pushed.
        DynamicMessageBean reward = new Gson().fromJson("{\"message_id\":7,\"content\":\"表扬保洁阿姨\",\"create_time\":1700000000,"
                + "\"sfl_ctype\":1,\"flower_num\":2,\"sender\":{\"userID\":5,\"nickname\":\"李梅\"}}", DynamicMessageBean.class);
        // convert() runs before each save, on both beans, the same step the push handler takes.
        reward.convert();
        DynamicMessageDao.getInstance().save(reward);
        CommunityMessageBean2 topic = new CommunityMessageBean2();
        topic.setMessage_body(new Gson().fromJson("{\"source\":\"示例花园\",\"first_content\":\"您的话题有新评论\",\"create_time\":1700000100}",
                CommunityMessageBean2.MessageBodyBean.class));
        topic.setMessage_source("topic");
        topic.convert();
        CommunityMessage2Dao.getInstance().save(topic);
        // Only DynamicMessageDao is observed, so the topic saved through CommunityMessage2Dao adds
        // nothing; the wait ends when exactly one entry has arrived.
        waitFor(() -> heard.size() == 1);
        // Removed before marking read, so later changes are not collected into heard.
        DynamicMessageDao.getInstance().removeObserver(observer);

        // Only the reward is a DynamicMessageBean, so one unread entry is expected, with its
        // sender parsed from the nested JSON object.
        List<DynamicMessageBean> unread = DynamicMessageDao.getInstance().queryUnreadForCurrentUser();
        assertEquals(1, unread.size());
        assertEquals("表扬保洁阿姨", unread.get(0).getContent());
        assertEquals("李梅", unread.get(0).getSender().getNickname());
        // Marking read keeps the message: unread drops to 0 while queryAllForCurrentUser still
        // returns 1.
        DynamicMessageDao.getInstance().markAllRead(unread);
        assertEquals(0, DynamicMessageDao.getInstance().queryUnreadForCurrentUser().size());
        assertEquals(1, DynamicMessageDao.getInstance().queryAllForCurrentUser().size());
        assertEquals("您的话题有新评论", CommunityMessage2Dao.getInstance().queryAllForCurrentUser().get(0).getMessage_body().getFirst_content());

        // Another user on this phone sees none of them.
        logIn("13900000204");
        // For the newly logged-in user both stores' queries return nothing.
        assertEquals(0, DynamicMessageDao.getInstance().queryAllForCurrentUser().size());
        assertEquals(0, CommunityMessage2Dao.getInstance().queryAllForCurrentUser().size());
    }
}
