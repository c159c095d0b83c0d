/*
 * Shows the current user's type 2 pass records in a pull-to-refresh list, fifteen per request.
 * Pull-down and the first load both go through reloadList, which requests from offset 0 and
 * replaces the list. Pull-up requests from the current list size and appends. The static loadMode,
 * set just before each request, tells the shared callback which of the two to do. After each
 * successful response either the list or an empty-state text is shown, and tapping a row opens a
 * screen for that record.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PassBean;
import com.lorvivia.zjh.bridge.PassListBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.DateUtils2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 物品放行申请记录
 */
@SuppressLint("InflateParams")
public class ThingsPassHistoryActivity extends BaseActivity{

	/**
	 * With 15 per page, after two full pages loadNextPage asks for start 30.
	 */
	private static final Integer PAGE_SIZE = 15;
	// 1: pull-down refresh, 2: load next page, 3: initial load
	private static int loadMode = 3;
	private PullToRefreshListView listView;
	private TextView emptyView;

	private long total;
	private List<PassBean> passBeans = new ArrayList<PassBean>();
	private PassHistoryAdapter adapter;

	/**
	 * limit is left out when null; start is an offset into the whole record list, not a page
	 * number.
	 */
	private Map<String,Object> buildListParams(Integer limit,int start) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
		if(loginJsonBean!=null) {
			Long userID = loginJsonBean.getUserID();
			if(userID!=null)
				paramMap.put("userID",userID);
		}
		// Type 2 matches the value sent when a goods pass is applied for.
		paramMap.put("type", 2);
		if(limit!=null){
			paramMap.put("limit",limit);
		}
		paramMap.put("start",start);
		return paramMap;
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_visitor_reply_history;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		// The first load goes through reloadList, so it runs in mode 1.
		reloadList();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.setTitleText(R.string.apply_history);
	}

	private void initData() {
		adapter = new PassHistoryAdapter();
		ListView actualListView = listView.getRefreshableView();
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The inner ListView counts the pull-to-refresh header as row 0, so taps on it are
				// skipped and the other positions shift down by one to index passBeans.
				if(position > 0){
					position--;
					PassBean bean = adapter.getItem(position);
					Intent intent = new Intent(ThingsPassHistoryActivity.this, ThingsOrderSuccessActivity.class);
					// FROM_WHERE 2 tells the success screen it was opened from history with a
					// stored record, not with a fresh application result.
					intent.putExtra(ThingsOrderSuccessActivity.FROM_WHERE, 2);
					intent.putExtra("passbean", bean);
					startActivity(intent);
				}
			}
		});
	}

	private void initView() {
		listView = (PullToRefreshListView)findViewById(R.id.ll_reply_history_list);
		emptyView = (TextView)findViewById(R.id.pass_listview_empty);

		// BOTH enables pull-down to reload and pull-up to load the next page; the pull and release
		// labels are set on the end loading layout only.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.xlistview_footer_hint_normal));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.xlistview_footer_hint_ready));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reloadList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNextPage();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the detail screen for the record at the given position, used as-is as an
				// index into passBeans.
				PassBean passBean = passBeans.get(position);
				Intent intent = new Intent(ThingsPassHistoryActivity.this, PassApplyDetailActivity.class);
				intent.putExtra("passbean", passBean);
				startActivity(intent);
			}
		});
	}

	public class ViewHolder {
		ImageView  iconView;
		TextView   contentView;
		TextView   timeView;
		ImageView  statusView;
	}

	public class PassHistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return passBeans.size();
		}

		@Override
		public PassBean getItem(int position) {
			return passBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view has its child views looked up once and stored as its
			// tag, and a reused view takes them back from the tag.
			ViewHolder holderView = null;
			if (convertView == null) {
				holderView = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(ThingsPassHistoryActivity.this);
				convertView = inflater.inflate(R.layout.reply_history_list_item,null , false);
				holderView.iconView = (ImageView)convertView.findViewById(R.id.iv_apply_history_icon);
				holderView.contentView = (TextView)convertView.findViewById(R.id.tv_repply_history_content);
				holderView.timeView = (TextView)convertView.findViewById(R.id.tv_repply_history_time);
				holderView.statusView = (ImageView)convertView.findViewById(R.id.iv_apply_history_status);
				convertView.setTag(holderView);
			}else{
				holderView = (ViewHolder)convertView.getTag();
			}
			PassBean passBean = passBeans.get(position);
			// A null record leaves the recycled row showing what it had before.
			if(passBean!=null){
				holderView.contentView.setText(passBean.getThings());
				// passTime is in seconds and is scaled to milliseconds before being formatted as a
				// day.
				holderView.timeView.setText(DateUtils2.format(passBean.getPassTime() * 1000L,"yyyy-MM-dd"));
				// 1: unused, 2: used, 3: expired
				switch (passBean.status){
					case 3:
						holderView.statusView.setImageResource(R.drawable.icon_yishixiao);
						break;
					case 2:
						holderView.statusView.setImageResource(R.drawable.icon_yishiyong);
						break;
					case 1:
						holderView.statusView.setImageResource(R.drawable.icon_weishiyong);
						break;
				}
			}
			return convertView;
		}
	}



	/**
	 * The list and the empty text are shown one at a time; each successful response picks one
	 * based on the list size.
	 */
	private void showEmptyView() {
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	private void dismissEmptyView() {
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	public void loadPassList(Integer pageSize,  int start) {
		showLoadingDialog();
		Map<String,Object> paramMap = buildListParams(pageSize, start);
		BusinessApi.getInstance().getPassList(paramMap, new ResponseCallback<PassListBean>() {
			@Override public void onSuccess(PassListBean data) {
				dismissLoadingDialog();
				// The loading dialog and refresh indicator are reset before the null check, so
				// they clear on every successful response.
				listView.onRefreshComplete();
				if(data==null){
					return;
				}
				total = data.getTotal().intValue();
				List<PassBean> passes = data.getRows();
				if(passes!=null){
					// Modes 1 and 3 replace the list and mode 2 appends. A null rows field leaves
					// the list as it was but still refreshes the adapter and the empty state.
					switch (loadMode){
						case 1:
							passBeans.clear();
							passBeans.addAll(passes);
							break;
						case 3:
							passBeans.clear();
							passBeans.addAll(passes);
							break;
						case 2:
							passBeans.addAll(passes);
							break;
					}
				}
				adapter.notifyDataSetChanged();
				if(passBeans.size()<=0){
					showEmptyView();
				}else{
					dismissEmptyView();
				}
			}

			@Override public void onError(Request call, ResponseException exception) {
				// On error the list keeps its contents; only the loading indicators stop.
				dismissLoadingDialog();
				listView.onRefreshComplete();
			}
		});
	}

	public void reloadList() {
		// The mode is set before the request because the callback reads it only when the response
		// arrives.
		loadMode = 1;
		loadPassList(PAGE_SIZE, 0);
	}

	private void loadNextPage() {
		// The offset is the number of records already held, so each call continues after the last
		// one received.
		if(passBeans !=null){
			loadMode = 2;
			loadPassList(PAGE_SIZE,passBeans.size());
		}
	}
}
