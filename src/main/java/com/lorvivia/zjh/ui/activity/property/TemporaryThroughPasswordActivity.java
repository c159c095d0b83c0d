/*
 * Shows a temporary door-pass password screen whose behaviour depends on the integer "type" extra
 * read in initTitle. Type 0 loads the user's bindable cottages so one can be picked, and creates a
 * password for the selected user id. Type 1 hides the picker and requests a visitor password from
 * one of two endpoints. Each success callback writes the shared password field and reveals the
 * share row. The copy, SMS and share buttons then read that field together with
 * selectedVillageName.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LianDongPasswordRecord;
import com.lorvivia.zjh.bridge.LianDongUserInfo;
import com.lorvivia.zjh.bridge.dmv.VisitorPwdBean;
import com.lorvivia.zjh.thirdparty.share.wechat.ShareHelper;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.opendoors.OpenDoorManager;
import com.lorvivia.zjh.ui.view.LoopProgressBar;
import com.lorvivia.zjh.ui.view.dialog.ListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * 生成通行密码
 */
public class TemporaryThroughPasswordActivity extends BaseActivity implements View.OnClickListener{

    private TextView passwordText;
    private LoopProgressBar progressBar;
    private TextView villageNameText;
    private LinearLayout shareParentLayout;
    private LinearLayout villageContainer;
    private String password;
    /**
     * Display names for the picker dialog, filled in the same order as userInfos so a picked index
     * maps straight back to its LianDongUserInfo.
     */
    private String[] villageNames;
    private String selectedVillageName;
    /**
     * User id sent to createPassword. It stays null until populateVillages or the picker sets it.
     */
    private String selectedUserId;
    private ClipboardManager clipboardManager;
    private TextView timeHintText;//密码有效时间
    public ShareHelper shareHelper;

    /**
     * Only 0 and 1 lead to a password request in onClick. Any other value still shows the
     * picker-free layout, but the create button does nothing.
     */
    private int type = 0; //0代表生成记录，1代表访客访问

    private List<LianDongUserInfo> userInfos;

    @Override
    protected int getContentRes() {
        return R.layout.activity_temporary_through_password;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // A missing extra leaves type at its default 0, the record-generating mode.
        if(getIntent() != null){
            type = getIntent().getIntExtra("type",0);
        }

        // Only type 0 gets the right-hand title action that opens the generated-password records
        // list.
        if(type != 0){
            mTitleBuilder.setTitleText("通行密码");
        }else{
            mTitleBuilder.setTitleBar(0, null, null, "通行密码", 0, 0, "生成记录", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TemporaryThroughPasswordActivity.this,
                            CreatePasswordRecordsActivivy.class);
                    startActivity(intent);
                }
            }, null);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initShare();
        shareHelper = new ShareHelper(this);
        // The branch uses whatever type initTitle stored. If that has not run, type keeps its
        // default 0. Only type 0 needs the cottage list, so the network call is skipped for
        // visitors.
        if (type == 0) {
            initData();
            villageContainer.setVisibility(View.VISIBLE);
        }else{
            villageContainer.setVisibility(View.GONE);
        }
    }

    private void initView() {
        shareParentLayout = (LinearLayout) findViewById(R.id.share_parent);
        villageContainer = (LinearLayout) findViewById(R.id.ll_village_container);
        passwordText = (TextView) findViewById(R.id.create_password_textView);
        progressBar = (LoopProgressBar) findViewById(R.id.password_progress);
        villageNameText = (TextView) findViewById(R.id.create_password_village_name);
        timeHintText = (TextView) findViewById(R.id.create_password_time_hint);

        findViewById(R.id.sms_share).setOnClickListener(this);
        findViewById(R.id.weiXin_share).setOnClickListener(this);
        findViewById(R.id.password_copy).setOnClickListener(this);
        findViewById(R.id.create_password).setOnClickListener(this);
        villageNameText.setOnClickListener(this);


        // The clipboard service is fetched once here and reused by the copy button.
        clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Requests the cottages the user can bind. With no network it only shows a toast, so the
     * village picker stays empty and clicks on it are ignored.
     */
    private void initData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(this, R.string.network_unavailable);
            return;
        }
        showLoadingDialog();
        BusinessApi.getInstance().getCanBindCottages(new ResponseCallback<List<LianDongUserInfo>>() {
            @Override
            public void onSuccess(List<LianDongUserInfo> data) {
                dismissLoadingDialog();
                // The list is kept so the picker callback can look up a user id by index later.
                userInfos = data;
                populateVillages();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Selects the first cottage as the default and fills villageNames. For example, a list of 3
     * cottages gives an array of length 3, and index 0's user id and position become the
     * selection. The loop stops at the first null entry, leaving later slots unfilled.
     */
    private void populateVillages() {
        if (userInfos == null) {
            return;
        }
        villageNames = new String[userInfos.size()];
        for (int i = 0; i < userInfos.size(); i++) {
            LianDongUserInfo userInfo = userInfos.get(i);
            if(userInfo == null){
                return;
            }
            if (i == 0) {
                selectedUserId = userInfo.getUserId();
                selectedVillageName = userInfo.getPosition();
                villageNameText.setText(selectedVillageName);
            }
            villageNames[i] = userInfo.getPosition();
        }
    }

    /**
     * 生成密码
     */
    private void createPassword(){
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(this, R.string.network_unavailable);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        BusinessApi.getInstance().createPassword(selectedUserId,new ResponseCallback<LianDongPasswordRecord>(){
            @Override
            public void onSuccess(LianDongPasswordRecord data) {
                if(data == null){
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                setPasswordShown(true);
                progressBar.setVisibility(View.GONE);
                shareParentLayout.setVisibility(View.VISIBLE);
                // A null password is shown and stored as an empty string, so the copy and share
                // text never contain "null" from this path.
                String temp = data.getPassword() == null ? "" : data.getPassword();
                passwordText.setText(temp);
                password = temp;
                passwordText.setTextColor(getResources().getColor(R.color.color_3BD7D7));
                passwordText.setTypeface(AppUtils.getPasswordTypeface(TemporaryThroughPasswordActivity.this));
                AppUtils.styleText(passwordText);
                timeHintText.setVisibility(View.VISIBLE);
                timeHintText.setText("温馨提示：每个临时开门密码只能使用一次哦! 密码有效期为6小时。");
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 生成访客密码
     */
    private void createVisitorPassword(){
        if (OpenDoorManager.getInstance().isAccessControlProject()) {
            String phone = SPUtils.getInstance().getString("last_input_mobile", "");
            BusinessApi.getInstance().getOfficialVisitorPassword(phone, new ResponseCallback<VisitorPwdBean>() {
                @Override
                public void onSuccess(VisitorPwdBean data) {
                    if (!TextUtils.isEmpty(data.getTempPwd())) {
                        setPasswordShown(true);
                        progressBar.setVisibility(View.GONE);
                        shareParentLayout.setVisibility(View.VISIBLE);
                        passwordText.setText(data.getTempPwd());
                        password = data.getTempPwd();
                        passwordText.setTextColor(getResources().getColor(R.color.color_3BD7D7));
                        passwordText.setTypeface(AppUtils.getPasswordTypeface(TemporaryThroughPasswordActivity.this));
                        AppUtils.styleText(passwordText);
                        timeHintText.setVisibility(View.VISIBLE);
                        timeHintText.setText("温馨提示：每个临时开门密码能使用五次哦! 密码有效期为6小时。");
                    } else {
                        ToastUtils.showToast(TemporaryThroughPasswordActivity.this, "生成通行密码失败，请重新生成！");
                    }
                }

                @Override
                public void onError(Request call, ResponseException exception) {
                    ToastUtils.showToast(TemporaryThroughPasswordActivity.this, "生成通行密码失败，请重新生成！");
                }
            });
        } else {
            // The village id comes from the application singleton, not from the picker, because
            // type 1 hides the picker.
            BusinessApi.getInstance().getVisitorPassword(String.valueOf(ZJHApplication.getInstance().getVillageId()), new ResponseCallback<VisitorPwdBean>() {
                @Override
                public void onSuccess(VisitorPwdBean data) {
                    setPasswordShown(true);
                    progressBar.setVisibility(View.GONE);
                    shareParentLayout.setVisibility(View.VISIBLE);
                    passwordText.setText(data.getTempPwd());
                    password = data.getTempPwd();
                    passwordText.setTextColor(getResources().getColor(R.color.color_3BD7D7));
                    passwordText.setTypeface(AppUtils.getPasswordTypeface(TemporaryThroughPasswordActivity.this));
                    AppUtils.styleText(passwordText);
                    timeHintText.setVisibility(View.VISIBLE);
                    timeHintText.setText("温馨提示：每个临时开门密码能使用五次哦! 密码有效期为6小时。");
                }

                @Override
                public void onError(Request call, ResponseException exception) {
                    ToastUtils.showToast(TemporaryThroughPasswordActivity.this, "生成通行密码失败，请重新生成！");
                }
            });
        }

    }

    public void setPasswordShown(boolean shown){
        
    }

    /**
     * Set by CreatePasswordFragment after a new password, cleared by CreatePasswordFragmentRecords
     * when it reloads.
     */
    private boolean needRefreshRecords;

    public boolean isNeedRefreshRecords() {
        return needRefreshRecords;
    }

    public void setNeedRefreshRecords(boolean needRefreshRecords) {
        this.needRefreshRecords = needRefreshRecords;
    }

    /**
     * 发送短信
     */
    public void sendPasswordSms(String villageName,String password){
        String prefix = "前往“";
        String suffix = "”的临时通行密码为【";
        String suffix2 = "】,有效期为6小时，请妥善保管与使用";
        String msg = prefix + villageName + suffix + password + suffix2;
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setType("vnd.android-dir/mms-sms");
        intent.putExtra("sms_body", msg);
        startActivityForResult(intent, 1002);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_copy:
                // Copies whatever the password field holds, so the result depends on a password
                // having been generated first.
                ClipData clipData = ClipData.newPlainText("text", password);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showToast(this, "通行密码\t" + password + "\t复制成功");
                break;

            case R.id.weiXin_share:
                String title = "前往“";
                String suffix = "”的临时通行密码为【";
                String suffix2 = "】,有效期为6小时，请妥善保管与使用";
                // Uses the same wording as sendPasswordSms, but concatenated here rather than
                // shared.
                String message = title + selectedVillageName + suffix + password + suffix2;
                shareHelper.shareText(message);
                break;

            case R.id.sms_share:
                sendPasswordSms(selectedVillageName,password);
                break;

            case R.id.create_password_village_name:
                // Nothing is shown until populateVillages has produced at least one name.
                if (villageNames == null || villageNames.length < 1) {
                    return;
                }
                ListDialogFragment.show(this, "请选择物业小区", villageNames, new OnListItemSelectedListener() {
                    @Override
                    public void onListItemSelected(String value, int index) {
                        // The index is valid for userInfos because villageNames was filled from it
                        // in the same order.
                        LianDongUserInfo userInfo = userInfos.get(index);
                        selectedUserId = userInfo.getUserId();
                        villageNameText.setText(userInfo.getPosition());
                        selectedVillageName = userInfo.getPosition();
                    }
                });
                break;

            case R.id.create_password:
                if(type == 0){
                    createPassword();
                }else if(type == 1){
                    createVisitorPassword();
                }
                break;
        }
    }
}
