/*
 * Form for creating a service order. onCreate binds the views, fills the contact number and the
 * house list from the login info and VillageManager, and then attaches the listeners. On submit,
 * the input is checked, the chosen image paths become existing files, and a parameter map is built
 * and sent through BusinessApi.complainFill. On success the activity returns RESULT_CREATE_ORDER
 * and finishes. The date picker sets mIsDateInvalid, which the validation and the parameter
 * building both read.
 */
package com.lorvivia.zjh.ui.activity.buu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CottageBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.property.SelectCottageActivity.CottageVo;
import com.lorvivia.zjh.ui.view.ClearEditText;
import com.lorvivia.zjh.ui.view.PhotoSelectView;
import com.lorvivia.zjh.ui.view.spannerpopwindow.AbstractSpinerAdapter;
import com.lorvivia.zjh.ui.view.spannerpopwindow.SpinerPopWindow;
import com.lorvivia.zjh.utils.ImageLoaderUtils.Scheme;
import com.lorvivia.zjh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.SoftKeyboardAdjuster;
import com.lorvivia.zjh.utils.StringUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirko.android.datetimepicker.date.DatePickerDialog;

import okhttp3.Request;

public class CreateBuuOrderActivity extends BaseActivity {

    @BindView(R.id.contact_info_tv)
    EditText mContactInfoTv;
    @BindView(R.id.owner_address_tv)
    TextView mOwnerAddressTv;
    @BindView(R.id.home_service_time_tv)
    TextView mHomeServiceTimeTv;
    @BindView(R.id.question_desc_et)
    ClearEditText mQuestionDescEt;
    @BindView(R.id.ps_view)
    PhotoSelectView mPsView;
    @BindView(R.id.btn_submit_repaire)
    Button mBtnSubmitRepaire;
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;

    /**
     * Its positions match the popup's items because initData passes this same list to the adapter,
     * and onCottageSelected indexes into it.
     */
    private List<CottageVo> mCottageVos = new ArrayList<>();        //房屋列表

    //选择房屋视图
    private SpinerPopWindow mCottagePopWindow;
    private CottageSpinnerAdapter mCottageAdapter;

    private List<CottageBean> mCottageBeans;
    /**
     * Preselected as the first house in initData and replaced by a popup choice; it stays null
     * when there are no houses.
     */
    private CottageVo mSelectedCottage;

    /**
     * The result code that BuuActivity checks to treat the order as created.
     */
    public static int RESULT_CREATE_ORDER = 2001;

    /**
     * Replaced in initData by the intent extra, which can be null when the form was opened from
     * the root page.
     */
    private String mServiceId = "";

    public class CottageSpinnerAdapter extends AbstractSpinerAdapter<CottageVo> {

        public CottageSpinnerAdapter(Context context) {
            super(context);
        }
    }

    private Map<String, Object> buildRequestParams(List<File> files) {
        // Returns an empty map when no one is logged in, and submitOrder still sends that map.
        Map<String, Object> params = new HashMap<>();
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        if (loginJsonBean == null) {
            return params;
        }
        //地址
        if (mSelectedCottage != null) {
            // The name holds the house name and address joined together, as built in initData.
            String addressSt = mSelectedCottage.getName();
            Long villageSt = mSelectedCottage.getVillageID();
            params.put("user_address", addressSt);
            params.put("village_id", villageSt);
        }

        //联系方式
        String contactSt = mContactInfoTv.getText().toString().trim();
        // The contact number is added only when it is not empty.
        if (!TextUtils.isEmpty(contactSt)) {
            params.put("contact_phone", contactSt);
        }

        //问题描述
        String reasonSt = mQuestionDescEt.getText().toString().trim();
        params.put("description", reasonSt);

        //工单图片
        if (files.size() <= 0) {
            // imageNums counts only the files that exist, because missing paths were dropped in
            // toFileList.
            params.put("imageNums", 0);
        } else {
            params.put("imageNums", files.size());
        }

        // The order category is always sent as 6.
        params.put("order_cate",6);

        //上门服务时间
        if (!mIsDateInvalid) {
            // The date text is parsed at local midnight, and milliseconds divided by 1000 give
            // Unix seconds as a string; unparseable text, such as the prompt, is caught and
            // handle_time is left out.
            try {
                CharSequence textContent = mHomeServiceTimeTv.getText();

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Date d;
                d = df.parse(textContent.toString());
                String longTime = d.getTime() / 1000 + "";
                params.put("handle_time", longTime);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Sent only when the extra was present and not empty.
        if (!TextUtils.isEmpty(mServiceId)) {
            params.put("service_id", mServiceId);
        }

        return params;
    }

    private List<File> toFileList(List<String> fileList) {
        List<File> files = new ArrayList<>();
        if (fileList != null && fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                String filePath = fileList.get(i);
                if (filePath.startsWith("file:///")) {
                    filePath = Scheme.FILE.removePrefix(filePath);
                }
                File file = new File(filePath);
                if (file.exists()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    private void submitOrder() {
        // On any failed check a toast has already been shown and no request is sent.
        if (!validateInput()) {
            return;
        }

        List<File> files = toFileList(mPsView.getImagePathList());
        Map<String, Object> params = buildRequestParams(files);

        // The dialog is shown before the request starts, and each callback dismisses it unless the
        // activity is finishing.
        showSubmitDialog(R.string.submiting);
        BusinessApi.getInstance().complainFill(params, files, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Once the activity is finishing, the callback neither touches the dialog nor sets
                // a result.
                if (isFinishing()) {
                    return;
                }
                dismissSubmitDialog();
                Intent intent = new Intent();
                // Setting RESULT_CREATE_ORDER before finish() lets BuuActivity show its toast and
                // close as well.
                setResult(RESULT_CREATE_ORDER, intent);
                finish();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                // On error only the dialog is dismissed, so the form stays filled in for another
                // try.
                dismissSubmitDialog();
            }
        });
    }

    @BindView(R.id.ib_back)
    TextView ib_back;
    //上门服务时间
    private final Calendar mCalendar = Calendar.getInstance();
    /**
     * Starts false, becomes true when a past date is picked, and is cleared again by a valid pick.
     * mCalendar is read once, when the activity is constructed, to give the picker its starting
     * date.
     */
    public boolean mIsDateInvalid = false;
    final DatePickerDialog mDatePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(final DatePickerDialog view, final int year, final int month, final int day) {
            //检查日期的合理性
            Calendar cal = Calendar.getInstance();
            int curYear = cal.get(Calendar.YEAR);
            int curMonth = cal.get(Calendar.MONTH);
            int curDay = cal.get(Calendar.DAY_OF_MONTH);

            // The pick is compared with the date at the moment of picking, not when the activity
            // opened.
            if (isDateNotBeforeToday(year, curYear, month, curMonth, day, curDay)) {
                mIsDateInvalid = false;
                // The month arrives zero-based: month 0 and day 5 produce the text "...-01-05".
                mHomeServiceTimeTv.setText(
                        new StringBuilder().append(twoDigits(year)).append("-")
                                //月份从0开始，显示时加1
                                .append(twoDigits(month + 1)).append("-").append(twoDigits(day)));
                mHomeServiceTimeTv.setTextColor(getResources().getColor(R.color.text_color5));
            } else {
                mIsDateInvalid = true;
                // The prompt replaces the text, and mIsDateInvalid blocks submission until a valid
                // date is picked.
                mHomeServiceTimeTv.setText(R.string.please_select_correct_visit_date);
                mHomeServiceTimeTv.setTextColor(getResources().getColor(R.color.red_text));
            }
        }
    }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

    private boolean isDateNotBeforeToday(int year, int curYear, int month, int curMonth, int day, int curDay) {
        // Compares year, then month, then day. Today is valid, any later date is valid, and any
        // earlier date, even one in a later month of an earlier year, is invalid.
        if (year > curYear) {//当前时间之后的日期，合理
            return true;
        } else if (year == curYear) {
            if (month > curMonth) {//当前月之后的月，合理
                return true;
            } else if (month == curMonth) {//当前月，则日期要大于等于当天日期
                if (day >= curDay) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String twoDigits(int n) {
        // Pads to two digits: 7 becomes "07", while 12 stays "12".
        return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
    }


    private void onCottageSelected(int position) {
        // An out-of-range index is ignored, and so is every index while the list is empty.
        if (position < 0 || position > mCottageVos.size() - 1) {
            return;
        }

        mSelectedCottage = mCottageVos.get(position);
        mOwnerAddressTv.setText(mSelectedCottage.getName());
    }

    private void initData() {
        Intent intent = getIntent();
        // Stored even if no one is logged in, since the login check comes after it.
        mServiceId = intent.getStringExtra("service_id");

        LoginJsonBean loginJson = ZJHApplication.getInstance().getLoginInfo();
        // Without login, the contact field and the house list stay empty.
        if (loginJson == null) {
            return;
        }

        //联系电话
        mContactInfoTv.setText(loginJson.account);

        //房屋信息
        mCottageBeans = VillageManager.getInstance().getCottages();
        if (mCottageBeans != null && mCottageBeans.size() > 0) {
            for (CottageBean cottageBean : mCottageBeans) {
                CottageVo cottageVo = new CottageVo();
                cottageVo.setRoom_id(cottageBean.getRoom_id());
                // The display name joins the house name and address, and this is also the
                // user_address value sent with the order.
                cottageVo.setName(cottageBean.getName() + cottageBean.getAddress());
                cottageVo.setVillageID(cottageBean.getVillageID());
                mCottageVos.add(cottageVo);
            }

            if (mCottageVos != null && mCottageVos.size() > 0) {
                // The first house is preselected and the adapter is loaded with index 0 as its
                // current item.
                mSelectedCottage = mCottageVos.get(0);
                mOwnerAddressTv.setText(mSelectedCottage.getName() == null ? "" : mSelectedCottage.getName());
                mCottageAdapter.refreshData(mCottageVos, 0);
            }
        }
    }

    private void initListener() {
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //房屋信息选择
        mCottagePopWindow.setOnItemSelectListener(new AbstractSpinerAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int itemIndex) {
                onCottageSelected(itemIndex);
            }
        });
        mOwnerAddressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup takes the width of the address field, so it lines up under it.
                mCottagePopWindow.setWidth(mOwnerAddressTv.getWidth());
                mCottagePopWindow.showAsDropDown(mOwnerAddressTv);
            }
        });

        mHomeServiceTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker is shown through the activity's fragment manager under a fixed tag.
                mDatePickerDialog.show(getFragmentManager(), "TAG_CreateBuuOrderActivity");
            }
        });

        mBtnSubmitRepaire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
    }

    private void initView() {
        // This must run before any view is used; onCreate calls initView before initData and
        // initListener because both use the bound views and the popup created here.
        ButterKnife.bind(this);

        // The scroll view takes focus before its children.
        mScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        //设置图片为可编辑
        mPsView.setEditable(true);
        mPsView.setDeleteable(true);

        //房屋位置弹出窗口
        mCottagePopWindow = new SpinerPopWindow(this);
        mCottageAdapter = new CottageSpinnerAdapter(this);
        mCottagePopWindow.setAdapter(mCottageAdapter);

        mQuestionDescEt.setFocusable(true);
        mQuestionDescEt.setFocusableInTouchMode(true);
        mQuestionDescEt.requestFocus();
        // The soft-keyboard adjuster is attached only from API level 19 onward.
        if (Build.VERSION.SDK_INT >= 19) {
            SoftKeyboardAdjuster.assistActivity(this);
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_create_buu_order;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置数据
        initView();
        initData();
        initListener();
    }

    public boolean validateInput() {
        // Checks run in order: the contact is not empty and is a mobile number, the description is
        // not empty, the date is not flagged invalid, and the date text does not still hold the
        // "选择" prompt. The first failure shows a toast and returns false, while empty date text
        // passes.
        String contactSt = mContactInfoTv.getText().toString().trim();
        String reasonSt = mQuestionDescEt.getText().toString().trim();
        String handleTimeSt = mHomeServiceTimeTv.getText().toString();

        if (TextUtils.isEmpty(contactSt)) {
            ToastUtils.showTextToast(this, "联系电话不能为空");
            return false;
        } else if (!StringUtils.isMobileNumber(contactSt)) {
            ToastUtils.showTextToast(this, "请输入正确的手机号码");
            return false;
        }

        if (TextUtils.isEmpty(reasonSt)) {
            ToastUtils.showTextToast(this, this.getResources().getString(R.string.please_input_problem_description));
            return false;
        }

        if (mIsDateInvalid) {
            ToastUtils.showTextToast(this, "请选择有效的日期");
            return false;
        }

        if (!TextUtils.isEmpty(handleTimeSt) && handleTimeSt.contains("选择")) {
            ToastUtils.showTextToast(this, "请选择上门服务时间");
            return false;
        }

        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Rect rect = new Rect();
        // An ACTION_DOWN outside the on-screen rectangle of the description field hides the
        // keyboard; the event is still dispatched as usual in every case.
        mQuestionDescEt.getGlobalVisibleRect(rect);
        float x1 = event.getRawX();
        float y1 = event.getRawY();
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && !rect.contains((int) x1, (int) y1)) {
            // touch other view, hide the soft keyboard
            KeyboardUtils.hideSoftInput(
                    CreateBuuOrderActivity.this, mQuestionDescEt);
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 5 replaces the images with the edited list without checking resultCode. Codes 34658
        // and 34121 add images only on RESULT_OK, from the multi-select list and from the camera
        // capture path.
        switch (requestCode) {
            // 图片编辑结果
            case 5: {
                if (data == null) {
                    break;
                }
                ArrayList<String> summaryList = (ArrayList<String>) data.getSerializableExtra("edit_result");
                if (summaryList != null) {
                    mPsView.setImages(summaryList);
                }
            }
            break;

            // 多选图片结果
            case 34658:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        // Returning here has the same effect as breaking, since nothing follows
                        // the switch.
                        return;
                    }

                    ArrayList<String> selectImages = (ArrayList<String>) data.getSerializableExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES);
                    if (selectImages != null) {
                        for (String url : selectImages) {
                            mPsView.addFileImage(url);
                        }
                    }
                }
                break;
            // 拍照结果
            case 34121:
                if (resultCode == RESULT_OK) {
                    mPsView.addFileImage(mPsView.getCapturePath());
                }
                break;

            default:
                // Any other request code is passed on to BaseActivity.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

}
