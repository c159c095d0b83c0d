/*
 * Collects a new resident's name, sex and phone, plus a rental date range for tenants, for the
 * room in the CottageBean passed under "cottage_bean", then posts them through
 * BusinessApi.addResident. onCreate looks up the views, fills the address rows from the bean, then
 * binds listeners; the default radio checks run after the listeners are attached so that they fill
 * userIdentity and userSex. Name and phone come back from editor activities through
 * onActivityResult with request codes 1 and 2, and the dates come from two date pickers built with
 * the activity. On save, validateForm checks the fields and the date order before the request is
 * sent, and success finishes with RESULT_OK.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CottageBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.setting.ModifyActivity;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import mirko.android.datetimepicker.date.DatePickerDialog;

import okhttp3.Request;

/**
 * 新增住户
 */
public class AddHouseHoldActivity extends BaseActivity implements View.OnClickListener {
    private TextView cityText;
    private TextView villageText;
    private TextView addressText;

    private RadioGroup identityGroup;
    private RadioButton familyRadio;//家人身份
    private RelativeLayout nameRow;
    private TextView nameText;

    private RadioGroup sexGroup;
    private RadioButton maleRadio;
    private RelativeLayout phoneRow;
    private TextView phoneText;

    private Button saveButton;

    /**
     * Read from the intent in onCreate. initView reads its identity, so the extra has to be
     * present before any view is set up.
     */
    private CottageBean cottageBean;

    /**
     * Identity code sent as user_identity: 3 for family or 2 for tenant from the radio group, or 6
     * set in submitForm when the identity group is not shown.
     */
    private Integer userIdentity;
    private String userName;
    /**
     * Holds "GG" for the male radio or "MM" for the female one, sent as user_sex.
     */
    private String userSex;
    private String userPhone;


    /**
     * Shown in place of the identity group when the room identity is not 1.
     */
    TextView houseHintText;

    private RelativeLayout startTimeRow;
    private TextView startTimeText;
    private RelativeLayout endTimeRow;
    private TextView endTimeText;
    private LinearLayout rentTimeContainer;




    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("添加住户");
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_add_household;
    }

    /**
     * Declared before the pickers because field initialisers run in source order; both pickers are
     * created with the year, month and day read here.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Rental dates with 1-based months. A year of 0 means that date has not been picked, which
     * validateForm and submitForm test.
     */
    int rentEndYear;
    int rentEndMonth;
    int rentEndDay;
    int rentStartYear;
    int rentStartMonth;
    int rentStartDay;

    /**
     * Stores the picked start with the month shifted from 0-based to 1-based, so monthOfYear 2 and
     * day 5 are stored as month 3 and shown as year-3-5 without padding. Picking a new start does
     * not recheck an end that is already chosen; validateForm does that at save time.
     */
    final DatePickerDialog startDatePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
            rentStartYear = year;
            rentStartMonth = monthOfYear + 1;
            rentStartDay = dayOfMonth;
            startTimeText.setText(rentStartYear + "-" + rentStartMonth + "-" + rentStartDay);
            startTimeText.setTextColor(ContextCompat.getColor(AddHouseHoldActivity.this, R.color.color_14C9CC));
        }
    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    final DatePickerDialog endDatePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
            // The candidate end is checked against the stored start before it is kept. With no
            // start picked, rentStartYear is 0, so any end passes. A rejected pick leaves the
            // previous end unchanged.
            boolean result = isEndNotBeforeStart(year, rentStartYear, monthOfYear + 1, rentStartMonth, dayOfMonth,rentStartDay);
            if (result) {
                rentEndYear = year;
                rentEndMonth = monthOfYear + 1;
                rentEndDay = dayOfMonth;
                endTimeText.setText(rentEndYear + "-" + rentEndMonth + "-" + rentEndDay);
                endTimeText.setTextColor(ContextCompat.getColor(AddHouseHoldActivity.this, R.color.color_14C9CC));
            } else {
                ToastUtils.showTextToast(AddHouseHoldActivity.this, "结束日期必须大于开始日期");
            }
        }
    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cottageBean = (CottageBean) getIntent().getSerializableExtra("cottage_bean");

        initView();
        initData();
        bindListeners();
    }

    private void initView() {
        cityText = (TextView) findViewById(R.id.add_household_city);
        villageText = (TextView) findViewById(R.id.add_household_village);
        addressText = (TextView) findViewById(R.id.add_household_address);

        identityGroup = (RadioGroup) findViewById(R.id.add_household_identity);
        familyRadio = (RadioButton) findViewById(R.id.add_household_family);
        nameRow = (RelativeLayout) findViewById(R.id.rl_add_household_name);
        nameText = (TextView) findViewById(R.id.add_household_name);

        sexGroup = (RadioGroup) findViewById(R.id.add_household_sex);
        maleRadio = (RadioButton) findViewById(R.id.add_household_male);
        phoneRow = (RelativeLayout) findViewById(R.id.rl_add_household_phone);
        phoneText = (TextView) findViewById(R.id.add_household_cellphone);

        houseHintText = (TextView) findViewById(R.id.add_house_zhi);

        saveButton = (Button) findViewById(R.id.add_household_save);



        startTimeRow = (RelativeLayout) findViewById(R.id.rl_add_household_start_time);
        startTimeText = (TextView) findViewById(R.id.add_household_start_time);
        endTimeRow = (RelativeLayout) findViewById(R.id.rl_add_household_end_time);
        endTimeText = (TextView) findViewById(R.id.add_household_end_time);
        rentTimeContainer = (LinearLayout) findViewById(R.id.ll_rent_time_container);
// 按房屋身份切换身份选择与提示文字的显示
        if (cottageBean.getIdentity().intValue() == 1) {
            identityGroup.setVisibility(View.VISIBLE);
            houseHintText.setVisibility(View.GONE);
            rentTimeContainer.setVisibility(View.GONE);
        } else {
            identityGroup.setVisibility(View.GONE);
            houseHintText.setVisibility(View.VISIBLE);
            rentTimeContainer.setVisibility(View.GONE);
        }

    }

    private void initData() {
        if (cottageBean != null) {
            cityText.setText(cottageBean.getCityName());
            villageText.setText(cottageBean.getName());
            addressText.setText(cottageBean.getAddress());
        }
    }

    private void bindListeners() {
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.add_household_male:
                        userSex = "GG";
                        break;
                    case R.id.add_household_female:
                        userSex = "MM";
                        break;
                }

            }
        });

        identityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.add_household_family:
                        userIdentity = 3;
                        // Hiding the rows keeps any dates already picked. submitForm sends them
                        // only for tenants.
                        rentTimeContainer.setVisibility(View.GONE);
                        break;
                    case R.id.add_household_tenant:
                        userIdentity = 2;
                        rentTimeContainer.setVisibility(View.VISIBLE);
                        break;


                }
            }
        });

        // Checked after the listeners are attached, so a change of checked state here runs them
        // and sets userIdentity to 3 and userSex to "GG".
        familyRadio.setChecked(true);
        maleRadio.setChecked(true);

        nameRow.setOnClickListener(this);
        phoneRow.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        startTimeRow.setOnClickListener(this);
        endTimeRow.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 match the name and phone editors started in onClick. A cancelled
        // editor or missing data keeps the previous value.
        switch (requestCode) {
            case 1:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    userName = data.getStringExtra("result");
                    nameText.setText(userName);
                }
                break;
            case 2:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    userPhone = data.getStringExtra("result");
                    phoneText.setText(userPhone);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_add_household_name:
                String modifyName = nameText.getText().toString().trim();
                intent = new Intent(this, ModifyActivity.class);
                if (!TextUtils.isEmpty(modifyName))
                    intent.putExtra("modify", modifyName);
                // The name editor receives 10 under "length", which the phone editor does not.
                intent.putExtra("length", 10);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_add_household_phone:
                // userPhone is refreshed from the displayed text before the phone editor opens.
                userPhone = phoneText.getText().toString().trim();
                intent = new Intent(this, PhoneNumberModifyActivity.class);
                if (!TextUtils.isEmpty(userPhone))
                    intent.putExtra("modify", userPhone);
                startActivityForResult(intent, 2);
                break;
            case R.id.add_household_save:
                submitForm();
                break;
            case R.id.rl_add_household_start_time:
                // isAdded keeps a second tap from showing the same dialog fragment while it is
                // still attached.
                if (!startDatePicker.isAdded()) {
                    startDatePicker.show(getFragmentManager(), "TAG");
                }
                break;
            case R.id.rl_add_household_end_time:
                if (!endDatePicker.isAdded()) {
                    endDatePicker.show(getFragmentManager(), "TAG");
                }
                break;
            default:
                break;
        }
    }

    private void submitForm() {
        if (validateForm()) {
            showSubmitDialog(R.string.submiting);
            Map<String, Object> parameter = new HashMap<>();
            parameter.put("room_id", cottageBean.getRoom_id());

            //没有身份类型说明是添加租客
            if (!identityGroup.isShown()) {
                // isShown reflects the visibility set in initView, so for a room identity other
                // than 1 the radio value is replaced by 6 and type 2 is added.
                userIdentity = 6;
                parameter.put("type", 2);
            }

            parameter.put("user_identity", userIdentity);
            parameter.put("user_truename", userName);
            parameter.put("user_sex", userSex);
            parameter.put("user_mobile", userPhone);

            // Dates are sent only for tenants with a picked start, as unpadded year-month-day
            // strings; validateForm has already required both years for tenants.
            if (userIdentity == 2 && rentStartYear>0){
                parameter.put("rent_start_time", rentStartYear+"-"+rentStartMonth+"-"+rentStartDay);
                parameter.put("rent_end_time", rentEndYear+"-"+rentEndMonth+"-"+rentEndDay);
            }
            // Success returns RESULT_OK to the caller and closes the activity. An error dismisses
            // the dialog and shows the exception message, keeping the form as filled.
            BusinessApi.getInstance().addResident(parameter, new ResponseCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    dismissSubmitDialog();
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(Request call, ResponseException e) {
                    dismissSubmitDialog();
                    ToastUtils.showTextToast(AddHouseHoldActivity.this, e.getMessage());
                }
            });
        }
    }

    /**
     * Checks, in order, the name, the phone, that the phone differs from the logged-in account,
     * that both tenant dates are picked, and then that the end is not before the start. The first
     * failure shows its toast and returns false.
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showResToast(this, R.string.please_input_name);
            return false;
        } else if (TextUtils.isEmpty(userPhone)) {
            ToastUtils.showResToast(this, R.string.please_input_cellphone);
            return false;
        } else {
            LoginJsonBean loginBean = ZJHApplication.getInstance().getLoginInfo();
            if (loginBean != null) {
                String account = loginBean.getAccount();
                // A resident cannot be added with the logged-in account string as the phone; this
                // check is skipped when there is no login info.
                if (userPhone.equals(account)) {
                    ToastUtils.showResToast(this, R.string.duplicate_bind_property);
                    return false;
                }
            }
            if (userIdentity == 2 && (rentStartYear == 0 || rentEndYear == 0)) {
                ToastUtils.showTextToast(this, "请选择租赁时间");
                return false;
            }
            if (rentStartYear >0 && !isEndNotBeforeStart(rentEndYear, rentStartYear, rentEndMonth, rentStartMonth, rentEndDay,rentStartDay)) {
                ToastUtils.showTextToast(this, "请选择正确的租赁结束时间");
                return false;
            }
            return true;
        }
    }
    /**
     * Compares year, then month, then day, and treats equal dates as valid. Arguments alternate
     * end and start: end (Y, 4, 1) against start (Y, 3, 30) returns true at the month step, and
     * end (Y, 3, 4) against start (Y, 3, 5) falls through to false.
     */
    private boolean isEndNotBeforeStart(int endYear, int rentStartYear, int rentEndMonth, int rentStartMonth, int rentEndDay, int rentStartDay) {
        if (endYear > rentStartYear) {
            return true;
        } else if (endYear == rentStartYear) {
            if (rentEndMonth > rentStartMonth) {
                return true;
            } else if (rentEndMonth == rentStartMonth) {
                if (rentEndDay >= rentStartDay) {
                    return true;
                }
            }
        }
        return false;

    }
}
