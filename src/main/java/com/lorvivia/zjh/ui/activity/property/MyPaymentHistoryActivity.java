/*
 * Lists the logged-in user's fees in a pull-to-refresh list with unpaid fees first, and opens a
 * fee's detail page in an in-app browser when a row is tapped. onCreate runs initView, which finds
 * the list and wires the refresh and click handlers, and then initData, which creates the adapter
 * and starts the first load. loadFees fetches the user's fee list, replaces the shared fees list,
 * sorts it by status and toggles the empty view, and the adapter reads that same list. A RESULT_OK
 * return from the detail page triggers a new refresh.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.FeeBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class MyPaymentHistoryActivity extends BaseActivity {
	/**
	 * These status codes are compared against FeeBean.status in the adapter, and their numeric
	 * order is also what puts unpaid fees before paid ones in the comparator.
	 */
	private static final Integer STATUS_UNPAID = 1;
	private static final Integer STATUS_PAID = 2;
	
    private List<FeeBean> fees = new ArrayList<FeeBean>();

	private FeeAdapter feeAdapter;
	private LayoutInflater inflater;
	private PullToRefreshListView listView;
	private LinearLayout emptyView;
	/**
	 * Identifies the detail-page launch so onActivityResult can tell its result apart from other
	 * results.
	 */
	private int requestCode = 17;

	private void initData() {
		// inflater and feeAdapter are created here, after initView has found listView; getView
		// depends on inflater being set.
		inflater = LayoutInflater.from(this);
		feeAdapter = new FeeAdapter();
		listView.setAdapter(feeAdapter);

		showLoadingDialog();
		// All-null filters request the fee list without status or time bounds; the refresh
		// listener uses the same call.
		loadFees(null, null, null);
		
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.my_payment_history_list);
		emptyView = (LinearLayout) findViewById(R.id.listview_empty);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadFees(null, null, null);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one to map the list position to an index in fees, so the row at
				// position 1 is fees.get(0).
				FeeBean fee = fees.get(position - 1);

				Intent intent = new Intent();
				intent.setClass(MyPaymentHistoryActivity.this, WebBrowserActivity.class);
				Long fee_id = fee.getHtid();
				String url = "https://webapp.example/wuye/fee/info/";
				// Without an id, the base url is used as it is.
				if (fee_id != null) {
					url = "https://webapp.example/wuye/fee/info/"
							+ fee_id.toString();
				}

				Map<String, Object> urlParams = new HashMap<>();
				LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
				// userID and month are added only when a logged-in user id exists; otherwise the
				// url is opened without parameters.
				if (loginInfo != null) {
					Long userId = loginInfo.getUserID();
					if (userId != null) {
						urlParams.put("userID", userId);
						urlParams.put("month", fee.getMonth());
					}
				}

				intent.putExtra("extra_url", RequestParamsHelper.appendParams(url, urlParams));
				startActivityForResult(intent, requestCode);
			}
		});

	}

	/**
	 * The parameters are passed to the request unchanged, and null means no filter for that field.
	 */
	public void loadFees(Integer status, Long beginTime, Long endTime) {
		listView.setRefreshing();
		LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
		// When there is no login info or no user id, no request is made.
		if (loginInfo != null) {
			Long userId = loginInfo.getUserID();
			if (userId != null) {
				BusinessApi.getInstance().getFeeList(userId, status, beginTime, endTime, new ResponseCallback<List<FeeBean>>() {
					@Override
					public void onSuccess(List<FeeBean> result) {
						// Both callbacks stop here when the activity is finishing, so a late
						// response doesn't touch its views.
						if (isFinishing()) {
							return;
						}

						dismissLoadingDialog();

						// A null result keeps the previous list on screen.
						if (result == null) {
							return;
						}

						if (fees == null) {
							fees = new ArrayList<>();
						}

						fees.clear();
						fees.addAll(result);

						// 按状态排序
						Collections.sort(fees, new FeeStatusComparator());
						feeAdapter.notifyDataSetChanged();
						// The empty view is shown only when the new result contains no fees.
						if (fees != null && fees.size() <= 0) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
						listView.onRefreshComplete();
					}

					@Override
					public void onError(Request call, ResponseException e) {
						if (isFinishing()) {
							return;
						}

						dismissLoadingDialog();
						listView.onRefreshComplete();
					}
				});
			}
		}
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_my_payment_history;
	}

	@Override
	protected void initTitle() {
		super.initTitle();

		mTitleBuilder.setTitleText(R.string.my_pament_history);
	}

	@Override
	protected void onActivityResult(int requestCodes, int resultCodes, Intent data) {
		// Only a RESULT_OK from the detail page triggers a refresh; other results for this request
		// code are ignored, and other request codes go to the superclass.
		if (requestCodes == requestCode) {
			if (resultCodes == RESULT_OK) {
				listView.autoRefresh();
			}
		} else {
			super.onActivityResult(requestCodes, resultCodes, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
	}

	private class ViewHolder {
		private TextView titleView;
		private TextView addressView;
		private TextView statusView;
	}

	private class FeeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return fees.size();
		}

		@Override
		public FeeBean getItem(int position) {
			return fees.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Recycled rows reuse the holder stored in the view's tag, so the three text views are
			// looked up only once per inflated row.
			if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.my_payment_history_list_item, parent, false);
                holder = new ViewHolder();
        		holder.titleView = (TextView) convertView.findViewById(R.id.tv_my_payment_title);
        		holder.addressView = (TextView) convertView.findViewById(R.id.tv_my_payment_address);
        		holder.statusView = (TextView) convertView.findViewById(R.id.tv_my_payment_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


			FeeBean fee = getItem(position);
			if (fee != null) {
				// A null amount becomes an empty string, so month 5 with amount 100 gives the
				// title 5物业费  ¥100, and with no amount the title ends at ¥.
				String fee_count = (fee.getAmount() == null ? "" : fee.getAmount()).toString();
				
				fee_count = fee.getMonth().toString() + "物业费" + "  ¥"
						+ fee_count;
				holder.titleView.setText(fee_count);
				
				holder.addressView.setText(fee.address);
				// Calling equals on the Integer constants means a null status matches neither
				// branch.
				if (STATUS_UNPAID.equals(fee.status)) {
					holder.statusView.setText(R.string.not_payed);
					holder.statusView.setTextColor(getResources().getColor(R.color.text_color5));
					holder.statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.status_not_resolved, 0, 0, 0);
				} else if (STATUS_PAID.equals(fee.status)) {
					holder.statusView.setText(R.string.has_payed);
					holder.statusView.setTextColor(getResources().getColor(R.color.text_green));
					holder.statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.status_being_solved, 0, 0, 0);
				}
			}
			return convertView;
		}
	}
	
	/**
	 * 未支付的费用在已支付的费用之前
	 */
	private static class FeeStatusComparator implements Comparator<FeeBean> {

		@Override
		public int compare(FeeBean lhs, FeeBean rhs) {
			if (lhs != null && rhs != null) {
				try {
					// Subtracting the status codes sorts in ascending order: unpaid (1) minus paid
					// (2) is -1, so unpaid fees come first; a pair involving a null bean compares
					// as equal.
					return lhs.status - rhs.status;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			return 0;
		}
		
	}
}
