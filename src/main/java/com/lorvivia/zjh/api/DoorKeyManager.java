/*
 * Keeps door keys and open-door records in step with the business server. Device key-user lists
 * are cached as JSON in the alternate preferences, and Bluetooth keys replace the contents of
 * BluetoothKeyDao. Both fetches show the same no-key toast when the server returns none. Open-door
 * records are uploaded as one JSON array and deleted from OpenDoorRecordDao once the upload
 * succeeds. It also keeps a 16-character identifier in the default preferences, made up on the
 * first request.
 */
package com.lorvivia.zjh.api;

import android.text.TextUtils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.BluetoothKeyBean;
import com.lorvivia.zjh.bridge.DeviceKeyUserRelationListVO;
import com.lorvivia.zjh.bridge.PagedResultVO;
import com.lorvivia.zjh.db.bean.OpenDoorRecordBean;
import com.lorvivia.zjh.db.dao.BluetoothKeyDao;
import com.lorvivia.zjh.db.dao.OpenDoorRecordDao;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Random;

import okhttp3.Request;

public class DoorKeyManager {
    private static DoorKeyManager instance;

    private DoorKeyManager() {

    }

    public static DoorKeyManager getInstance() {
        if (instance == null) {
            instance = new DoorKeyManager();
        }

        return instance;
    }

    /**
     * Builds a 16-character string by picking characters at random, repeats allowed, from the app
     * string resource num_char. A new Random is made on each call, so each call gives a new value.
     */
    private String generateRandomId() {
        String str = ZJHApplication.getInstance().getString(R.string.num_char);
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            char ch = str.charAt(random.nextInt(str.length()));
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Empties the stored identifier, so the next getAndroidId call generates and saves a fresh
     * one.
     */
    public void clearAndroidId() {
        SPUtils.getDefault().putString("androidID", "");
    }

    public void clearBluetoothKeys() {
        BluetoothKeyDao.getInstance().clearAll();
    }

    /**
     * Fetches key-user records for a device. A non-null page overwrites the cached JSON of its
     * records, and a null or empty page shows the no-key toast. In every case the page, which may
     * be null, is still passed to the callback.
     */
    public void fetchDeviceKeyUsers(String deviceNo, final ResponseCallback<PagedResultVO<DeviceKeyUserRelationListVO>> responseCallback) {
        BusinessApi.getInstance().getDeviceKeys(deviceNo, new ResponseCallback<PagedResultVO<DeviceKeyUserRelationListVO>>() {
            @Override
            public void onSuccess(PagedResultVO<DeviceKeyUserRelationListVO> keyList) {
                if (keyList != null) {
                    SPUtils.getAlternate().putString("thimo_door_key", new Gson().toJson(keyList.getRecords()));
                }
                // When keyList is null the size check is never evaluated, because the || stops
                // after the first test.
                if (keyList == null || keyList.getRecords().size() == 0) {
                    ToastUtils.showTextToast(ZJHApplication.getInstance(), "您在当前小区无钥匙，请跟管理员联系！");
                }
                if (responseCallback != null) {
                    responseCallback.onSuccess(keyList);
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                if (responseCallback != null) {
                    responseCallback.onError(call, e);
                }
            }
        });
    }

    /**
     * Only a non-empty key list replaces the stored Bluetooth keys. An empty or null list keeps
     * the old keys and shows the no-key toast. The list is then passed on unchanged.
     */
    public void fetchBluetoothKeys(Long userId, final ResponseCallback<List<BluetoothKeyBean>> callback) {
        BusinessApi.getInstance().getBluetoothKeys(userId, new ResponseCallback<List<BluetoothKeyBean>>() {
            @Override
            public void onError(Request call, ResponseException exception) {
                if (callback != null) {
                    callback.onError(call, exception);
                }
            }

            @Override
            public void onSuccess(List<BluetoothKeyBean> keyList) {
                if (keyList != null && keyList.size() > 0) {
                    BluetoothKeyDao.getInstance().replaceAll(keyList);
                } else {
                    ToastUtils.showTextToast(ZJHApplication.getInstance(), "您在当前小区无钥匙，请跟管理员联系！");
                }
                if (callback != null) {
                    callback.onSuccess(keyList);
                }
            }
        });
    }

    /**
     * Returns the stored identifier. If none is stored, or it is empty, one is made by
     * generateRandomId rather than read from the system, then stored and returned.
     */
    public String getAndroidId() {
        String androidId = SPUtils.getDefault().getString("androidID", null);
        if (TextUtils.isEmpty(androidId)) {
            androidId = generateRandomId();
            if (!TextUtils.isEmpty(androidId)) {
                saveAndroidId(androidId);
            }
        }
        return androidId;
    }

    public void saveAndroidId(String androidId) {
        SPUtils.getDefault().putString("androidID", androidId);
    }

    /**
     * Serializes the records into a single JSON array, using an explicit list type, and uploads
     * it. Upload errors are ignored here and nothing is retried by this method.
     */
    public void uploadOpenDoorHistory(final List<OpenDoorRecordBean> records) {
        String strOpenRecord = new Gson().toJson(records, new TypeToken<List<OpenDoorRecordBean>>() {
        }.getType());
        ZjhLogger.debug("uploadOpenDoorHistory", strOpenRecord);
        BusinessApi.getInstance().uploadDoorRecord(strOpenRecord, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The uploaded records are deleted only after the upload succeeds. On error they
                // are kept, and so are records stored while the upload was under way.
                try {
                    OpenDoorRecordDao.getInstance().delete(records);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request call, ResponseException exception) {
            }
        });
    }

}
