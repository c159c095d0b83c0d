/*
 * Searches for a user by the text typed into the note field, opens that user's info page, and also
 * lets the user browse the people in one of their villages. searchContact asks ChatContactManager
 * for the first matching user and stores its ID in mToAddUserID. It then checks whether that user
 * is already a contact before starting ContactInfoActivity with the user and that flag. addContact
 * works from the stored ID, so it relies on a successful search having run first.
 * showSelectVillage lists the villages from VillageManager in a dialog and opens
 * VillagePersonsActivity with the chosen village ID.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.data.HandlerResultCallback;
import com.lorvivia.zjh.data.ResultCallback.CallbackInfo;
import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.user.ContactInfoActivity;
import com.lorvivia.zjh.ui.view.dialog.ListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.List;

/**
 * 添加好友的页面
 */
public class QueryContactActivity extends BaseActivity {
    private ChatContactManager mUserService = ChatContactManager.getInstance();
    /**
     * Set only when a search finds a user. It is null before that, and it keeps the last found ID
     * when a later search finds nothing.
     */
    private Long mToAddUserID;
    private EditText mEditText;
    /**
     * Kept as a field so that the dialog callback can map the chosen position back to its village.
     */
    private List<PropertyBean> mPropertyList;
    /**
     * Extra key under which VillagePersonsActivity receives the chosen village ID.
     */
    public static final String VILLAGEID = "village_id";

    /**
     * 查询是否已是好友，并打开该联系人的信息页面
     */
    private void queryIfIsMyFriends(final User response) {
        mUserService.isContact(response.userID, new HandlerResultCallback(new Handler()) {
            @Override
            public void callbackOnHandler(CallbackInfo<?> callbackInfo) {
                // The querying dialog opened by searchContact is dismissed here, after the contact
                // check, not when the search itself returns.
                dismissSubmitDialog();
                if (callbackInfo == null || isFinishing()) {
                    return;
                }
                if (callbackInfo.error) {
                    ToastUtils.showResToast(getApplicationContext(), R.string.find_contact_failure);
                } else {
                    Intent intent = new Intent(QueryContactActivity.this, ContactInfoActivity.class);
                    intent.putExtra("extra_user_info", response);
                    // The callback data is cast to Boolean, so isContact must deliver a Boolean
                    // here.
                    intent.putExtra("extra_is_friend", (Boolean) callbackInfo.data);
                    startActivity(intent);
                }
            }
        });
    }

    private void showSelectVillage() {
        mPropertyList = VillageManager.getInstance().getVillages();
        if (mPropertyList != null && mPropertyList.size() > 0) {
            // Names are filled in list order, so the position the dialog reports indexes
            // mPropertyList directly.
            String[] villageNames = new String[mPropertyList.size()];
            for (int i = 0; i < mPropertyList.size(); i++) {
                villageNames[i] = mPropertyList.get(i).getVillage_name();
            }
            ListDialogFragment.show(this, getString(R.string.please_select_village), villageNames,
                    new OnListItemSelectedListener() {
                        @Override
                        public void onListItemSelected(String text, int position) {
                            Long village_id = mPropertyList.get(position).getVillage_id();
                            // A village without an ID opens nothing.
                            if (village_id != null) {
                                Intent intent = new Intent(QueryContactActivity.this, VillagePersonsActivity.class);
                                intent.putExtra(VILLAGEID, village_id);
                                startActivity(intent);
                            }
                        }
                    });
        } else {
            ToastUtils.showTextToast(this, "未获取到您的小区信息");
        }
    }

    public void addContact(View v) {
        // 判断用户信息是否为自己，如果是则提示
        LoginJsonBean currentLoginUser = ZJHApplication.getInstance().getLoginInfo();
        if (currentLoginUser != null) {
            // Compares the trimmed input with the logged-in account, while searchContact sends the
            // untrimmed text.
            if (currentLoginUser.account.equals(mEditText.getText().toString().trim())) {
                ToastUtils.showResToast(this, R.string.not_add_myself);
                return;
            }
        }

        // 判断是否已经存在该联系人了
        User user = mUserService.getUser(mToAddUserID);
        // A user found in the local store counts as an existing friend, and no request is sent.
        if (user != null) {
            ToastUtils.showResToast(this, R.string.This_user_is_already_your_friend);
            return;
        }
        // 发送好友申请
        mUserService.addContact(mToAddUserID, "", new HandlerResultCallback(new Handler()) {
            @Override
            public void callbackOnHandler(CallbackInfo<?> callbackInfo) {
                // Results that arrive while the activity is finishing, or a null result, are
                // dropped without any message.
                if (isFinishing() || callbackInfo == null) {
                    return;
                }
                if (callbackInfo.error) {
                    ToastUtils.showResToast(QueryContactActivity.this, R.string.add_contact_failure);
                } else {
                    ToastUtils.showResToast(QueryContactActivity.this, R.string.send_successful);
                }
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        // The search button calls searchContact with null, which works because searchContact never
        // reads its view argument.
        mTitleBuilder.setTitleBar(0, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }, getString(R.string.add_friend), 0, 0, getString(R.string.button_search), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchContact(null);
            }
        }, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEditText = (EditText) findViewById(R.id.edit_note);
    }

    public void queryVilliagePersons(View view) {
        showSelectVillage();
    }

    public void searchContact(View view) {
        final String account = mEditText.getText().toString();
        // Only empty input is rejected; whitespace-only text is searched as typed.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showResToast(this, R.string.please_input_cellphone);
            return;
        }
        // 通过account查询好友信息
        showSubmitDialog(R.string.querying);

        mUserService.searchFirstUser(account, new ResponseCallback<User>() {
            @Override
            public void onSuccess(User response) {
                // Returns before dismissing the dialog when the activity is already finishing.
                if (isFinishing()) {
                    return;
                }
                dismissSubmitDialog();
                // A null response means no such user. Otherwise the ID is stored for addContact,
                // and the dialog stays closed while the contact check runs.
                if (response == null) {
                    ToastUtils.showResToast(QueryContactActivity.this, R.string.contact_no_exist);
                } else {
                    mToAddUserID = response.userID;
                    queryIfIsMyFriends(response);
                }
            }

            @Override
            public void onError(okhttp3.Request request, ResponseException e) {
                // Errors dismiss the dialog and show a toast without the finishing check used on
                // success.
                dismissSubmitDialog();
                ToastUtils.showResToast(getApplicationContext(), R.string.find_contact_failure);
            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_add_contact;
    }
}
