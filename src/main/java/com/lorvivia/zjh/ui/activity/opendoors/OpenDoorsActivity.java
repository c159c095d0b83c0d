/*
 * Lists the user's door keys and opens doors with them, in one of two modes fixed when the
 * activity is constructed. In local mode the keys come from the business API and are cached in
 * BluetoothKeyDao; in server mode they are relation keys cached as JSON in user preferences.
 * onCreate builds the list and starts refreshKeys, which replaces the active list field and
 * notifies KeyListAdapter; the title bar's right button repeats that refresh. Each row's buttons
 * open doors in one of three ways: a Bluetooth key goes through buildBleParams or
 * buildThirdPartyParams and then n.d, which reports back to openDoorCallback; a QR key opens
 * TianDingScanQrCodeDialog; a remote key calls BusinessApi.
 */
package com.lorvivia.zjh.ui.activity.opendoors;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.BluetoothKeyBean;
import com.lorvivia.zjh.bridge.DeviceKeyUserRelationListVO;
import com.lorvivia.zjh.bridge.FirstMainBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.db.dao.BluetoothKeyDao;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.dialog.TianDingScanQrCodeDialog;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.intelligoo.sdk.n;
import com.intelligoo.sdk.o;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class OpenDoorsActivity extends BaseActivity {

    private ListView listView;
    /**
     * Local-mode rows. refreshKeys can swap this for a new list object, so the adapter reads the
     * field on every call instead of keeping a reference.
     */
    private List<BluetoothKeyBean> bluetoothKeys = new ArrayList<>();
    /**
     * Server-mode rows, replaced by parsing the cached JSON. If the parse yields null, getCount
     * reports no rows.
     */
    private List<DeviceKeyUserRelationListVO> relationKeys = new ArrayList<>();
    private KeyListAdapter adapter;
    /**
     * Holds only the most recent QR dialog; each new one overwrites the reference.
     */
    private Dialog scanDialog;
    /**
     * Only checked for null: local keys other than QR keys do not open until it is loaded.
     */
    private FirstMainBean mainBean;
    /**
     * Chooses which list, row binding and opening path every method uses. It is assigned only in
     * the constructor, so a running activity never switches mode.
     */
    private boolean useServerKeys;

    public OpenDoorsActivity() {
        // Read at construction, before onCreate, so OpenDoorManager decides the mode before any
        // view exists.
        useServerKeys = OpenDoorManager.getInstance().isAccessControlProject();
    }

    /**
     * Reads whichever list useServerKeys selects at the moment of each call, so after a field is
     * replaced, notifyDataSetChanged is enough to show the new rows.
     */
    private class KeyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if(useServerKeys) {
                // A null list counts as empty, which lets the list's empty view show.
                return (relationKeys != null) ? relationKeys.size() : 0;
            }
            else {
                return (bluetoothKeys != null) ? bluetoothKeys.size() : 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if(useServerKeys) {
                return (relationKeys != null) ? relationKeys.get(position) : null;
            }
            else {
                return (bluetoothKeys != null) ? bluetoothKeys.get(position) : null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Row positions double as ids, so ids do not follow a key across refreshes.
            return position;
        }

        /**
         * Reuses rows through KeyViewHolder: a new row is inflated and its views are looked up
         * once, and later binds read them from the tag. The lint suppression covers inflating with
         * a null parent. Every bind sets text, visibility and click listeners again, because a
         * recycled row still carries the previous key's listeners.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KeyViewHolder holder = null;
            if (convertView == null) {
                holder = new KeyViewHolder();
                convertView = LayoutInflater.from(OpenDoorsActivity.this)
                        .inflate(R.layout.open_doors_listitem, null, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_doors);
                holder.expiryView = (TextView) convertView.findViewById(R.id.tv_expiry_date);
                holder.bluetoothButton = (TextView) convertView.findViewById(R.id.tv_open_door_bluetooth);
                holder.remoteButton = (TextView) convertView.findViewById(R.id.tv_open_door_remote);
                convertView.setTag(holder);
            } else {
                holder = (KeyViewHolder) convertView.getTag();
            }

            if(useServerKeys) {
                // Final so the click listeners below capture this row's key, not the key the
                // recycled row showed before.
                final DeviceKeyUserRelationListVO bean = relationKeys.get(position);
                holder.relationBean = bean;
                if (bean != null) {
                    holder.nameView.setText(bean.getDeviceName());
                    if (TextUtils.isEmpty(bean.getExpireTime())) {
                        holder.expiryView.setText("");
                    } else {
                        // Keeps only the text before the first space, so an expiry made of a date,
                        // a space and a time shows just the date; text without a space shows
                        // whole.
                        String[] tmp = bean.getExpireTime().split(" ");
                        holder.expiryView.setText("有效期：" + tmp[0]);
                    }

                    // A QR key needs both the "qrcode" connector and a non-empty QR code. A QR
                    // connector with no code falls through to the Bluetooth check, and with
                    // neither the button is hidden.
                    if (bean.getDeviceConnectorType().contains("qrcode") &&
                            !TextUtils.isEmpty(bean.getDeviceQrCode())) {
                        holder.bluetoothButton.setText("二维码开门");
                        holder.bluetoothButton.setVisibility(View.VISIBLE);
                    }
                    else if (bean.getDeviceConnectorType().contains("bluetooth")) {
                        holder.bluetoothButton.setVisibility(View.VISIBLE);
                        holder.bluetoothButton.setText("蓝牙开门");
                    } else {
                        holder.bluetoothButton.setVisibility(View.GONE);
                    }

                    // The remote button is decided independently, so a row can show both buttons.
                    if (bean.getDeviceConnectorType().contains("remote")) {
                        holder.remoteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.remoteButton.setVisibility(View.GONE);
                    }

                    holder.bluetoothButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null default adapter means the device has no Bluetooth, and the
                            // tap does nothing. A disabled adapter raises the system enable prompt
                            // with request code 2 instead of opening. This check runs even for QR
                            // keys, because openRelationKey chooses between QR and Bluetooth only
                            // afterwards.
                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                            if (adapter != null) {
                                if (adapter.isEnabled()) {
                                    openRelationKey(bean);
                                } else {
                                    Intent enableBtIntent =
                                            new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enableBtIntent, 2);
                                }
                            }
                        }
                    });

                    holder.remoteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the last number saved under last_input_mobile in app
                            // preferences, empty if none, and sends it with the key's project id
                            // and device code.
                            String mobile = SPUtils.getAppInstance().getString("last_input_mobile", "");
                            BusinessApi.getInstance().bindDeviceKey(mobile, bean.getProjectId(),
                                    bean.getDeviceCode(), new ResponseCallback<String>() {
                                @Override
                                public void onError(Request request, ResponseException exception) {
                                    Toast.makeText(OpenDoorsActivity.this,
                                            "开门失败:" + exception.getMessage(),
                                            Toast.LENGTH_SHORT).show();
                                    // Both outcomes dismiss the progress dialog and toast; the
                                    // error toast carries the exception message.
                                    mProgressUtils.dismiss();
                                }

                                @Override
                                public void onSuccess(String result) {
                                    mProgressUtils.dismiss();
                                    Toast.makeText(OpenDoorsActivity.this, "开门成功",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }
            else {
                // As in server mode, final so the listeners keep this row's key.
                final BluetoothKeyBean key = bluetoothKeys.get(position);
                holder.keyBean = key;
                if (key != null) {
                    holder.nameView.setText(key.getKey_name());
                    // A null or non-positive validity leaves the expiry blank. Otherwise the value
                    // is in seconds and is scaled to milliseconds for DateUtils2, so 86400 becomes
                    // 86400000 before being printed as yyyy-MM-dd.
                    if (key.getKey_validity() == null || key.getKey_validity() <= 0) {
                        holder.expiryView.setText("");
                    } else {
                        holder.expiryView.setText("有效期：" + DateUtils2.format(
                                ((key.getKey_validity() != null ? key.getKey_validity() : 0) * 1000),
                                "yyyy-MM-dd"));
                    }

                    // The label follows the same device_type and key_type split that openByKeyBean
                    // and openKeyByType dispatch on. Any other pairing gets a blank label, but the
                    // button still routes through openByKeyBean.
                    if (key.getDevice_type() == 6 && key.getKey_type() == 1) {
                        holder.bluetoothButton.setText("蓝牙开门");
                    }
                    else if (key.getDevice_type() == 4){
                        holder.bluetoothButton.setText("二维码开门");
                    }
                    else if (key.getDevice_type() == 6 && key.getKey_type() == 3){
                        holder.bluetoothButton.setText("远程开门");
                    }
                    else {
                        holder.bluetoothButton.setText("");
                    }

                    // The remote button shows only when an attached other key exists, has a device
                    // type and has key type 3.
                    if (key.getOtherKey() != null && key.getOtherKey().getDevice_type() != null &&
                            key.getOtherKey().getKey_type() == 3) {
                        holder.remoteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.remoteButton.setVisibility(View.GONE);
                    }
                    // Same Bluetooth gate as in server mode, but a passing tap goes to
                    // openByKeyBean.
                    holder.bluetoothButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                            if (adapter != null) {
                                if (adapter.isEnabled()) {
                                    openByKeyBean(key);
                                } else {
                                    Intent enableBtIntent =
                                            new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enableBtIntent, 2);
                                }
                            }
                        }
                    });

                    // Opens with the attached other key's id and name and the application's
                    // village id, not with the row key's own id.
                    holder.remoteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /**远程*/
                            BusinessApi.getInstance().remoteOpenDoor(
                                    ZJHApplication.getInstance().getVillageId(),
                                    key.getOtherKey().getKey_id(), key.getOtherKey().getKey_name(),
                                    new ResponseCallback<String>() {
                                        @Override
                                        public void onError(Request request, ResponseException exception) {
                                            Toast.makeText(OpenDoorsActivity.this,
                                                    "开门失败:" + exception.getMessage(),
                                                    Toast.LENGTH_SHORT).show();
                                            mProgressUtils.dismiss();

                                        }

                                        @Override
                                        public void onSuccess(String result) {
                                            mProgressUtils.dismiss();
                                            Toast.makeText(OpenDoorsActivity.this, "开门成功",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    });
                }
            }
            return convertView;
        }
    }

    /**
     * Result handler passed to n.d for every Bluetooth opening. Its code and bundle are handled on
     * the UI thread because the handler touches toasts and the progress dialog. Code 0 counts as
     * success; any other code dismisses the dialog and toasts a failure.
     */
    final o openDoorCallback = new o() {
        @Override
        public void a(final int code, final Bundle bundle) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        mProgressUtils.dismiss();
                        Toast.makeText(OpenDoorsActivity.this, "开门成功",
                                Toast.LENGTH_SHORT).show();
                    }
                    else {
                        mProgressUtils.dismiss();
                        // 48: open door timed out
                        if (code == 48) {
                            Toast.makeText(getApplicationContext(), "开门超时",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(OpenDoorsActivity.this, "开门失败:" + code,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    };

    /**
     * Without a logged-in user that has an id, the method returns right after super.onCreate and
     * leaves adapter null; refreshKeys checks for that, so a later refresh does nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginJsonBean mLoginBean = ZJHApplication.getInstance().getLoginInfo();
        if (mLoginBean == null || mLoginBean.getUserID() == null) {
            return;
        }

        // initView must run first, because initData attaches the adapter to the ListView it finds.
        initView();
        initData();

        loadMainInfo();

        // The list stays empty, with the empty view showing, until this refresh answers.
        refreshKeys();
    }

    /**
     * Layout resource handed to BaseActivity; initView looks up its list and empty view.
     */
    @Override
    protected int getContentRes() {
        return R.layout.activity_open_doors;
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.view_simple_list);
        listView.setEmptyView(findViewById(R.id.listview_empty));
    }

    private void initData() {
        adapter = new KeyListAdapter();
        listView.setAdapter(adapter);
    }

    private void loadMainInfo() {
        mainBean = ZJHApplication.getInstance().getFirstMainData();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // One listener serves the title bar and tells its buttons apart by view id: left closes
        // the screen and right reloads the keys.
        mTitleBuilder.setTitleBar(R.drawable.icon_back, R.string.my_key, R.drawable.icon_fresh,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.title_ib_left:
                                finish();
                                break;
                            case R.id.title_ib_right:
                                refreshKeys();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Per-row view cache stored in the row's tag; only one of keyBean and relationBean is set,
     * depending on the mode.
     */
    public class KeyViewHolder {
        TextView nameView;
        TextView expiryView;
        TextView bluetoothButton;
        TextView remoteButton;
        BluetoothKeyBean keyBean;
        DeviceKeyUserRelationListVO relationBean;
    }

    /**
     * Shows the loading dialog, then fills the list for the current mode. Every path that returns
     * to the list dismisses it, except a finishing activity.
     */
    private void refreshKeys() {
        // Null when onCreate returned early for a missing login, so nothing is loaded or shown.
        if (adapter == null) {
            return;
        }
        showLoadingDialog();
        if (!useServerKeys) {
            BusinessApi.getInstance().getBluetoothKeys(
                    ZJHApplication.getInstance().getLoginUserId(),
                    new ResponseCallback<List<BluetoothKeyBean>>() {
                        @Override
                        public void onError(Request request, ResponseException exception) {
                            // On failure the list falls back to the keys cached in BluetoothKeyDao
                            // for the current user, and the same toast as on success is shown.
                            dismissLoadingDialog();
                            bluetoothKeys = BluetoothKeyDao.getInstance().queryForCurrentUser();
                            adapter.notifyDataSetChanged();
                            ToastUtils.showTextToast(OpenDoorsActivity.this, "刷新成功");
                        }

                        @Override
                        public void onSuccess(List<BluetoothKeyBean> result) {
                            // A finishing activity ignores the result entirely, leaving the
                            // loading dialog, the cache and the list untouched.
                            if (isFinishing()) {
                                return;
                            }
                            dismissLoadingDialog();
                            ToastUtils.showTextToast(OpenDoorsActivity.this, "刷新成功");
                            // A null result leaves both the cache and the list as they were.
                            if (result == null) {
                                return;
                            }
                            // The cache is replaced before the list, so a later failed refresh
                            // shows these same keys; the list is refilled in place rather than
                            // swapped.
                            BluetoothKeyDao.getInstance().replaceAll(result);
                            bluetoothKeys.clear();
                            bluetoothKeys.addAll(result);
                            adapter.notifyDataSetChanged();
                        }
                    });
        } else {
            // Delegates to OpenDoorManager, then reads whatever is cached under thimo_door_key, so
            // an error still shows the previously cached keys.
            OpenDoorManager.getInstance().refreshDoorConfig(new ResponseCallback() {
                @Override
                public void onError(Request request, ResponseException exception) {
                    onRefreshDone();
                }

                @Override
                public void onSuccess(Object result) {
                    if (isFinishing()) {
                        return;
                    }

                    // A null result only dismisses the dialog, with no reload and no toast.
                    if(result != null) {
                        onRefreshDone();
                    } else {
                        dismissLoadingDialog();
                    }
                }
            });

        }
    }

    /**
     * Shared end of a server-mode refresh, used on both success and error: it reloads the active
     * list, redraws it and toasts.
     */
    private void onRefreshDone() {
        dismissLoadingDialog();
        loadCachedKeys();
        adapter.notifyDataSetChanged();
        ToastUtils.showTextToast(OpenDoorsActivity.this, "刷新成功");
    }

    /**
     * Reloads the active list from the cache for the current mode.
     */
    private void loadCachedKeys() {
        if (useServerKeys) {
            String listStr = SPUtils.getUserInstance().getString("thimo_door_key", null);
            // A missing or empty string keeps the current relationKeys rather than clearing them.
            if (!TextUtils.isEmpty(listStr)) {
                relationKeys = new Gson().fromJson(listStr,
                        new TypeToken<List<DeviceKeyUserRelationListVO>>() {
                        }.getType());
            }
        } else {
            bluetoothKeys = BluetoothKeyDao.getInstance().queryForCurrentUser();
        }
    }

    /**
     * Dispatches a local key by device_type: 4 opens the QR dialog with the key id, 6 goes on to
     * openKeyByType, and anything else shows a no-devices toast.
     */
    private void openByKeyBean(final BluetoothKeyBean keyBean) {
        long deviceType = keyBean.getDevice_type();
        if (deviceType == 4) {
            scanDialog = new TianDingScanQrCodeDialog(OpenDoorsActivity.this,keyBean.getKey_id());
            scanDialog.show();
            return;
        }

        // The QR case is checked first, so QR keys open even before mainBean is loaded; other keys
        // return silently while it is null.
        if (mainBean == null) {
            return;
        }

        if (deviceType == 6) {
            openKeyByType(keyBean);
        } else {
            ToastUtils.showResToast(getApplicationContext(), R.string.no_available_devices);
            dismissSubmitDialog();
        }
    }

    /**
     * Handles key_type 1 through n.d and key_type 3 through BusinessApi.remoteOpenDoor; any other
     * type does nothing.
     */
    private void openKeyByType(BluetoothKeyBean keyBean) {
        if (keyBean.getKey_type() == 1) {
            // The progress dialog is set non-cancellable before the parameters are checked.
            mProgressUtils.setCancelable(false);

            n params = buildBleParams(keyBean);
            // When buildBleParams returns null it has already toasted and dismissed the dialog, so
            // returning is all that is left.
            if (params == null) return;

            mProgressUtils.showWithTextRes(R.string.opening_wait);
            // loginSdk runs before n.d on every attempt, and the dialog is already shown so
            // openDoorCallback has something to dismiss.
            OpenDoorManager.getInstance().loginSdk();
            n.d(this, params, openDoorCallback);
        } else if (keyBean.getKey_type() == 3) {
            /**远程*/
            BusinessApi.getInstance().remoteOpenDoor(
                    ZJHApplication.getInstance().getVillageId(),
                    keyBean.getKey_id(), keyBean.getKey_name(), new ResponseCallback<String>() {
                        @Override
                        public void onError(Request request, ResponseException exception) {
                            Toast.makeText(OpenDoorsActivity.this,
                                    "开门失败:" + exception.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                            mProgressUtils.dismiss();

                        }

                        @Override
                        public void onSuccess(String result) {
                            mProgressUtils.dismiss();
                            Toast.makeText(OpenDoorsActivity.this, "开门成功",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Reached from the row button that is shown for the qrcode and bluetooth connector types. A
     * usable QR code opens the scan dialog with that code; anything else is handled as Bluetooth.
     */
    private void openRelationKey(DeviceKeyUserRelationListVO key) {
        if (key.getDeviceConnectorType().contains("qrcode") &&
                !TextUtils.isEmpty(key.getDeviceQrCode())) {
            scanDialog = new TianDingScanQrCodeDialog(OpenDoorsActivity.this, key.getDeviceQrCode());
            scanDialog.show();
            return;
        }

        mProgressUtils.setCancelable(false);

        // A null here means buildThirdPartyParams has already toasted and dismissed. Unlike in
        // openKeyByType, the dialog text is shown after loginSdk.
        n params = buildThirdPartyParams(key);
        if (params == null) return;
        /**蓝牙*/
        OpenDoorManager.getInstance().loginSdk();
        mProgressUtils.showWithTextRes(R.string.opening_wait);
        n.d(this, params, openDoorCallback);
    }

    /**
     * Requires only a non-null device serial; the MAC, model value and key are copied as they are.
     * On failure it shows the incomplete-key toast and dismisses the progress dialog itself, so
     * callers only check for null.
     */
    private n buildBleParams(BluetoothKeyBean bleBean) {
        n params = new n();
        if (bleBean.getDevSn() != null) {
            params.a = bleBean.getDevSn();
            params.b_4 = bleBean.getDevMac();
            params.c = bleBean.getDeviceModelValue();
            params.g_3 = bleBean.getAppEkey();
        } else {
            ToastUtils.showTextToast(this, "钥匙信息不全，请联系管理员");
            mProgressUtils.dismiss();
            return null;
        }
        return params;
    }

    private n buildThirdPartyParams(DeviceKeyUserRelationListVO relationKey) {
        n params = new n();
        // Needs both a device code and third-party device info. The device code fills the same
        // field that the serial fills in buildBleParams, and the MAC, model and key come from the
        // device info.
        if (relationKey.getDeviceCode() != null && relationKey.getThirdDeviceInfo() != null) {
            params.a = relationKey.getDeviceCode();
            params.b_4 = relationKey.getThirdDeviceInfo().getDevMac();
            // The model value arrives as text and must be a decimal integer; for example "3"
            // becomes 3. Anything else is treated as incomplete key data.
            try {
                params.c = Integer.parseInt(relationKey.getThirdDeviceInfo().getDeviceModelValue());
            } catch (NumberFormatException e) {
                // Integer.parseInt also throws NumberFormatException for null, so a missing model
                // value ends here too.
                ToastUtils.showTextToast(this, "钥匙信息不全，请联系管理员");
                mProgressUtils.dismiss();
                return null;
            }
            params.g_3 = relationKey.getThirdDeviceInfo().getAppEkey();
        } else {
            // Missing device code or device info gets the same toast and dismissal as a bad model
            // value.
            ToastUtils.showTextToast(this, "钥匙信息不全，请联系管理员");
            mProgressUtils.dismiss();
            return null;
        }
        return params;
    }
}
