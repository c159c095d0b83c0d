/*
 * Shows the result screen after a payment, in one of two modes chosen by the fromWhere extra. A
 * month-card renewal shows the new expiry and may prompt for another renewal. A property fee
 * payment swaps the scroll view for a summary panel. onCreate binds views, reads extras, sets the
 * mode, wires clicks, and then asks the server whether a lottery applies to this payment. A
 * nonzero pa_id reveals the draw panel and is kept for the draw request. Tapping the red packet
 * runs the draw and opens CarParkingDrawActivity for a result, and that result locks the packet.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.DrawResultBean;
import com.lorvivia.zjh.bridge.ParticipateDrawBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.property.payment.PaymentRecordActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.MyWalletActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.net.URLDecoder;
import java.util.Date;

import okhttp3.Request;

public class CarParkingPaySuccessActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.car_parking_pay_des1)
    TextView mCarParkingPayDes1;
    @BindView(R.id.car_parking_pay_des2)
    TextView mCarParkingPayDes2;
    @BindView(R.id.car_parking_pay_des3)
    TextView mCarParkingPayDes3;
    @BindView(R.id.tv_car_parking_pay_red_packet_from)
    TextView mTvCarParkingPayRedPacketFrom;
    @BindView(R.id.rl_open_red_packet)
    RelativeLayout mRlOpenRedPacket;
    @BindView(R.id.ll_participate_draw)
    LinearLayout mLlParticipateDraw;
    @BindView(R.id.ll_shade)
    View mLlShade;
    @BindView(R.id.tv_draw_des)
    TextView mTvDrawDes;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_apply_invoice)
    TextView mTvApplyInvoice;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;

    @BindView(R.id.tv_wyye_money)
    TextView mTvWyyeMoney;

    @BindView(R.id.tv_wuye_room)
    TextView mTvWuyeRoom;
    @BindView(R.id.tv_wuye_time)
    TextView mTvWuyeTime;
    @BindView(R.id.tv_wuye_pay_record)
    TextView mTvWuyePayRecord;
    @BindView(R.id.tv_btn_pay_detail)
    TextView mTvBtnPayDetail;
    @BindView(R.id.ll_wuye_pay_success)
    LinearLayout mLlWuyePaySuccess;

    /**
     * Days left on the month card; negative when the card has already expired. Read only in
     * month-card mode.
     */
    private long dayLeft;
    /**
     * New expiry time, formatted with seconds for display; also read only in month-card mode.
     */
    private long endTime;
    private String carId;
    private String fromWhere;
    private String orderNo;
    private String roomName;
    private String villageId;
    private String money;
    private int drawStatus;
    /**
     * Lottery id from joinLottery; stays 0 until a response carries a nonzero pa_id.
     */
    private int paId;
    /**
     * Stays 0 when fromWhere matches neither mode, and loadParticipateDraw then treats it like
     * property mode.
     */
    private int payMode;// 1.月卡 2.物业

    /**
     * Sends the draw request for this order, after a network check that stops a request that would
     * fail at once. orderNo must be a numeric string, since Integer.valueOf throws
     * NumberFormatException otherwise.
     */
    private void drawRedPacket() {
        if(!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.showTextToast(this, "请检查您的网络");
            return;
        }
        // 参与抽奖，领取红包
        BusinessApi.getInstance().runLottery(Integer.valueOf(orderNo), payMode, paId, new ResponseCallback<DrawResultBean>() {
            @Override
            public void onSuccess(DrawResultBean response) {
                Intent intent = new Intent(CarParkingPaySuccessActivity.this, CarParkingDrawActivity.class);
                intent.putExtra("response", response);
                // Request code 8 is matched in onActivityResult to lock the red packet once the
                // draw screen closes.
                startActivityForResult(intent, 8);
            }

            @Override
            public void onError(Request call, ResponseException e) {
                drawStatus = -1;
                ToastUtils.showTextToast(CarParkingPaySuccessActivity.this, "抱歉，领取失败，请重新领取");
            }
        });
    }

    /**
     * Finishes this screen so that Back from the invoice form does not return to it.
     */
    private void openInvoice() {
        startActivity(new Intent(this, ApplyInvoiceActivity.class));
        finish();
    }

    /**
     * Opens the paid-bill page in the in-app browser, with orderNo appended to the path.
     */
    private void openBillDetail() {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("extra_url", "https://webapp.property.example/wuye/fee/billpaiddetail/" + orderNo);
        startActivity(intent);
    }

    private void openPaymentRecord() {
        Intent intent = new Intent(this, PaymentRecordActivity.class);
        intent.putExtra("room_id", 0);
        startActivity(intent);
    }

    private void bindClicks() {
        mRlOpenRedPacket.setOnClickListener(this);//红包
        mTvCancel.setOnClickListener(this);
        mTvApplyInvoice.setOnClickListener(this);
        mTvWuyePayRecord.setOnClickListener(this);
        mTvBtnPayDetail.setOnClickListener(this);
    }

    /**
     * Asks whether a lottery is open for this payment. It must run after initView, because payMode
     * is set there and picks the id that is sent. Month-card mode sends the order number and any
     * other mode sends the village id, e.g. payMode 2 with village_id "15" sends 15. Both must be
     * numeric strings.
     */
    private void loadParticipateDraw() {
        if(!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.showTextToast(this, "请检查您的网络");
            return;
        }
        int payOrVillageId = payMode == 1 ? Integer.valueOf(orderNo) : Integer.valueOf(villageId);
        BusinessApi.getInstance().joinLottery(payOrVillageId, payMode, new ResponseCallback<ParticipateDrawBean>() {
            @Override
            public void onSuccess(ParticipateDrawBean response) {
                if (response == null) return;
                // A pa_id of 0 means there is no lottery, so the panel is hidden.
                if (response.getPa_id() != 0) {
                    mLlParticipateDraw.setVisibility(View.VISIBLE);
                    mTvCarParkingPayRedPacketFrom.setText(response.getNotice());
                    paId = response.getPa_id();
                } else {
                    mLlParticipateDraw.setVisibility(View.GONE);
                }
            }

            // Failures are ignored, and the draw panel's visibility is left unchanged.
            @Override
            public void onError(Request call, ResponseException e) {

            }
        });
    }

    /**
     * The common extras are read in every mode. Car id, expiry and remaining days are read only
     * when fromWhere is "carparking"; otherwise they keep null or 0.
     */
    private void initData() {
        fromWhere = getIntent().getStringExtra("fromWhere");
        orderNo = getIntent().getStringExtra("order_no");
        roomName = getIntent().getStringExtra("room_name");
        money = getIntent().getStringExtra("money");
        villageId = getIntent().getStringExtra("village_id");
        if (fromWhere != null && "carparking".equals(fromWhere)) {
            carId = getIntent().getStringExtra("carId");
            endTime = getIntent().getLongExtra("endTime", 0);
            dayLeft = getIntent().getLongExtra("day", 0);
        }
    }

    private void initView() {
        if (fromWhere != null && "carparking".equals(fromWhere)) {
            mCarParkingPayDes1.setText(carId + "月卡有效期延至");
            mCarParkingPayDes2.setText(DateUtils2.formatWithSeconds(endTime));
            // The renewal prompt appears only when 7 or fewer days remain or the card has lapsed.
            // A negative count is shown by its absolute value, e.g. -3 is shown as 3 days overdue.
            if (dayLeft <= 7) {
                mCarParkingPayDes3.setVisibility(View.VISIBLE);
                String temp;
                if (dayLeft >= 0) {
                    temp = "温馨提示：月卡还有" + dayLeft + "天就过期了，是否继续续费?";
                } else {
                    temp = "温馨提示:目前月卡仍过期" + Math.abs(dayLeft) + "天，是否继续续费 ?";
                }
                mCarParkingPayDes3.setText(temp);
                mTitleBuilder.setTitleBar(-1, "继续缴费", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left title button returns result code -3 to the caller before
                        // closing.
                        setResult(-3);
                        finish();
                    }
                }, "月卡缴费", 0, 0, "完成", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }, null);
                mTitleBuilder.setViewTextColor(R.id.title_left, Color.parseColor("#ff3bd7d7"));
            } else {
                // Without the prompt, the left title button simply closes the screen, just as the
                // right one does.
                mTitleBuilder.setTitleBar(-1, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }, "月卡缴费", 0, 0, "完成", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }, null);
            }
            payMode = 1;
        } else if (fromWhere != null && "wuyepay".equals(fromWhere)) {
            payMode = 2;
            mTitleBuilder.setTitleText("支付成功");
            // Hides the month-card content and shows the property payment panel in its place.
            mScrollView.setVisibility(View.GONE);
            mLlWuyePaySuccess.setVisibility(View.VISIBLE);
            mTvWyyeMoney.setText(money + "元");

            if (roomName != null) {
                // The room name arrives URL-encoded and is decoded before display.
                mTvWuyeRoom.setText(URLDecoder.decode(roomName));
            }
            // Shows the device's current time as the payment time, not a time from the server.
            mTvWuyeTime.setText(DateUtils2.formatDotted(new Date().getTime()));
        }
        // Runs in both modes, and also when fromWhere matches neither.
        mTitleBuilder.setViewTextColor(R.id.title_right1, Color.parseColor("#ff3bd7d7"));
    }

    @Override
    protected void initTitle() {
        // The title text is set later in initView, once the mode is known.
        super.initTitle();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 8 is the draw screen started by drawRedPacket.
        if (requestCode == 8) {
            // Any completed draw marks the packet as used, covers it with the shade and stops
            // further clicks.
            if (resultCode == RESULT_OK) {
                mTvDrawDes.setText("您已抽奖");
                mLlShade.setVisibility(View.VISIBLE);
                mRlOpenRedPacket.setClickable(false);

                // A lost draw ends here, with no prize dialog.
                if (data != null && data.getBooleanExtra("lostLottery", false)) {
                    return;
                }
                // Confirming the dialog opens the wallet; cancelling does nothing.
                showConfirmDialog("您已成功领取红包", "已存入余额，请在 我的—余额 中查看", true, R.string.immediately_check, R.string.cancel, new ISimpleDialogListener() {
                    @Override
                    public void onSelected(int which) {
                        startActivity(new Intent(CarParkingPaySuccessActivity.this, MyWalletActivity.class));
                    }

                    @Override
                    public void onCanceled(int which) {

                    }
                });
            } else if (resultCode == -2) {
                mTvDrawDes.setText("您已抽奖");
                mLlShade.setVisibility(View.VISIBLE);
                mRlOpenRedPacket.setClickable(false);
            }
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_car_parking_pay_success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes first because initView and bindClicks use the annotated view fields, which
        // stay null until bound.
        ButterKnife.bind(this);
        initData();
        initView();
        bindClicks();

        loadParticipateDraw();
    }

    @Override
    public void onClick(View v) {
        // Each id handled here belongs to a view registered in bindClicks.
        switch (v.getId()) {
            case R.id.rl_open_red_packet:
                drawRedPacket();
                break;
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_apply_invoice:
                openInvoice();
                break;
            case R.id.tv_wuye_pay_record:
                openPaymentRecord();
                break;
            case R.id.tv_btn_pay_detail:
                openBillDetail();
                break;
            default:
                break;
        }
    }
}
