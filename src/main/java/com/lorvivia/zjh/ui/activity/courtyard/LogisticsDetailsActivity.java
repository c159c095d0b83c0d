/*
 * Shows the tracking history of one shipment. The company name and tracking number come from the
 * launching intent and are shown at once, while the list loads. onCreate asks BusinessApi for the
 * express detail using the shipper and logistic codes. The callback then switches the
 * LoadingLayout to empty, content or error. On success with rows, the header is refreshed from the
 * response and a new LogisticsDetailsAdapter fills the list.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.LogisticsDetailsBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.recyclerview.CommonRecyclerView;

import java.util.List;

import okhttp3.Request;

public class LogisticsDetailsActivity extends BaseActivity {

	@BindView(R.id.order_number_tv)
	TextView mOrderNumberTv;
	@BindView(R.id.list)
	CommonRecyclerView mRecyclerViewlist;
	@BindView(R.id.company_tv)
	TextView mCompanyTv;
	@BindView(R.id.loading_layout)
	LoadingLayout loadingLayout;

	@Override
	protected int getContentRes() {
		return R.layout.activity_logistics_details;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.setTitleText("物流详情");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		Intent intent = getIntent();
		String shipper_code = intent.getStringExtra("shipper_code");
		String logistic_code = intent.getStringExtra("logistic_code");
		String logistic_company_name = intent.getStringExtra("logistic_company_name");
		// These header values come from the intent and show while loading. A successful response
		// with rows overwrites them.
		mCompanyTv.setText(getString(R.string.delivery_company, logistic_company_name));
		mOrderNumberTv.setText(getString(R.string.delivery_order_number, logistic_code));
		// The loading state stays until the callback picks empty, content or error.
		loadingLayout.showLoading();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		mRecyclerViewlist.setLayoutManager(linearLayoutManager);
		mRecyclerViewlist.setItemAnimator(new DefaultItemAnimator());
		// TextUtils.isEmpty covers both a missing extra and an empty string, so both are sent as
		// "NO".
		if (TextUtils.isEmpty(shipper_code)) {
			shipper_code = "NO";
		}
		BusinessApi.getInstance().getExpressDetail(shipper_code, logistic_code, new ResponseCallback<LogisticsDetailsBean>() {
			@Override
			public void onSuccess(LogisticsDetailsBean bean) {
				List<LogisticsDetailsBean.RowsBean> datas = bean.getRows();
				// A null or empty row list counts as empty, and the header keeps the values from
				// the intent.
				if (datas == null || datas.size() == 0) {
					loadingLayout.showEmpty();
					return;
				}
				loadingLayout.showContent();
				// The shipper name and logistic code returned by the server replace the ones
				// passed in the intent.
				mCompanyTv.setText(getString(R.string.delivery_company, bean.getShipper_name()));
				mOrderNumberTv.setText(getString(R.string.delivery_order_number, bean.getLogistic_code()));
				// The adapter is built only here, so the list stays without an adapter on the
				// empty and error paths.
				LogisticsDetailsAdapter adapter = new LogisticsDetailsAdapter(LogisticsDetailsActivity.this, datas);
				mRecyclerViewlist.setAdapter(adapter);
			}

			@Override
			public void onError(Request call, ResponseException ex) {
				// Any request failure only switches to the error view. The header still shows the
				// intent's values.
				loadingLayout.showError();
			}
		});
	}
}
