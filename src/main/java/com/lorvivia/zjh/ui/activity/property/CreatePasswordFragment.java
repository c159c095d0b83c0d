/*
 * Lets the user pick one of their bound residential villages, ask the server for a temporary
 * access password for it, then copy the password or share it by SMS or WeChat. onActivityCreated
 * binds the views and fetches the bindable villages. applyUserInfos preselects the first village
 * and fills the picker list. Every click goes through onClick, which uses the current userId,
 * village and password fields. After a password is created, the host activity is flagged so its
 * records tab reloads the next time it is shown.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.LianDongPasswordRecord;
import com.lorvivia.zjh.bridge.LianDongUserInfo;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.view.LoopProgressBar;
import com.lorvivia.zjh.ui.view.dialog.ListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * The current selection (userId, village) and the last generated password live in fields, so the
 * picker, the create button and the share/copy buttons all act on the same state.
 */
public class CreatePasswordFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TextView passwordTextView;
    private TextView villageNameView;
    private TextView timeHintView;

    private LoopProgressBar progressBar;
    private LinearLayout shareParent;

    private ClipboardManager clipboardManager;

    private TemporaryThroughPasswordActivity activity;

    /**
     * Set only by a successful loadPassword; a null password from the server is stored as an empty
     * string.
     */
    private String password;
    /**
     * Index i here matches villageNames[i]; the picker callback relies on that to map a chosen row
     * back to its user.
     */
    private List<LianDongUserInfo> userInfos;

    private String[] villageNames;

    /**
     * Sent to createPassword; applyUserInfos sets it to the first entry and the picker replaces
     * it.
     */
    private String userId;

    private String village;

    /*****************************************************
     * 事件监听
     *****************************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_password_village_name:
                // Nothing has loaded yet (or the list is empty), so there is nothing to show in
                // the picker.
                if (villageNames == null || villageNames.length < 1) {
                    return;
                }
                ListDialogFragment.show(getActivity(), "请选择物业小区", villageNames, new OnListItemSelectedListener() {
                    @Override
                    public void onListItemSelected(String listItem, int position) {
                        // The dialog position indexes userInfos directly, which works because
                        // applyUserInfos filled villageNames in the same order.
                        LianDongUserInfo user = userInfos.get(position);
                        userId = user.getUserId();
                        villageNameView.setText(user.getPosition());
                        village = user.getPosition();
                    }
                });
                break;
            case R.id.create_password:
                loadPassword();
                break;
            case R.id.sms_share:
                // Sends the values from the latest selection and the latest successful
                // loadPassword.
                activity.sendPasswordSms(village,password);
                break;
            case R.id.weiXin_share:
                // The same message text is built in the records list's share option, so a change
                // here may need to be made there too.
                String msg = "前往“" + village + "”的临时通行密码为【" + password + "】,有效期为6小时，请妥善保管与使用";
                activity.shareHelper.shareText(msg);
                break;
            case R.id.password_copy:
                ClipData mClipData = ClipData.newPlainText("text", password);
                clipboardManager.setPrimaryClip(mClipData);
                ToastUtils.showText(getActivity(), "通行密码\t" + password + "\t复制成功");
                break;
        }
    }

    /*****************************************************
     * 业务逻辑
     *****************************************************/
    private void initData() {
        //获取所有绑定小区信息
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), R.string.network_unavailable);
            return;
        }
        showLoadingDialog();
        // Both the error and success paths dismiss the loading dialog shown just above.
        BusinessApi.getInstance().getCanBindCottages(new ResponseCallback<List<LianDongUserInfo>>() {
            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(List<LianDongUserInfo> result) {
                // The response can arrive after the fragment is detached; with no Activity, the
                // views and resources must not be touched.
                if(getActivity()==null)return;
                dismissLoadingDialog();
                userInfos = result;
                applyUserInfos();
            }
        });
    }

    /**
     * Requests a new password for the selected userId and reveals the share controls once it
     * arrives; the progress bar stays visible until a callback hides it.
     */
    private void loadPassword() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), R.string.network_unavailable);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        //申请生成临时开门密码
        BusinessApi.getInstance().createPassword(userId, new ResponseCallback<LianDongPasswordRecord>() {
            @Override
            public void onSuccess(LianDongPasswordRecord result) {
                // Guards against touching views after detach, for the same reason as in initData.
                if(getActivity()==null)return;
                if (result == null)
                    return;
                //生成密码后刷新已生成的密码列表
                activity.setNeedRefreshRecords(true);
                // The share area and the validity hint stay hidden until the first password is
                // created.
                progressBar.setVisibility(View.GONE);
                shareParent.setVisibility(View.VISIBLE);
                // Normalising null to "" keeps setText and the copy and share text from showing
                // "null".
                String passwordStr = (result.getPassword() == null ? "" : result.getPassword());
                passwordTextView.setText(passwordStr);
                password = passwordStr;
                passwordTextView.setTextColor(getResources().getColor(R.color.blue));
                timeHintView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                // Only the spinner is hidden; any password shown earlier and its share controls
                // remain as they were.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Must run after onCreateView has set rootView. It routes the five clickable views (SMS,
     * WeChat, copy, create, village name) to this fragment's onClick.
     */
    private void bindViews() {
        //分享父容器
        shareParent = (LinearLayout) rootView.findViewById(R.id.share_parent);
        //生成的临时密码
        passwordTextView = (TextView) rootView.findViewById(R.id.create_password_textView);
        //进度条
        progressBar = (LoopProgressBar) rootView.findViewById(R.id.password_progress);
        //选择的社区
        villageNameView = (TextView) rootView.findViewById(R.id.create_password_village_name);
        //有效时间提示
        timeHintView = (TextView) rootView.findViewById(R.id.create_password_time_hint);

        //设置分享事件监听
        rootView.findViewById(R.id.sms_share).setOnClickListener(this);
        rootView.findViewById(R.id.weiXin_share).setOnClickListener(this);
        //设置复制密码事件监听
        rootView.findViewById(R.id.password_copy).setOnClickListener(this);
        //设置申请密码事件监听
        rootView.findViewById(R.id.create_password).setOnClickListener(this);
        //设置选择小区事件监听
        villageNameView.setOnClickListener(this);
        //系统剪切板服务
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void applyUserInfos() {
        if (userInfos == null) return;
        // Sized to the whole list so that positions in the picker line up with userInfos.
        villageNames = new String[userInfos.size()];
        //遍历，取出居住的小区
        for (int i = 0; i < userInfos.size(); i++) {
            LianDongUserInfo user = userInfos.get(i);
            // A null entry stops the loop, so that slot and every later slot in villageNames stay
            // null.
            if (user == null) break;
            // The first entry becomes the default. For example, with three villages, userId and
            // village come from index 0 until the user picks row 1 or 2.
            if (i == 0) {
                userId = user.getUserId();
                village = user.getPosition();
                villageNameView.setText(village);
            }
            villageNames[i] = user.getPosition();
        }
    }
    /*****************************************************
     * 生命周期
     *****************************************************/

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        // The load is asynchronous, so its callbacks run after this method has returned.
        initData();
        // Used by the share handlers and by loadPassword to set the records-refresh flag.
        activity = (TemporaryThroughPasswordActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so the same widgets are returned and
        // found again.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.create_password_fragment, container, false);
        return rootView;
    }
}
