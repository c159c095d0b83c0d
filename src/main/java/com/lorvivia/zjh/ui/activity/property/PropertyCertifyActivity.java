/*
 * Lists the logged-in user's houses from BusinessApi.getAllPlanHourse. Tapping a house opens
 * BindPropertyActivity with request code 88. When that screen returns, this one either finishes or
 * reloads the list. Leaving the screen depends on the "action" extra. With it, the launching
 * intent goes back to the caller as RESULT_OK. Without it, MainActivity is started. The houses
 * list mirrors the last non-empty response and is handed whole to BindPropertyActivity.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.UserHouseBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.property.payment.UserHouseAdapter;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;
import com.lorvivia.zjh.ui.view.recyclerview.TopSpacingDecoration;
import com.lorvivia.zjh.utils.WindowUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PropertyCertifyActivity extends BaseActivity implements CommonRecyclerView.OnItemClickListener {
    @BindView(R.id.recycler_view)
    CommonRecyclerView recyclerView;

    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    private UserHouseAdapter adapter;

    /**
     * Replaced only by a non-empty response, so an empty reply leaves the previous houses here and
     * in the adapter.
     */
    private List<UserHouseBean> houses = new ArrayList<>();

    private void exitCertify() {
        if (getIntent() != null && getIntent().getStringExtra("action") != null) {
            Intent intent = getIntent();
            // The launching intent itself becomes the result data, so the caller receives the
            // "action" extra together with any other extras it sent.
            intent.putExtra("action", getIntent().getStringExtra("action"));
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(PropertyCertifyActivity.this, MainActivity.class);
            boolean fromSettingPwd = getIntent().getBooleanExtra("from_settingpwd", false);
            // Only when coming from password setup does MainActivity get the extras that select
            // page index 4.
            if (fromSettingPwd) {
                intent.putExtra("from_where", "IdentityAuthenticationActivity");
                intent.putExtra("show_page_index", 4);
            }
            startActivity(intent);
            finish();
        }
    }

    private void startBindActivity(int pos) {
        Intent intent = new Intent(PropertyCertifyActivity.this, BindPropertyActivity.class);
        // The whole list plus the tapped position is sent, not a single bean. The cast works
        // because houses is an ArrayList, which is Serializable.
        intent.putExtra("user_house_bean", (Serializable) houses);
        intent.putExtra("size", houses.size());
        intent.putExtra("position", pos);
        intent.putExtra("action", getIntent().getStringExtra("action"));
        intent.putExtra("from_settingpwd", getIntent().getBooleanExtra("from_settingpwd", false));
        intent.putExtra("property_certify", true);
        // Request code 88 is the only code handled in onActivityResult.
        startActivityForResult(intent, 88);
    }

    /**
     * showLoading true uses the submit dialog, which is used for reloads after
     * BindPropertyActivity returns. False uses the loading layout's full-page state, which is used
     * for the first load. Without login info nothing is requested and the layout keeps its current
     * state.
     */
    private void loadHouses(final boolean showLoading) {
        if (ZJHApplication.getInstance().getLoginInfo() == null) {
            return;
        }
        BusinessApi.getInstance().getAllPlanHourse(new ResponseCallback<List<UserHouseBean>>() {
            @Override
            public void onBefore(okhttp3.Request request) {
                if (showLoading) {
                    showSubmitDialog(R.string.xlistview_header_hint_loading);
                } else {
                    loadingLayout.showLoading();
                }
            }

            @Override
            public void onSuccess(List<UserHouseBean> responses) {
                // Callbacks can arrive after the activity starts finishing, so views are not
                // touched then.
                if (isFinishing()) {
                    return;
                }
                if (responses == null || responses.size() == 0) {
                    loadingLayout.showEmpty();
                } else {
                    houses.clear();
                    houses.addAll(responses);
                    loadingLayout.showContent();
                    adapter.setItems(responses);
                }
            }

            @Override
            public void onError(okhttp3.Request request, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                loadingLayout.showError();
            }

            @Override
            public void onAfter() {
                if (isFinishing()) {
                    return;
                }
                // The dialog is dismissed only when it was shown; the loading layout's final state
                // is already set in onSuccess or onError.
                if (showLoading) {
                    dismissSubmitDialog();
                }
            }
        });
    }

    private void initData() {
        loadHouses(false);
    }

    private void initView() {
        ZJHApplication mZJHApplication = ZJHApplication.getInstance();
        mZJHApplication.getLoginInfo();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PropertyCertifyActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new UserHouseAdapter(PropertyCertifyActivity.this);
        recyclerView.setAdapter(adapter);

        // Adds a 12dp top spacing to each row.
        recyclerView.addItemDecoration(new TopSpacingDecoration(WindowUtils.dpToPx(PropertyCertifyActivity.this, 12.0F)));
        recyclerView.setOnItemClickListener(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleWithBack(R.string.property_certification, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PropertyCertifyActivity.this.exitCertify();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + " requestCode= " + requestCode + " resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // After binding, RESULT_OK with an "action" extra closes this screen as well. Every other
        // outcome, including a cancel, reloads the list with the dialog.
        switch (requestCode) {
            case 88:
                if (resultCode == Activity.RESULT_OK) {
                    if (getIntent() != null && getIntent().getStringExtra("action") != null) {
                        finish();
                    } else {
                        loadHouses(true);
                    }
                } else {
                    loadHouses(true);
                }
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same exit path as the title arrow before the default back handling
        // runs.
        exitCertify();
        super.onBackPressed();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_property_bill;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        initView();
        initData();
    }

    @Override
    public void onItemClick(int position, View v) {
        // The position indexes the adapter's items, and startBindActivity uses the same position
        // in houses. The two line up because both are filled from the same response in onSuccess.
        UserHouseBean bean = adapter.getItems().get(position);
        if (bean == null) {
            return;
        }
        startBindActivity(position);
    }
}
