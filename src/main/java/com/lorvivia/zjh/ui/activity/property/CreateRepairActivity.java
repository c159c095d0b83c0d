/*
 * Collects a repair request (contact phone, description, chosen house and photos) and submits it
 * through complainFill. onCreate builds the views, then fills the phone from the login info and
 * the house from VillageManager. It then adds text watchers that enable submit only while phone
 * and description are non-empty. House picks, camera shots, gallery picks and photo edits come
 * back through onActivityResult and update selectedCottage or photoSelectView. On success the
 * activity returns RESULT_OK, finishes and opens the work-sheet list.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.worksheet.MyWorkSheetNewActivity;
import com.lorvivia.zjh.ui.view.PhotoSelectView;
import com.lorvivia.zjh.utils.ImageLoaderUtils.Scheme;
import com.lorvivia.zjh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.SoftKeyboardAdjuster;
import com.lorvivia.zjh.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 报修界面
 */
public class CreateRepairActivity extends BaseActivity implements View.OnClickListener {

    private PhotoSelectView photoSelectView;

    private Button submitButton;
    private EditText addressEdit;
    private EditText phoneEdit;
    private EditText descEdit;
    private TextView titleView;

    /**
     * Passed to SelectCottageActivity. initData replaces it with VillageManager's list through a
     * cast to ArrayList.
     */
    private ArrayList<PropertyBean> propertyBeans = new ArrayList<PropertyBean>();
    /**
     * Supplies user_address and village_id. It is set from VillageManager in initData and replaced
     * by the house chosen in SelectCottageActivity.
     */
    private SelectCottageActivity.CottageVo selectedCottage;

    /**
     * 生成参数
     */
    private Map<String, Object> buildParams(List<File> files) {
        Map<String, Object> params = new HashMap<String, Object>();

        // With no login info, an empty map is returned and submit still sends it.
        if (ZJHApplication.getInstance().getLoginInfo() != null) {

            // With no house chosen, the address and village id keys are left out of the request.
            if (selectedCottage != null) {
                String cottageAddress = selectedCottage.getAddress(); // 房屋地址
                Long villageId = selectedCottage.getVillageID(); // 小区ID
                params.put("user_address", cottageAddress);
                params.put("village_id", villageId);
            }
            params.put("contact_phone", phoneEdit.getText().toString().trim());
            params.put("description", descEdit.getText().toString().trim());
            // imageNums is the number of files that still exist. Example: three picked paths with
            // one file deleted gives 2.
            if (files.size() <= 0) {
                params.put("imageNums", 0);
            } else {
                params.put("imageNums", files.size());
            }
        }
        return params;
    }

    /**
     * 获取所有已选中图片的文件路劲
     */
    private List<File> filterExistingFiles(List<String> pathList) {

        List<File> repaireImages = new ArrayList<File>();
        // Null or empty input gives an empty list, so buildParams reports 0 images and nothing is
        // uploaded.
        if (null == pathList || pathList.size() <= 0) {
            return repaireImages;
        }

        for (int i = 0; i < pathList.size(); i++) {
            String path = pathList.get(i);

            if (path.startsWith("file:///")) {
                path = Scheme.FILE.removePrefix(path);
            }
            File file = new File(path);
            // Paths whose file is gone are dropped, so the upload and imageNums count only files
            // on disk.
            if (file.exists()) {
                repaireImages.add(file);
            }
        }

        return repaireImages;
    }

    /**
     * 提交报修信息
     */
    private void submit() {
        // Validation runs first; on failure a toast is shown and no dialog or request follows.
        if (!validateInput()) {
            return;
        }

        List<File> repaireImages = filterExistingFiles(photoSelectView.getImagePathList());
        Map<String, Object> params = buildParams(repaireImages);
        // The dialog opens just before the request. Both callbacks close it, unless the activity
        // is already finishing.
        showSubmitDialog(R.string.submiting);

        BusinessApi.getInstance().complainFill(params, repaireImages, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String content) {
                if (isFinishing()) {
                    return;
                }
                dismissSubmitDialog();
                // The result goes to the caller before finish. The work-sheet list is then started
                // so the user lands on their orders.
                setResult(Activity.RESULT_OK);
                finish();

                Intent intent = new Intent();
                intent.setClass(CreateRepairActivity.this, MyWorkSheetNewActivity.class);
                startActivity(intent);

            }

            @Override
            public void onError(Request call, ResponseException error) {
                if (isFinishing()) {
                    return;
                }
                dismissSubmitDialog();
            }
        });
    }

    /**
     * 选择房屋信息
     */
    private void selectCottage() {
        Intent intent = new Intent(CreateRepairActivity.this, SelectCottageActivity.class);
        intent.putExtra("property_bean_list", propertyBeans);
        // Request code 234 matches the onActivityResult case that reads "extra_result" back as a
        // CottageVo.
        startActivityForResult(intent, 234);
    }

    private void updateSubmitButton() {

        String phoneStr = phoneEdit.getText().toString();
        String descStr = descEdit.getText().toString();

        boolean validateRet = false;
        // isEmpty already covers length 0, so each flag just means "not empty". The text is
        // untrimmed, so a description of "   " enables the button, but validateInput then rejects
        // it after trimming.
        if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() > 0) {
            validateRet = true;
        }

        boolean descRet = false;
        if (!TextUtils.isEmpty(descStr) && descStr.length() > 0) {
            descRet = true;
        }

        if (validateRet && descRet) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {

        LoginJsonBean userInfo = ZJHApplication.getInstance().getLoginInfo();
        if (userInfo == null) {
            return;
        }
        // This runs before initListener adds the watchers, so filling the phone here does not call
        // updateSubmitButton.
        phoneEdit.setText(userInfo.account);

        propertyBeans = (ArrayList<PropertyBean>) VillageManager.getInstance().getVillages();
        selectedCottage = VillageManager.getInstance().getSelectedVillageVo();

        if (selectedCottage != null) {
            // The pre-filled address shows village name plus address; a house chosen later shows
            // only its address.
            addressEdit.setText(selectedCottage.getVillageName() + selectedCottage.getAddress());
        }
    }

    private void initListener() {

        // One watcher serves both fields, so any edit checks phone and description together.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        };
        phoneEdit.addTextChangedListener(textWatcher);
        descEdit.addTextChangedListener(textWatcher);
    }

    /**
     * 初始化布局
     */
    private void initView() {

        photoSelectView = (PhotoSelectView) findViewById(R.id.ps_view);
        photoSelectView.setEditable(true);

        submitButton = (Button) findViewById(R.id.btn_submit_repaire);
        addressEdit = (EditText) findViewById(R.id.owner_address_tv);

        titleView = (TextView) findViewById(R.id.title_center_text);
        AppUtils.setBoldText(titleView);
        phoneEdit = (EditText) findViewById(R.id.contact_info_tv);
        descEdit = (EditText) findViewById(R.id.question_desc_et);

        photoSelectView.setDeleteable(true);
        submitButton.setOnClickListener(this);
        addressEdit.setOnClickListener(this);


        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);


        // 提问描述获取焦点
        descEdit.setFocusable(true);
        descEdit.setFocusableInTouchMode(true);
        descEdit.requestFocus();

        // SoftKeyboardAdjuster is applied only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SoftKeyboardAdjuster.assistActivity(this);
        }
    }

    /**
     * 验证输入
     */
    public boolean validateInput() {
        String phone = phoneEdit.getText().toString().trim();
        String questionDesc = descEdit.getText().toString().trim();

        // The checks run in order: empty phone, then phone format through AppUtils.isPhoneValid,
        // then empty description. The first failure shows a toast and returns false.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showTextToast(this, "联系电话不能为空");
            return false;
        }
        if (!AppUtils.isPhoneValid(phone)) {
            ToastUtils.showTextToast(this, "请输入正确的手机号码");
            return false;
        }
        if (TextUtils.isEmpty(questionDesc)) {
            ToastUtils.showTextToast(this, getResources().getString(R.string.please_input_problem_description));
            return false;
        }
        return true;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are compared with descEdit's on-screen rectangle. A touch-down
        // outside it hides the keyboard, and the event is still dispatched so the tap reaches its
        // target.
        Rect rect = new Rect();
        descEdit.getGlobalVisibleRect(rect);

        float x = ev.getRawX();
        float y = ev.getRawY();

        if (ev.getAction() == MotionEvent.ACTION_DOWN && !rect.contains((int) x, (int) y)) {
            KeyboardUtils.hideSoftInput(this, descEdit);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 234: {

                if (resultCode == RESULT_OK && data != null) {
                    selectedCottage = (SelectCottageActivity.CottageVo) data.getSerializableExtra("extra_result");
                    if (selectedCottage != null) {
                        addressEdit.setText(selectedCottage.getAddress());
                    }
                }

                break;
            }
            // Camera result: the photo at photoSelectView's capture path is added. A non-OK result
            // returns without calling super.
            case 34121: {
                if (resultCode != RESULT_OK) {
                    return;
                }
                // 拍照后添加图片
                photoSelectView.addFileImage(photoSelectView.getCapturePath());

                break;
            }
            // Gallery result: every path in the selected list is added one by one.
            case 34658: {
                if (resultCode != RESULT_OK) {
                    return;
                }
                // 选择图片后回传图片路径
                if (data == null) return;

                ArrayList<String> pathList = (ArrayList<String>) data
                        .getSerializableExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES);
                if (pathList != null) {

                    for (String path : pathList) {
                        photoSelectView.addFileImage(path);
                    }
                }

                break;
            }
            // Photo-edit result: the returned list replaces all images. resultCode is not checked,
            // only that data and the list are present.
            case 5: {
                if (data == null) return;
                ArrayList<String> pathList = (ArrayList<String>) data
                        .getSerializableExtra("edit_result");

                if (pathList != null) {

                    photoSelectView.setImages(pathList);
                }

                break;
            }

            // Any other request code is passed to the base class.
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ib_back:
                finish();
                break;

            // Opens the work-sheet list without finishing, so back returns to this form.
            case R.id.tv_right: {

                Intent intent = new Intent();
                intent.setClass(CreateRepairActivity.this, MyWorkSheetNewActivity.class);
                startActivity(intent);
                break;
            }


            case R.id.owner_address_tv:
                selectCottage();
                break;
            case R.id.btn_submit_repaire:
                submit();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView has to run first because initData writes into phoneEdit and addressEdit, and
        // initListener attaches watchers to them.
        initView();
        initData();
        initListener();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_create_repaire;
    }


}
