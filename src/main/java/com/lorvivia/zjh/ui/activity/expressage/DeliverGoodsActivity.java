/*
 * Lets the user request delivery of a parcel by choosing a home address, a delivery time and a
 * phone number, then submitting a work order. initData reads the parcel from the launching intent,
 * shows its price and preselects the first cottage from VillageManager as the address and village.
 * The time picker rebuilds a list of half-hour slots each time it opens, where entry 0 stands for
 * immediate delivery, and it remembers the picked index and list. submitOrder checks the network,
 * then the phone number, then the time, posts the order, and on success returns the handle time in
 * milliseconds to the caller before finishing.
 */
package com.lorvivia.zjh.ui.activity.expressage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CottageBean;
import com.lorvivia.zjh.bridge.ExpressListItemBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.ClearEditText;
import com.lorvivia.zjh.ui.view.dialog.BottomListDialog;
import com.lorvivia.zjh.ui.view.dialog.ListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.PhoneNumberValidator;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class DeliverGoodsActivity extends BaseActivity {
    @BindView(R.id.owner_address_tv)
    TextView mOwnerAddress;

    @BindView(R.id.owner_phone_number)
    ClearEditText mPhoneNumberView;

    @BindView(R.id.deliver_goods_time)
    TextView mDeliverTime;

    @BindView(R.id.explain_tv)
    EditText mExplainTv;

    @BindView(R.id.pay_money)
    TextView mPayMoney;

    /**
     * Intent extra key under which the caller passes the ExpressListItemBean.RowsBean to deliver.
     */
    public static String goodsBeanExtraKey = "deliver_goods_bean";

    /**
     * Index into deliveryTimes. The default 0 means deliver now, so an order can be sent without
     * opening the picker.
     */
    private int deliverTimeIndex = 0;
    private String selectedAddress;

    /**
     * Set only when a slot is picked, together with deliverTimeIndex, so a non-zero index always
     * refers to this list.
     */
    private List<Long> deliveryTimes; //可选的配送时间，毫秒时间戳
    /**
     * Time sent as handle_time, kept so it can be returned to the caller.
     */
    private long handleTimeMillis; //处理时间
    private Long villageId = 0l;

    /**
     * Labels parallel to cottages, so a picked index also selects that cottage's village id.
     */
    private String[] addresses;
    private ExpressListItemBean.RowsBean expressItem;
    private List<CottageBean> cottages;

    @OnClick({R.id.owner_address_tv, R.id.deliver_goods_time,
            R.id.check_for_order_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.owner_address_tv:
                showAddressPicker();
                break;
            case R.id.deliver_goods_time:
                //隐藏键盘
                KeyboardUtils.hideSoftInput(DeliverGoodsActivity.this, mExplainTv);
                showTimePicker();
                break;
            case R.id.check_for_order_btn:
                submitOrder();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        expressItem = (ExpressListItemBean.RowsBean) getIntent().getSerializableExtra(goodsBeanExtraKey);
        LoginJsonBean mLoginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        if (expressItem != null && mLoginJsonBean != null) {
            // Falls back to a price of 2 when the item has none.
            mPayMoney.setText(String.format(getString(R.string.express_price), expressItem.getPrice() == null ? 2f : expressItem.getPrice().floatValue()));
            cottages = VillageManager.getInstance().getCottages();
            if (cottages != null && cottages.size() > 0) {
                // The first cottage is the default address. The label is the name and address
                // joined without a separator, the same as in the picker.
                selectedAddress = cottages.get(0).getName() + cottages.get(0).getAddress();
                villageId = cottages.get(0).getVillageID();
                if (!TextUtils.isEmpty(selectedAddress)) {
                    mOwnerAddress.setText(selectedAddress);
                }
            }

        }
    }


    private void showAddressPicker() {
        addresses = new String[cottages.size()];
        for (int i = 0; i < cottages.size(); i++) {
            String buildingName = cottages.get(i).getName();
            String address = cottages.get(i).getAddress();
            addresses[i] = buildingName + address;
        }
        ListDialogFragment.show(this, "请选择地址", addresses, new OnListItemSelectedListener() {
            @Override
            public void onListItemSelected(String item, int index) {
                selectedAddress = addresses[index];
                villageId = cottages.get(index).getVillageID();
                mOwnerAddress.setText(selectedAddress);
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.deliver_goods);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_deliver_goods;
    }

    /**
     * 生成发货时间
     */
    public List<Long> buildDeliveryTimes() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        int mMinutes = calendar.get(Calendar.MINUTE);
        List<Long> times = new ArrayList<Long>();
        // Entry 0 is a 0 placeholder for immediate delivery, so the list is never empty.
        times.add(0l);//立即发货
        //判断时间段
        //时间到18点则直接返回没有配送时间
        if (mHour >= 18) {
            return times;
        }
        long mChaTime = 0l;//差值
        // Works out the minutes to the first slot, which lands on the next full or half hour that
        // is at least 30 minutes away; mHour only feeds the slot count below. Examples: 07:20
        // gives 40 minutes (08:00), 07:40 gives 50 (08:30), and 07:00 gives 0, so the first slot
        // is now.
        if (mMinutes == 0) {//正点,小时加1
            mHour = mHour + 1;
            mChaTime = 0;
        } else {//大于30或者小于30
            if (mMinutes < 30) {//07:29预约08:00
                mHour = mHour + 1;
                mChaTime = 60 - mMinutes;
            } else {//07:31预约08:30
                mHour = mHour + 2;
                mChaTime = 90 - mMinutes;
            }

        }

        ZjhLogger.error("ZZJ", "mHour=" + mHour + "--mMinutes==" + mMinutes + "mChaTime==" + mChaTime);
        long currentTime = System.currentTimeMillis(); // 当前时间(毫秒值)
        // Slots are built from the current instant plus offsets, so they keep its seconds rather
        // than being rounded to the minute.
        times.add(currentTime + mChaTime * 60 * 1000);
        long mPrevTime = System.currentTimeMillis();// 当前时间(毫秒值)
        // Half an hour is 1,800,000 ms, well within int range.
        int mSpacingTime = 60 * 30 * 1000;
        mPrevTime = mPrevTime + mChaTime * 60 * 1000;
        //这里是确定可以添加的配送时间
        int extraSlotCount = 0;
        // Counts the half-hour steps after the first slot. Traces: 07:20 gives mHour 8 and
        // (19-8)*2-1 = 21 steps, from 08:00 to 18:30. 07:40 gives mHour 9 and (19-9)*2 = 20 steps,
        // from 08:30 to 18:30. 07:00 also takes this branch and gets 21 steps, from 07:00 to
        // 17:30.
        if (mMinutes < 30) {
            extraSlotCount = 19 - mHour;
            extraSlotCount = extraSlotCount * 2;
            extraSlotCount = extraSlotCount - 1;
        } else {
            extraSlotCount = 19 - mHour;
            extraSlotCount = extraSlotCount * 2;
        }
        for (int i = 0; i < extraSlotCount; i++) {
            //计算中间的配送时间 公式为 上一个时间戳+半小时=下一个切换时间
            mPrevTime = mPrevTime + mSpacingTime;
            times.add(mPrevTime);
        }
        return times;
    }

    /**
     * 显示配送时间
     */

    private void showTimePicker() {
        // The list is rebuilt each time the picker opens, so slot values move with the clock.
        final List<Long> times = buildDeliveryTimes();
        //没有可选的配送时间
        if (times.size() == 0) {
            ToastUtils.showResToast(this, R.string.sorry_it_is_time_to_close);
            return;
        }

        // The last picked index is handed to the dialog along with the fresh list.
        final BottomListDialog dialog = new BottomListDialog(this,
                times, deliverTimeIndex);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.2f;
            // Five or more entries get a fixed 320dp height; shorter lists wrap their content.
            if (times.size() >= 5) {
                lp.height = AppUtils.dpToPx(this, 320f);
            } else {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            window.setAttributes(lp);
        }
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setItemSelectedListener(new BottomListDialog.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int position) {
                deliverTimeIndex = position;
                // The index and the list it came from are stored together, since a later rebuild
                // may hold different times.
                deliveryTimes = times;
                String formattedDeliveryTime;
                if (position == 0) {
                    formattedDeliveryTime = getString(R.string.send_goods_now); //立即发货
                } else {
                    formattedDeliveryTime = DateUtils2.formatChatTime(deliveryTimes.get(position));
                }
                mDeliverTime.setText(formattedDeliveryTime);
                dialog.dismiss();
            }

        });
    }

    /**
     * Each fill method writes its field into reqParams, or shows a toast and returns true when the
     * input is rejected. The phone is checked before the time, and the loading dialog appears only
     * once both checks pass.
     */
    private void submitOrder() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(this, R.string.network_unavailable);
            return;
        }

        final Map<String, Object> reqParams = new HashMap<String, Object>();
        if (fillContactPhone(reqParams))
            return;
        if (fillHandleTime(reqParams))
            return;

        showLoadingDialog();


        reqParams.put("village_id", villageId);
        reqParams.put("user_address", selectedAddress);
        reqParams.put("express_code", expressItem.getExpress_code());
        // description is sent only when the box has text, and it is trimmed first.
        if (!TextUtils.isEmpty(mExplainTv.getText())) {
            reqParams.put("description", mExplainTv.getText().toString().trim());
        }

        BusinessApi.getInstance().submitWorkOrderExpress(reqParams, new ResponseCallback<String>() {

            @Override
            public void onError(Request request, ResponseException exception) {
                // A response that arrives after the activity has started finishing is ignored.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();

            }

            @Override
            public void onSuccess(String data) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // The caller receives the handle time in milliseconds under the extra data.
                setResult(RESULT_OK, new Intent().putExtra("data", handleTimeMillis));
                finish();
            }
        });
    }

    /**
     * Returns true when the order must stop. Immediate delivery (index 0) uses urgency level 2 and
     * a handle time 30 minutes from now, so at 10:00 it sends 10:30. A scheduled slot uses level 1
     * and the stored timestamp, but it is refused from 18:00 on, judged by the clock at submit
     * time, even if the slot was picked earlier.
     */
    private boolean fillHandleTime(Map<String, Object> reqParams) {
        if (deliverTimeIndex == 0) {
            reqParams.put("urgency_level", 2);
            long currentTime = System.currentTimeMillis(); // 当前时间(毫秒值)
            long startMillis = currentTime + 30 * 60 * 1000;
            reqParams.put("handle_time", DateUtils2.formatFull(startMillis));
            handleTimeMillis = startMillis;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            if (hourOfDay >= 18) {
                ToastUtils.showResToast(this, R.string.sorry_it_is_time_to_close); //已经到下班时间，不能呼叫人员上门服务了
                return true;
            }
            reqParams.put("urgency_level", 1);
            reqParams.put("handle_time", DateUtils2.formatFull(deliveryTimes.get(deliverTimeIndex)));
            handleTimeMillis = deliveryTimes.get(deliverTimeIndex);
        }
        return false;
    }

    /**
     * Returns true when the order must stop. An empty field falls back to the hint text if there
     * is one. Typed input must have at least 11 characters and pass PhoneNumberValidator.
     */
    private boolean fillContactPhone(final Map<String, Object> reqParams) {
        if (TextUtils.isEmpty(mPhoneNumberView.getText())) {
            // 使用提示中的电话作为默认值
            if (TextUtils.isEmpty(mPhoneNumberView.getHint())) {
                ToastUtils.showResToast(this, R.string.please_input_eleven_cellphone);
                return true;
            } else {
                reqParams.put("contact_phone", mPhoneNumberView.getHint().toString());
            }
        } else {
            String phoneNumber = mPhoneNumberView.getText().toString();
            if (phoneNumber.length() < 11) {
                ToastUtils.showResToast(this, R.string.please_input_eleven_cellphone);
                return true;
            }

            if (!PhoneNumberValidator.getInstance().isValid(phoneNumber)) {
                ToastUtils.showResToast(this, R.string.please_input_true_cellphone);
                return true;
            }
            reqParams.put("contact_phone", phoneNumber);
        }
        return false;
    }
}
