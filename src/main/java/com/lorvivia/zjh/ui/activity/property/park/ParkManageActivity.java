/*
 * Shows the one car spot passed in the intent under "park" and lets the user view parking records,
 * pay for a month card and unlock the spot. onCreate binds the views, fills them from the car,
 * then loads the lock status, which sets the unlock button and is kept in lockStatus for unlock().
 * Lock changes also arrive as chat command messages: onEvent sends new command messages to
 * handleCmdMessage, which updates both the button and the stored status. updateUnlockButton is the
 * one place that turns a status into the button's look and enabled state.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.ParkCarportBean;
import com.lorvivia.zjh.bridge.ParkLockStatus;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkManageActivity extends BaseActivity implements View.OnClickListener, EMEventListener {
    public static final String TAG = ParkManageActivity.class.getSimpleName();

    private TextView vehicleNumberView;
    private TextView parkAreaView;
    private TextView parkNumberView;
    private TextView cardTypeView;
    private TextView spareDaysView;
    private TextView parkRecordView;
    private TextView payMonthCardView;
    private Button unlockButton;
    private ParkCarportBean car;
    /**
     * Last lock status from the server. It stays null until loadLockStatus gets a non-null result,
     * and unlock does nothing while it is null.
     */
    private ParkLockStatus lockStatus;

    /**
     * 加载车辆锁定状态
     *
     * @param parkUserId 小区车位ID
     */
    private void loadLockStatus(long parkUserId) {
        showLoadingDialog();
        BusinessApi.getInstance().getCarportLockState(parkUserId, new ResponseCallback<ParkLockStatus>() {
            @Override
            public void onSuccess(ParkLockStatus status) {
                // A null status dismisses the dialog and returns. lockStatus is stored first
                // because unlock() depends on it.
                if (isFinishing()) {
                    return;
                }
                if (status == null) {
                    dismissLoadingDialog();
                    return;
                }
                lockStatus = status;
                int lockStatusValue = status.getLock_status();
                updateUnlockButton(lockStatusValue);
                dismissLoadingDialog();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                // A load error closes the screen after the toast rather than leaving it open
                // without a status.
                Toast.makeText(ParkManageActivity.this, "获得车辆锁定状态失败！", Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
                finish();
            }
        });
    }

    /**
     * 打开停车记录
     */
    private void openStopCarRecords() {
        Intent intent = new Intent(this, StopCarRecordsActivity.class);
        // Passes the spot id and the car id under the keys that StopCarRecordsActivity defines.
        intent.putExtra(StopCarRecordsActivity.parkIdExtra, car.getPark_user_id());
        intent.putExtra(StopCarRecordsActivity.carCodeExtra, car.getCar_id());
        startActivity(intent);
    }

    /**
     * 打开月卡缴费
     */
    private void openMonthCardPayment() {
        Intent intent = new Intent(this, CarParkingPaymentActivity.class);
        // The key here is "Park_user_id" with a capital P, and the value is sent as the numeric
        // id.
        intent.putExtra("Park_user_id", car.getPark_user_id());
        startActivity(intent);
    }


    /**
     * Only the lock_status_modify_remind action is handled. Its message_body attribute is parsed
     * as JSON and its lock_status drives the button. An empty or malformed body throws
     * JSONException, which is caught and printed. optInt gives 0 when the key is missing, which
     * shows the not-locked state.
     */
    private void handleCmdMessage(EMMessage message) {
        CmdMessageBody body = (CmdMessageBody) message.getBody();
        String action = body.action;
        ZjhLogger.debug(TAG, String.format("透传消息：action:%s,message:%s", action, message.toString()));
        if ("lock_status_modify_remind".equals(action)) {
            String extendValue = message.getStringAttribute("message_body", "");
            try {
                JSONObject object = new JSONObject(extendValue);
                int lockStatus = object.optInt("lock_status");
                updateUnlockButton(lockStatus);
                // Keeps the stored status in line with the button, so a later unlock() sees the
                // pushed value. It is skipped while the first load has not yet stored a status.
                if (this.lockStatus != null) {
                    this.lockStatus.setLock_status(lockStatus);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解锁
     */
    private void unlock() {
        // Nothing can be done before the first lock status has loaded.
        if (lockStatus == null) {
            return;
        }

        // A null lock value becomes -1, so only an explicit 1 (locked) sends the request.
        int lockStatusInt = lockStatus.getLock_status() == null ? -1 : lockStatus.getLock_status();

        if (lockStatusInt == 1) {
            // 未解锁状态才可操作解锁
            showLoadingDialog();
            // Asks the server to open the spot, using the park_user_id taken from the loaded
            // status.
            BusinessApi.getInstance().reOpenParkDoor(lockStatus.getPark_user_id(), new ResponseCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    if (isFinishing()) {
                        return;
                    }
                    // 解锁成功，修改当前车辆锁定状态
                    updateUnlockButton(2);
                    // Only the button changes here, to status 2, which disables it. The stored
                    // lockStatus keeps its old value until a push message updates it.
                    dismissLoadingDialog();
                }

                @Override
                public void onError(Request call, ResponseException exception) {
                    Toast.makeText(ParkManageActivity.this, "解锁失败，请重试", Toast.LENGTH_SHORT).show();
                    dismissLoadingDialog();
                    return;
                }
            });
        }
    }

    /**
     * Statuses 0, 1 and 2 set the button's text size, background and enabled state, and only 1
     * leaves it clickable. The label always comes from the lock_status string array at the same
     * index, so that array needs at least three entries.
     */
    private void updateUnlockButton(int lockStatus) {
        String[] lockStatuses = getResources().getStringArray(R.array.lock_status);
        switch (lockStatus) {
            case 0://未锁
                unlockButton.setTextSize(19);
                // 禁用解锁，按钮灰色不可点击
                unlockButton.setBackgroundResource(R.drawable.shape_round_rect_grey);
                unlockButton.setEnabled(false);
                break;
            case 1://已锁
                unlockButton.setTextSize(19);
                // 可解锁，按钮可点击
                unlockButton.setBackgroundResource(R.drawable.round_btn_normal);
                unlockButton.setEnabled(true);
                break;
            case 2://已解锁
                unlockButton.setTextSize(13);
                unlockButton.setBackgroundResource(R.drawable.round_btn_green_normal);
                unlockButton.setEnabled(false);
                break;
        }
        unlockButton.setText(lockStatuses[lockStatus]);
    }

    private void initData() {
        // Reads the Serializable car the caller put under "park". When it is present, the title
        // shows its village name on a transparent bar.
        car = (ParkCarportBean) getIntent().getSerializableExtra("park");
        if (car != null) {
            mTitleBuilder.setTitleText(car.getVillage_name());
            mTitleBuilder.setTitleBackground(R.color.transparent);
        }

        // Splits off the first character of the car id and adds four spaces, e.g. "A12345" is
        // shown as "A    12345".
        vehicleNumberView.setText(car.getCar_id().substring(0, 1) + "    " + car.getCar_id().substring(1));

        String cardTypeStr = car.getPark_type();
        cardTypeView.setText(cardTypeStr);
        // Formats valid_life with the same remaining-days string the list screen uses for valid
        // month cars.
        String dayString = getResources().getString(R.string.spare_days, car.getValid_life());
        spareDaysView.setText(dayString);

        // 加载车辆锁定状态
        long parkUserId = car.getPark_user_id() == 0 ? 0 : car.getPark_user_id();
        loadLockStatus(parkUserId);
    }

    private void initView() {
        vehicleNumberView = (TextView) findViewById(R.id.vehicle_number);
        parkAreaView = (TextView) findViewById(R.id.park_area);
        parkNumberView = (TextView) findViewById(R.id.park_number);
        cardTypeView = (TextView) findViewById(R.id.card_type);
        spareDaysView = (TextView) findViewById(R.id.spare_day_num);
        parkRecordView = (TextView) findViewById(R.id.park_record);
        payMonthCardView = (TextView) findViewById(R.id.pay_for_month_card);
        unlockButton = (Button) findViewById(R.id.unlock_btn);


        parkRecordView.setOnClickListener(this);
        payMonthCardView.setOnClickListener(this);
        unlockButton.setOnClickListener(this);
    }


    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleAndBack("", true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.park_record: {
                openStopCarRecords();
                break;
            }
            case R.id.pay_for_month_card: {
                openMonthCardPayment();
                break;
            }
            case R.id.unlock_btn: {
                unlock();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run before initData, because initData writes into the views and the lock
        // status load later updates unlockButton.
        initView();
        initData();

        // 初始化环信SDK
        HXSDKHelper.getInstance().onInit(getApplicationContext());
        EMChatManager.getInstance().registerEventListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops chat events from reaching a destroyed screen.
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // message stays null when the event data is not an EMMessage, and only EventNewCMDMessage
        // is acted on.
        EMMessage message = null;
        if (event.getData() instanceof EMMessage) {
            message = (EMMessage) event.getData();
            ZjhLogger.debug(TAG, "receive the event : " + event.getEvent() + "," + "id : " + message.getMsgId());
        }

        switch (event.getEvent()) {
            case EventNewCMDMessage:
                handleCmdMessage(message);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.park_manage;
    }
}
