/*
 * On each connectivity-change broadcast that finds an active network, loads every locally stored
 * open-door record and passes the list to DoorKeyManager for upload. When there is no active
 * network, or no records are stored, nothing is sent.
 */
package com.lorvivia.zjh.module.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorvivia.zjh.api.DoorKeyManager;
import com.lorvivia.zjh.db.bean.OpenDoorRecordBean;
import com.lorvivia.zjh.db.dao.OpenDoorRecordDao;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.List;

public class NetworkChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so a lost connection
        // triggers no upload.
        if (networkInfo != null) {
            ZjhLogger.debug("networkInfo", networkInfo.getTypeName());
            uploadOpenDoorRecords();
        }
    }

    // 网络可用时提交本地保存的开门记录
    private void uploadOpenDoorRecords() {
        // Any failure while reading or uploading is printed and swallowed, so the broadcast never
        // crashes the app.
        try {
            List<OpenDoorRecordBean> beans = OpenDoorRecordDao.getInstance().getAll();
            // A null or empty list skips the upload call.
            if (beans != null && beans.size() > 0) {
                DoorKeyManager.getInstance().uploadOpenDoorHistory(beans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
