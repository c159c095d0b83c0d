/*
 * Collects a visitor application, made up of the unit being visited, a visit date and a number of
 * visitors, and submits it through BusinessApi.applyInviteCar. onCreate picks the title bar's
 * right-hand action from the from_where extra, finds the views, wires the listeners and then
 * preloads the selected unit from VillageManager. The date picker and the visitor-count watcher
 * keep visitDate, dateUnset and visitorCount current, and after each change they call
 * updateSubmitState. On success the result opens SubscribeSuccessActivity for a result, and
 * whatever result code comes back is passed on before this screen finishes.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.bridge.CottageBean;
import com.lorvivia.zjh.bridge.VisitorRecordBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.property.park.SubscribeSuccessActivity;
import com.lorvivia.zjh.ui.activity.property.park.VisitorRecordFragment;
import com.lorvivia.zjh.ui.activity.property.park.VisitorRecordsActivity;
import com.lorvivia.zjh.ui.activity.property.visit.MyVisitorActivity;
import com.lorvivia.zjh.ui.view.ClearEditText;
import com.lorvivia.zjh.ui.view.dialog.ListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import mirko.android.datetimepicker.date.DatePickerDialog;

import okhttp3.Request;

/**
 * VisitorApplicationActivity申请访问页面
 *
 */
public class VisitorApplicationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key read in onCreate. A value of 0 shows the my-applications action, 1 shows
     * the history action, and any other or absent value falls back to my-applications.
     */
    public static String fromWhere = "from_where";

    private TextView ownerAddressView;

    private TextView dateView;

    private ClearEditText inoutNumberEdit;

    private Button uploadButton;

    private List<CottageBean> cottages;

    //小区号
    private Long cottageId = -1l;

    /**
     * Label of the chosen unit, sent as user_place. It is set from the preloaded village or from
     * the picker.
     */
    private String userPlace;

    /**
     * Chosen date in yyyy-MM-dd form, meaningful only while dateUnset is false.
     */
    private String visitDate;

    /**
     * Stays true until a date of today or later is picked, and becomes true again after a past
     * date is picked.
     */
    private boolean dateUnset = true;

    /**
     * Last parsed visitor count. It is Integer.MAX_VALUE when the typed digits overflow an int,
     * and 0 before anything valid is typed.
     */
    private int visitorCount;

    /**
     * Picker labels, rebuilt each time the picker opens, so the dialog's pos indexes both this
     * array and cottages.
     */
    private String[] cottageNames;

    /**
     * This setup and setupHistoryMenu differ only in the right-hand text and in the screen that
     * text opens.
     */
    private void setupMyApplyMenu() {
        mTitleBuilder.setTitleBar(0, null, null,
                getString(R.string.visitors_apply),
                0, 0,
                getString(R.string.my_apply), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VisitorApplicationActivity.this, MyVisitorActivity.class);
                        startActivity(intent);
                    }
                }, null);
    }

    private void setupHistoryMenu() {
        mTitleBuilder.setTitleBar(0, null, null,
                getString(R.string.visitors_apply),
                0, 0,
                getString(R.string.apply_history), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VisitorApplicationActivity.this, VisitorRecordsActivity.class);
                        startActivity(intent);
                    }
                }, null);
    }

    /**
     * The dialog opens on today's date. A picked date is accepted only if it is today or later,
     * checked against a fresh Calendar at the moment of picking. A past date puts a red prompt in
     * the date field and marks the date unset.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        int curYear = calendar.get(Calendar.YEAR);
                        int curMonth = calendar.get(Calendar.MONTH);
                        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
                        //判断日期是否大于等于当前
                        if (isDateNotBefore(year, curYear, month, curMonth, day, curDay)) {
                            dateUnset = false;
                            //合成一定格式
                            visitDate = VisitorApplicationActivity.padTwoDigits(year) + "-" + VisitorApplicationActivity.padTwoDigits(month + 1) + "-" + VisitorApplicationActivity.padTwoDigits(day);
                            VisitorApplicationActivity.this.dateView.setText(visitDate);
                            VisitorApplicationActivity.this.dateView.setTextColor(getResources().getColor(R.color.main_blue));
                        } else {
                            dateUnset = true;
                            VisitorApplicationActivity.this.dateView.setText(R.string.please_select_correct_visit_date);
                            VisitorApplicationActivity.this.dateView.setTextColor(getResources().getColor(R.color.red_text));
                        }
                        updateSubmitState();
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        dpd.show(VisitorApplicationActivity.this.getFragmentManager(), "TAG");
    }

    /**
     * Builds each label as the cottage name followed by its address and shows the labels in a list
     * dialog. Choosing one writes that label to the address view and to userPlace.
     */
    private void showCottagePicker() {

        //获取地址材料，并合成一定的格式
        cottageNames = new String[cottages.size()];
        for (int i = 0; i < cottages.size(); i++) {
            String cottageName = cottages.get(i).getName();
            String cottageAddress = cottages.get(i).getAddress();
            cottageNames[i] = cottageName + cottageAddress;
        }
        ListDialogFragment.show(VisitorApplicationActivity.this, "请选择小区", cottageNames, new OnListItemSelectedListener() {
            @Override
            public void onListItemSelected(String title, int pos) {
                Long id = cottages.get(pos).getRoom_id();
                ownerAddressView.setText(cottageNames[pos]);
                userPlace = cottageNames[pos];
                // A null room id leaves the previous cottageId.
                if (id != null) {
                    cottageId = id;
                }
            }
        });
    }

    /**
     * The success screen is started for a result, and onActivityResult ends this screen when it
     * returns.
     */
    private void openSubscribeSuccess(VisitorRecordBean.RowsBean result) {
        Intent intent = new Intent(this, SubscribeSuccessActivity.class);
        intent.putExtra(VisitorRecordFragment.ARG_BEAN, result);
        intent.putExtra(SubscribeSuccessActivity.EXTRA_FROM_WHERE, 2);
        startActivityForResult(intent, 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result, whatever its request code, becomes this activity's result and the
        // screen finishes. The caller therefore sees the success screen's result code.
        setResult(resultCode);
        this.finish();
    }

    private static String padTwoDigits(int number) {
        // Pads single digits only. Example: 7 gives "07" and 12 stays "12".
        return (number >= 10) ? String.valueOf(number) : ("0" + String.valueOf(number));
    }

    private void updateSubmitState() {
        boolean dataValid = false;
        String inoutNumberString = inoutNumberEdit.getText().toString();
        // The button only checks that some text is typed; the 1 to 249 range is enforced in
        // submitApplication.
        if (!TextUtils.isEmpty(inoutNumberString) && inoutNumberString.length() > 0) {
            dataValid = true;
        }
        uploadButton.setEnabled(dataValid && !dateUnset);
    }

    /**
     * 点击提交按钮触发
     */
    private void submitApplication() {
        // Checks run in order, and the first failure shows a toast and stops. The exception is a
        // missing cottage id, which only warns and still sends the request without cottage_id.
        Map<String, Object> params = new HashMap<>();
        if (this.cottageId != -1l) {
            params.put("cottage_id", this.cottageId);
        } else {
            ToastUtils.showTextToast(this.getApplicationContext(), "查找不到该物业ID，请重新登录");
        }
        if (!TextUtils.isEmpty(userPlace)) {
            params.put("user_place", userPlace);
        } else {
            ToastUtils.showResToast(this.getApplicationContext(), R.string.please_select_cottage);
            return;
        }
        if (!(TextUtils.isEmpty(this.visitDate) || dateUnset)) {
            params.put("invite_date", this.visitDate);
        } else {
            ToastUtils.showResToast(this.getApplicationContext(), R.string.please_select_correct_visit_date);
            return;
        }
        // Accepts 1 to 249. Example: 250 shows the too-many toast, and 0, the value before
        // anything is typed, asks for a number.
        if (this.visitorCount > 0 && this.visitorCount <= 249) {
            params.put("invite_num", this.visitorCount);
        } else if (this.visitorCount > 249) {
            ToastUtils.showResToast(this.getApplicationContext(), R.string.your_visitors_too_many);
            return;
        } else {
            ToastUtils.showResToast(this.getApplicationContext(), R.string.please_select_visitor_number);
            return;
        }
        // isCar starts at 0, so is_car is sent as 0 unless it has been set to -1.
        if (isCar != -1) {
            params.put("is_car", isCar);
        }
        // Both callbacks close the loading dialog, except that onSuccess returns early while the
        // activity is finishing. A null result closes the dialog but stays on this screen.
        showLoadingDialog();
        BusinessApi.getInstance().applyInviteCar(params, new ResponseCallback<VisitorRecordBean.RowsBean>() {
            @Override
            public void onSuccess(VisitorRecordBean.RowsBean result) {
                if (isFinishing()) return;
                dismissLoadingDialog();
                if (result != null) {
                    openSubscribeSuccess(result);
                }
            }

            @Override
            public void onError(Request request, ResponseException exception) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_visitor_application;
    }

    @Override
    protected void initTitle() {
        super.initTitle();

    }

    /**
     * Preloads the unit only when VillageManager has cottages. The label is the village name plus
     * the address. cottageId takes the selected unit's room id when that is non-null and otherwise
     * stays -1.
     */
    private void initData() {
        cottages = VillageManager.getInstance().getCottages();

        if (cottages != null && cottages.size() > 0) {
            SelectCottageActivity.CottageVo vo = VillageManager.getInstance().getSelectedVillageVo();
            userPlace = vo.getVillageName() + vo.getAddress();

            if (!TextUtils.isEmpty(userPlace)) {
                ownerAddressView.setText(userPlace);
                Long id = vo.getRoom_id();
                if (id != null) {
                    cottageId = id;
                }
            }
        }
    }

    private void initListener() {
        ownerAddressView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        inoutNumberEdit.addTextChangedListener(new TextWatcher() {
            // Keeps the field to a positive whole number with no leading zero. The watcher removes
            // itself around its own setText calls so its edits do not re-enter it, and adds itself
            // back at the end. Example: "0" or "05" fail the pattern and clear the field, while
            // "300" is kept, stored as 300 and shown red with a shake.
            private void checkVisitorCount(Editable edittext) {
                Pattern pattern = Pattern.compile("^[1-9]\\d*$");
                if (!TextUtils.isEmpty(edittext.toString())) {
                    inoutNumberEdit.removeTextChangedListener(this);
                    if (pattern.matcher(edittext.toString()).matches()) {
                        // setText puts the cursor at the start, so setSelection moves it after the
                        // last digit.
                        inoutNumberEdit.setText(edittext);
                        inoutNumberEdit.setSelection(edittext.length());
                        try {
                            VisitorApplicationActivity.this.visitorCount = Integer.parseInt(edittext.toString());
                        } catch (NumberFormatException e) {
                            // Digits beyond the int range land here, so the count is treated as
                            // too many.
                            VisitorApplicationActivity.this.visitorCount = Integer.MAX_VALUE;
                        }
                        if (visitorCount > 249) {
                            inoutNumberEdit.setTextColor(getResources().getColor(R.color.red_text));
                            // Any running shake is cleared before a new one starts.
                            if (inoutNumberEdit.isShaking()) {
                                inoutNumberEdit.clearAnimation();
                            }
                            inoutNumberEdit.setShakeAnimation();
                        } else {
                            inoutNumberEdit.setTextColor(getResources().getColor(R.color.main_blue));
                        }
                    } else {
                        inoutNumberEdit.setText("");
                    }
                    inoutNumberEdit.addTextChangedListener(this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (inoutNumberEdit.focused) {
                    // s.length() - count + after is the text length once the change lands, and the
                    // clear icon shows only while that is above zero. Example: deleting the only
                    // character of "5" gives 1 - 1 + 0 = 0 and hides the icon.
                    inoutNumberEdit.setClearIconVisible(s.length() - count + after > 0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering runs first, so updateSubmitState sees the text after it has been
                // cleaned.
                checkVisitorCount(editable);
                updateSubmitState();
            }
        });
    }

    private void initView() {
        ownerAddressView = (TextView) findViewById(R.id.tv_visitor_apply_owner_address);
        dateView = (TextView) findViewById(R.id.tv_visitor_apply_date);
        inoutNumberEdit = (ClearEditText) findViewById(R.id.cle_visitor_apply_inout_number);
        uploadButton = (Button) findViewById(R.id.btn_apply_visit_upload);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_visitor_apply_owner_address:
                showCottagePicker();
                break;
            case R.id.tv_visitor_apply_date:
                showDatePicker();
                break;
            case R.id.btn_apply_visit_upload:
                submitApplication();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An absent extra reads as -1 and falls into the default case.
        int whereFrom = getIntent().getIntExtra(fromWhere, -1);
        Log.e("ZZJ", "" + whereFrom);
        switch (whereFrom) {
            case 0:
                //我的申请
                setupMyApplyMenu();
                break;
            case 1:
                //申请记录
                setupHistoryMenu();
                break;
            default:
                setupMyApplyMenu();
                break;
        }
        // Views are looked up before listeners attach to them and before initData writes to the
        // address view.
        initView();
        initListener();
        initData();
    }

    /**
     * Sent as is_car unless it is -1; nothing in this class changes it from 0.
     */
    int isCar = 0;

    /**
     * 判断日期实现的方法
     */
    private boolean isDateNotBefore(int year1, int year2, int month1, int month2, int day1, int day2) {
        // Compares year, then month, then day, and returns true when the first date is on or after
        // the second. Example: in the same year, month 3 against 3 with day 9 against 10 gives
        // false, while month 4 against 3 gives true whatever the day.
        if (year1 > year2) {
            return true;
        } else if (year1 == year2) {
            if (month1 > month2) {
                return true;
            } else if (month1 == month2) {
                if (day1 >= day2) {
                    return true;
                }
            }
        }
        return false;
    }

}
