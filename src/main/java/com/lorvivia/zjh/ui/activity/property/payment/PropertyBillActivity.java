/*
 * Shows the logged-in user's property fee bills in a list and opens a web bill page for the tapped
 * room. onCreate binds the views, builds the list in initView and then calls loadBills. loadBills
 * fills the adapter from the response callback and switches the LoadingLayout between loading,
 * error, empty and content states. Coming back from an activity started for a result reloads the
 * list under a modal dialog instead of the full loading layout. The title bar's right button opens
 * the payment history screen.
 */
package com.lorvivia.zjh.ui.activity.property.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.PropertyBillBean;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;
import com.lorvivia.zjh.ui.view.recyclerview.TopSpacingDecoration;
import com.lorvivia.zjh.utils.WindowUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.List;

import okhttp3.Request;

public class PropertyBillActivity extends BaseActivity implements CommonRecyclerView.OnItemClickListener {

    @BindView(R.id.recycler_view)
    CommonRecyclerView recyclerView;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    /**
     * Set in initView, which onCreate runs before initData; loadBills' success callback calls
     * adapter.setItems, so reversing that order would reach a null adapter.
     */
    private PropertyBillAdapter adapter;

    @Override
    protected int getContentRes() {
        return R.layout.activity_property_bill;
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        // The right-side text button opens PaymentRecordActivity with room_id 0 rather than the id
        // of a particular room.
        mTitleBuilder.setTitleBar(0, null, null, getString(R.string.bill_order), 0, 0, getString(R.string.payment_history), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PropertyBillActivity.this, PaymentRecordActivity.class);
                        intent.putExtra("room_id", 0);
                        startActivity(intent);
                    }
                }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reloads whatever requestCode or resultCode arrive, so the list refreshes after the bill
        // web page closes whether or not anything was paid; true keeps the current list visible
        // under a dialog.
        loadBills(true);

        ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + " requestCode= " + requestCode + " resultCode = " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        initView();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end uses the same key as page start in onResume, so the two calls stay paired.
        AnalyticsHelper.onPageEnd(this, "me_paybill");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.onPageStart(this, "me_paybill");
    }

    @Override
    public void onItemClick(int position, View view) {
        // position is used directly as an index into the adapter's current items, and a null entry
        // is ignored.
        List<PropertyBillBean> items = adapter.getItems();
        PropertyBillBean bean = items.get(position);
        if (bean == null) {
            return;
        }
        openBillWebPage(bean.getRoom_id());
    }

    private void openBillWebPage(long roomId) {
        // 这里要跳转网页版的物业账单，url需要传拼接动态产生
        Intent intent = new Intent(this, NoTitleBrowserActivity.class);
        // The room id is appended as the htid query parameter, so room 42 ends the address with
        // htid=42.
        intent.putExtra("extra_url",
                "https://service.example/#/bill-index?role=owner&htid=" + roomId);
        // Starting for a result makes the return pass through onActivityResult, which triggers the
        // refresh.
        startActivityForResult(intent, 1);
    }

    private void initData() {
        loadBills(false);
    }

    // showDialog: show a submit dialog instead of the full loading layout (used when refreshing)
    private void loadBills(final boolean showDialog) {
        // Without login info nothing is requested and no loading state is shown, so the layout
        // stays in its initial state.
        if (ZJHApplication.getInstance().getLoginInfo() == null) {
            return;
        }
        Long userID = ZJHApplication.getInstance().getLoginInfo().getUserID();
        BusinessApi.getInstance().getMainPropertyFeeBillList(userID, new ResponseCallback<List<PropertyBillBean>>() {
            @Override
            public void onAfter() {
                // The isFinishing checks in these callbacks keep a response that arrives while the
                // screen is closing from touching its views.
                if (isFinishing()) {
                    return;
                }
                // Only the refresh path opened a dialog in onBefore, so only that path dismisses
                // one.
                if (showDialog) {
                    dismissSubmitDialog();
                }
            }

            @Override
            public void onBefore(Request request) {
                if (showDialog) {
                    showSubmitDialog(R.string.xlistview_header_hint_loading);
                } else {
                    loadingLayout.showLoading();
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                // An error replaces whatever was shown, including a list that was already loaded
                // before a refresh.
                loadingLayout.showError();
            }

            @Override
            public void onSuccess(List<PropertyBillBean> result) {
                if (isFinishing()) {
                    return;
                }
                // Null and empty results both count as no bills, so only a non-empty list reaches
                // the adapter.
                if (result == null || result.size() == 0) {
                    loadingLayout.showEmpty();
                    return;
                }
                loadingLayout.showContent();

                adapter.setItems(result);
            }
        });
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new PropertyBillAdapter(this);
        recyclerView.setAdapter(adapter);

        // 12 dp is converted to pixels for the screen density and used as the spacing above items.
        recyclerView.addItemDecoration(new TopSpacingDecoration(WindowUtils.dpToPx(this, 12f)));

        recyclerView.setOnItemClickListener(this);
    }
}
