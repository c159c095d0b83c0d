/*
 * Decides how the current user opens a door and runs that attempt to its end. The supplier list
 * refreshDoorConfig stores in preferences is the shared state: isAccessControlProject parses it
 * again on every call, and that answer picks the source of every key list. requestOpenDoor is the
 * entry point. It either shows the QR dialog or goes through permissions, the bluetooth check and
 * a key source to openKeys. openKey then tries keys one after another. Network and SDK callbacks
 * arrive off the main thread, so each result is moved to the UI thread before toasts, the progress
 * dialog or the record.
 */
package com.lorvivia.zjh.ui.activity.opendoors;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.api.DoorKeyManager;
import com.lorvivia.zjh.bridge.BluetoothKeyBean;
import com.lorvivia.zjh.bridge.DeviceKeyUserRelationListVO;
import com.lorvivia.zjh.bridge.ProjectSupplierConfigListVO;
import com.lorvivia.zjh.bridge.dmv.UserDevicesBean;
import com.lorvivia.zjh.bridge.javaBean.JavaProjectAndVillageBean;
import com.lorvivia.zjh.db.bean.OpenDoorRecordBean;
import com.lorvivia.zjh.db.dao.BluetoothKeyDao;
import com.lorvivia.zjh.db.dao.OpenDoorRecordDao;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.TianDingScanQrCodeDialog;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.intelligoo.sdk.n;
import com.intelligoo.sdk.o;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The door-opening flow. The current project is an access-control project when it has door
 * suppliers configured; its keys are then the device keys cached under "thimo_door_key", else the
 * village's bluetooth keys, or the door cloud's devices when there are none. A door with QR-code
 * keys is opened by showing the QR dialog, else by bluetooth through the door SDK, each key in turn
 * until one opens. The result is shown and kept as an open-door record, which is uploaded now when
 * the network is up, else when it comes back.
 */
public class OpenDoorManager {

    private static final String TAG = "OpenDoorManager";
    /**
     * Preference key for the supplier list as JSON; it is removed when no project is chosen, so
     * isAccessControlProject then answers false.
     */
    private static final String KEY_SUPPLIER_CONFIG = "door_supplier_config";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static OpenDoorManager instance;

    /**
     * One parser serves the supplier configs, the cached device keys and the cloud's device list.
     */
    private final Gson gson = new Gson();

    /**
     * A key the door SDK can open, with the name the record gets.
     */
    private static class DoorKey {
        final n device;
        final String name;

        DoorKey(n device, String name) {
            this.device = device;
            this.name = name;
        }
    }

    private OpenDoorManager() {

    }

    public static OpenDoorManager getInstance() {
        if (instance == null) {
            instance = new OpenDoorManager();
        }
        return instance;
    }

    public boolean isAccessControlProject() {
        // False when nothing is stored, the stored text is empty or it parses to an empty list.
        return !getSupplierConfigs().isEmpty();
    }

    /**
     * Whether the doors at hand open both by QR code and by bluetooth.
     */
    public boolean isDualChannel() {
        // Both lists come from the same source, device keys or village keys, as chosen by
        // isAccessControlProject.
        return !getQrCodes().isEmpty() && !getBluetoothKeys().isEmpty();
    }

    /**
     * Reloads the current project's door suppliers; for an access-control project then its device
     * keys, which the callback gets (else the suppliers).
     */
    public void refreshDoorConfig(final ResponseCallback callback) {
        JavaProjectAndVillageBean project = ZJHApplication.getInstance().getDefaultProject();
        // With no project, or one without an id, the stored suppliers are dropped before the
        // callback hears the error.
        if (project == null || TextUtils.isEmpty(project.getProjectId())) {
            SPUtils.getInstance().remove(KEY_SUPPLIER_CONFIG);
            if (callback != null) {
                callback.onError(null, new ResponseException("没有选择项目"));
            }
            return;
        }
        BusinessApi.getInstance().querySupplierConfigList(new ResponseCallback<List<ProjectSupplierConfigListVO>>() {
            @Override
            public void onSuccess(List<ProjectSupplierConfigListVO> configs) {
                // A null list stores a null value, and the check on the next line reads back what
                // was just stored.
                SPUtils.getInstance().putString(KEY_SUPPLIER_CONFIG, configs == null ? null : gson.toJson(configs));
                if (isAccessControlProject()) {
                    // The mobile comes from app-wide preferences and is "" if none was saved;
                    // DoorKeyManager, not this class, answers the callback on that path.
                    String mobile = SPUtils.getAppInstance().getString("last_input_mobile", "");
                    DoorKeyManager.getInstance().fetchDeviceKeyUsers(mobile, callback);
                } else if (callback != null) {
                    callback.onSuccess(configs);
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }

    /**
     * The door SDK's stand-in takes no sign-in before an open, so there is nothing to do here.
     */
    public void loginSdk() {

    }

    /**
     * Shows the QR dialog when the doors have QR-code keys, else opens by bluetooth.
     */
    public void requestOpenDoor(BaseActivity activity) {
        List<String> qrCodes = getQrCodes();
        // The QR path also needs login info; without it, or without QR codes, the bluetooth path
        // runs with the progress dialog.
        if (!qrCodes.isEmpty() && ZJHApplication.getInstance().getLoginInfo() != null) {
            new TianDingScanQrCodeDialog(activity, qrCodes).show();
            return;
        }
        requestPermissionsAndOpen(activity, true);
    }

    /**
     * Asks for the bluetooth permissions, then opens the nearest door. showProgress shows the
     * opening dialog while the door SDK works.
     */
    public void requestPermissionsAndOpen(final BaseActivity activity, final boolean showProgress) {
        // Android 12 (S) and later also need the bluetooth scan and connect permissions; older
        // versions ask only for fine location.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        AndPermission.with(activity)
                .permission(permissions)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> granted) {
                        openByBluetooth(activity, showProgress);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> denied) {
                        // A denial that may still be asked again gets a toast; an always-denied
                        // one gets a dialog that leads to the app's settings page.
                        if (!AndPermission.hasAlwaysDeniedPermission(activity, denied)) {
                            ToastUtils.showTextToast(activity, "需要定位与蓝牙权限才能开门");
                            return;
                        }
                        activity.showConfirmDialog("权限提示", "需要定位与蓝牙权限才能开门！请到设置界面打开!",
                                new ISimpleDialogListener() {
                                    @Override
                                    public void onSelected(int which) {
                                        AndPermission.permissionSetting(activity).execute();
                                    }

                                    @Override
                                    public void onCanceled(int which) {

                                    }
                                });
                    }
                })
                .start();
    }

    private void openByBluetooth(final BaseActivity activity, final boolean showProgress) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // No default adapter means the device has no bluetooth, so no door can be opened this way.
        if (adapter == null) {
            ToastUtils.showResToast(activity, R.string.no_available_devices);
            return;
        }
        if (!adapter.isEnabled()) {
            // Bluetooth off only starts the system's enable request and returns; the user must ask
            // to open again afterwards.
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            return;
        }
        // Stored keys come first; an access-control project without keys stops at a toast, and
        // only other projects fall back to the door cloud.
        List<DoorKey> keys = getBluetoothKeys();
        if (!keys.isEmpty()) {
            openKeys(activity, keys, showProgress);
        } else if (isAccessControlProject()) {
            ToastUtils.showTextToast(activity, "您还没有钥匙，请联系管理员！");
        } else {
            loadCloudKeys(activity, showProgress);
        }
    }

    /**
     * Asks the door cloud for the devices the user may open in the current village.
     */
    private void loadCloudKeys(final BaseActivity activity, final boolean showProgress) {
        final long userId = ZJHApplication.getInstance().getLoginUserId();
        final long villageId = ZJHApplication.getInstance().getVillageId();
        // A user or village id of 0 means there is no one or nowhere to ask the cloud about, so it
        // stops at a toast.
        if (userId == 0 || villageId == 0) {
            ToastUtils.showTextToast(activity, "该小区暂不支持开门！");
            return;
        }
        CloudAccessApi.getInstance().ensureAccessToken(new DoorOpenCallback() {
            @Override
            public void onSuccess() {
                CloudAccessApi.getInstance().getAuthorizationDevices(String.valueOf(userId), String.valueOf(villageId),
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // OkHttp calls back on its own thread, so the toast is posted to
                                // the UI thread.
                                showOnUiThread(activity, "开门失败:" + e.getMessage());
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                final List<DoorKey> keys = new ArrayList<>();
                                try {
                                    JSONObject json = new JSONObject(response.body().string());
                                    if (json.optInt("code", -1) != 0) {
                                        // A code other than 0, or a reply missing the code, shows
                                        // the server's msg as it stands.
                                        showOnUiThread(activity, json.optString("msg"));
                                        return;
                                    }
                                    List<UserDevicesBean> devices = gson.fromJson(json.optString("data"),
                                            new TypeToken<List<UserDevicesBean>>() {
                                            }.getType());
                                    // A null device list leaves the key list empty, which ends in
                                    // the no-keys toast.
                                    for (int i = 0; devices != null && i < devices.size(); i++) {
                                        UserDevicesBean device = devices.get(i);
                                        keys.add(new DoorKey(buildDevice(device.getDevSn(), device.getDevMac(),
                                                device.getDeviceModelValue(), device.getAppEkey()), device.getDevName()));
                                    }
                                } catch (JSONException e) {
                                    ZjhLogger.error(TAG, "devices: " + e.getMessage());
                                    showOnUiThread(activity, "开门失败:" + e.getMessage());
                                    return;
                                }
                                // The keys are built on the network thread, but opening starts on
                                // the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (keys.isEmpty()) {
                                            ToastUtils.showTextToast(activity, "您还没有钥匙，请联系管理员！");
                                        } else {
                                            openKeys(activity, keys, showProgress);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    private void openKeys(BaseActivity activity, List<DoorKey> keys, boolean showProgress) {
        if (showProgress) {
            // The dialog cannot be cancelled by the user; openKey dismisses it once the last tried
            // key answers.
            activity.mProgressUtils.setCancelable(false);
            activity.mProgressUtils.showWithTextRes(R.string.opening_wait);
        }
        loginSdk();
        // The chain always starts at the first key; the list must not be empty.
        openKey(activity, keys, 0, showProgress);
    }

    /**
     * Tries keys[index]; a door that does not answer or refuses passes on to the next key, and the
     * last one's answer is the result.
     */
    private void openKey(final BaseActivity activity, final List<DoorKey> keys, final int index,
                         final boolean showProgress) {
        // With three keys where the first two answer non-zero, the third's code is the result; if
        // the second answers 0 the third is never tried.
        final DoorKey key = keys.get(index);
        n.d(activity, key.device, new o() {
            @Override
            public void a(final int code, Bundle data) {
                // The SDK's answer is handled on the UI thread, where the next attempt also
                // starts.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code != 0 && index + 1 < keys.size()) {
                            openKey(activity, keys, index + 1, showProgress);
                            return;
                        }
                        if (showProgress) {
                            activity.mProgressUtils.dismiss();
                        }
                        if (code == 0) {
                            ToastUtils.showTextToast(activity, "开门成功");
                        } else if (code == 48) {
                            ToastUtils.showTextToast(activity, "开门超时");
                        } else {
                            ToastUtils.showTextToast(activity, "开门失败:" + code);
                        }
                        // Only the final attempt is recorded, with that key's name and code.
                        saveRecord(activity, key.name, code);
                    }
                });
            }
        });
    }

    private void saveRecord(BaseActivity activity, String lockName, int code) {
        OpenDoorRecordBean record = new OpenDoorRecordBean();
        record.setUser_id(ZJHApplication.getInstance().getLoginUserId());
        record.setVillage_id(ZJHApplication.getInstance().getVillageId());
        record.setLock_name(lockName == null ? "" : lockName);
        // Seconds, not milliseconds: 12345678 ms gives "12345".
        record.setCreate_time(String.valueOf(System.currentTimeMillis() / 1000));
        record.setError_code(String.valueOf(code));
        record.setAppvcode(String.valueOf(AppUtils.getVersionCode(activity)));
        try {
            OpenDoorRecordDao.getInstance().add(record);
            // Each time the network is up, every stored record is uploaded, not only the new one;
            // offline records wait in the store until a later call.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                DoorKeyManager.getInstance().uploadOpenDoorHistory(OpenDoorRecordDao.getInstance().getAll());
            }
        } catch (Exception e) {
            // A storage or upload error is only printed; the toast for the open has already been
            // shown.
            e.printStackTrace();
        }
    }

    private List<ProjectSupplierConfigListVO> getSupplierConfigs() {
        String json = SPUtils.getInstance().getString(KEY_SUPPLIER_CONFIG, null);
        List<ProjectSupplierConfigListVO> configs = TextUtils.isEmpty(json) ? null
                : gson.<List<ProjectSupplierConfigListVO>>fromJson(json,
                new TypeToken<List<ProjectSupplierConfigListVO>>() {
                }.getType());
        // Never null: missing or empty JSON gives an empty list.
        return configs == null ? new ArrayList<ProjectSupplierConfigListVO>() : configs;
    }

    private List<DeviceKeyUserRelationListVO> getDeviceKeys() {
        // Read from the per-user preferences under "thimo_door_key"; an empty or unparsed value
        // gives no device keys.
        String json = SPUtils.getUserInstance().getString("thimo_door_key", null);
        List<DeviceKeyUserRelationListVO> keys = TextUtils.isEmpty(json) ? null
                : gson.<List<DeviceKeyUserRelationListVO>>fromJson(json,
                new TypeToken<List<DeviceKeyUserRelationListVO>>() {
                }.getType());
        return keys == null ? new ArrayList<DeviceKeyUserRelationListVO>() : keys;
    }

    private List<BluetoothKeyBean> getVillageKeys() {
        List<BluetoothKeyBean> keys = BluetoothKeyDao.getInstance().queryForCurrentUser();
        // A null from the DAO becomes an empty list, so callers can loop without a check.
        return keys == null ? new ArrayList<BluetoothKeyBean>() : keys;
    }

    /**
     * The raw codes of the QR-code keys, as the QR dialog reads them.
     */
    private List<String> getQrCodes() {
        List<String> codes = new ArrayList<>();
        if (isAccessControlProject()) {
            for (DeviceKeyUserRelationListVO key : getDeviceKeys()) {
                // The connector type is matched by substring, so a key whose type contains both
                // "qrcode" and "bluetooth" also appears in getBluetoothKeys.
                if (key.getDeviceConnectorType() != null && key.getDeviceConnectorType().contains("qrcode")
                        && !TextUtils.isEmpty(key.getDeviceQrCode())) {
                    codes.add(key.getDeviceQrCode());
                }
            }
        } else {
            for (BluetoothKeyBean key : getVillageKeys()) {
                // For village keys, only device type 4 with a non-empty key id counts as a QR
                // code; comparing through Integer.valueOf also copes with a null type.
                if (Integer.valueOf(4).equals(key.getDevice_type()) && !TextUtils.isEmpty(key.getKey_id())) {
                    codes.add(key.getKey_id());
                }
            }
        }
        return codes;
    }

    /**
     * The keys the door SDK opens: bluetooth device keys with their device's data, or the
     * village's bluetooth keys (device type 6, key type 1) that carry a serial.
     */
    private List<DoorKey> getBluetoothKeys() {
        List<DoorKey> keys = new ArrayList<>();
        if (isAccessControlProject()) {
            for (DeviceKeyUserRelationListVO key : getDeviceKeys()) {
                // A device key needs its device code and third-party device info; the model value
                // is a string there and goes through Integer.parseInt.
                if (key.getDeviceConnectorType() != null && key.getDeviceConnectorType().contains("bluetooth")
                        && key.getDeviceCode() != null && key.getThirdDeviceInfo() != null) {
                    keys.add(new DoorKey(buildDevice(key.getDeviceCode(), key.getThirdDeviceInfo().getDevMac(),
                            Integer.parseInt(key.getThirdDeviceInfo().getDeviceModelValue()),
                            key.getThirdDeviceInfo().getAppEkey()), key.getDeviceName()));
                }
            }
        } else {
            for (BluetoothKeyBean key : getVillageKeys()) {
                // Village keys qualify only with device type 6, key type 1 and a non-null serial;
                // null types simply fail the equals test.
                if (Integer.valueOf(6).equals(key.getDevice_type()) && Integer.valueOf(1).equals(key.getKey_type())
                        && key.getDevSn() != null) {
                    keys.add(new DoorKey(buildDevice(key.getDevSn(), key.getDevMac(), key.getDeviceModelValue(),
                            key.getAppEkey()), key.getKey_name()));
                }
            }
        }
        return keys;
    }

    private n buildDevice(String devSn, String devMac, int model, String appEkey) {
        // The serial, MAC, model and app key are copied onto fields of a new n, which openKey
        // passes to n.d.
        n device = new n();
        device.a = devSn;
        device.b_4 = devMac;
        device.c = model;
        device.g_3 = appEkey;
        return device;
    }

    /**
     * Lets callbacks on other threads show a toast through the activity's UI thread.
     */
    private void showOnUiThread(final BaseActivity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showTextToast(activity, text);
            }
        });
    }
}
