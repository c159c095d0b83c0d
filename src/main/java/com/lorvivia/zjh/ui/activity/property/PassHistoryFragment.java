/*
 * Lists the current user's visitor passes in a pull-to-refresh list that also pages with pull-up.
 * The first load in initData fetches one page of PAGE_SIZE; a pull-down calls refresh, and a
 * pull-up calls loadMore. Each entry point sets loadMode before calling loadPasses, and the shared
 * response callback reads loadMode to choose between replacing the list and appending to it.
 * Tapping a row opens the detail activity with that PassBean, and the apply fragment calls refresh
 * after issuing a new pass.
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
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.utils.DateUtils2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

@SuppressLint("InflateParams")
public class PassHistoryFragment extends BaseFragment {

	private PullToRefreshListView listView;
	private PassHistoryAdapter passAdapter;
	private View rootView;
	/**
	 * Page size for the first load and for load-more requests; refreshes that send sincePassID
	 * send no limit.
	 */
	private static final Integer PAGE_SIZE = 15;
	/**
	 * The single backing list read by the adapter; it is changed only in the loadPasses success
	 * callback.
	 */
	private List<PassBean> passes = new ArrayList<PassBean>();
	/**
	 * Being static, this value is shared by every instance of the fragment, and the callback reads
	 * whatever value was set most recently.
	 */
	private static int loadMode = 3;// 加载模式1refresh，2loadmore,3第一次加载

	private TextView emptyView;

	private void initData() {
		passAdapter = new PassHistoryAdapter();
		ListView mlistView = listView.getRefreshableView();
		mlistView.setAdapter(passAdapter);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
				// The refreshable ListView counts its header row as position 0, so data rows start
				// at 1 and are offset by one into passes.
				if (position > 0) {
					PassBean bean = passAdapter.getItem(position - 1);
					Intent intent = new Intent(getActivity(),
							PassApplyDetailActivity.class);
					intent.putExtra("passbean", bean);
					startActivity(intent);
				}
			}
		});

		// Mode 3 makes the callback replace the list and clear it when the result is empty, so the
		// empty view can appear on first load.
		loadMode = 3;
		loadPasses(PAGE_SIZE, null, null, true);
	}

	/**
	 * The type is fixed at 1 to match the passes created by the apply screen, and each paging ID
	 * is added only when non-null.
	 */
	private Map<String, Object> buildListParams(Integer limit, Long sincePassId,
			Long maxPassId) {
		Map<String, Object> params = new HashMap<String, Object>();
		LoginJsonBean info = ZJHApplication.getInstance().getLoginInfo();
		if (info != null) {
			Long userId = info.getUserID();
			if (userId != null) {
				params.put("userID", userId);
			}
		}

		params.put("type", 1);

		if (limit != null) {
			params.put("limit", limit);
		}

		if (sincePassId != null) {
			params.put("sincePassID", sincePassId);
		}

		if (maxPassId != null) {
			params.put("maxPassID", maxPassId);
		}

		return params;
	}

	private void initViews() {
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.ll_reply_history_list);
		emptyView = (TextView) rootView.findViewById(R.id.pass_listview_empty);
		// BOTH enables pull-down refresh and pull-up load-more; the labels set below apply only to
		// the bottom (load-more) indicator.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.xlistview_footer_hint_normal));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.xlistview_footer_hint_loading));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.xlistview_footer_hint_ready));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});
	}

	/**
	 * An empty list sends no request, so a pull-up then gets no callback.
	 */
	private void loadMore() {
		if (passes != null && passes.size() > 0) {
			loadMode = 2;
			// The last loaded pass's ID is sent as maxPassID to ask for the next page.
			PassBean bean = passes.get(passes.size() - 1);
			Long maxPassId = bean.getPassID();
			loadPasses(PAGE_SIZE, null, maxPassId, false);
		}
	}

	/**
	 * Reads passes directly, so notifyDataSetChanged must follow every change to that list.
	 */
	public class PassHistoryAdapter extends BaseAdapter {
		@Override
		public PassBean getItem(int position) {
			return passes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return passes.size();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = null;
			PassHistoryViewHolder holder = null;

			// Recycled rows reuse the holder stored in the view tag, so findViewById runs only for
			// newly inflated rows.
			if (convertView == null) {
				holder = new PassHistoryViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.reply_history_list_item, null, false);
				holder.contentText = (TextView) view
						.findViewById(R.id.tv_repply_history_content);
				holder.timeText = (TextView) view
						.findViewById(R.id.tv_repply_history_time);
				holder.statusImage = (ImageView) view
						.findViewById(R.id.iv_apply_history_status);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (PassHistoryViewHolder) view.getTag();
			}
			PassBean bean = passes.get(position);
			if (bean != null) {
				holder.contentText.setText(bean.getPosition());
				// passTime is multiplied by 1000 before formatting, which converts a time in
				// seconds to milliseconds.
				holder.timeText.setText(DateUtils2.format(bean.getPassTime() * 1000l, "yyyy-MM-dd"));
				// Status 1, 2 and 3 map to the not-used, used and out-of-date images; any other
				// value leaves whatever image the recycled row already had.
				switch (bean.status) {
				case 3:
					holder.statusImage
							.setImageResource(R.drawable.status_out_of_date);
					break;
				case 2:
					holder.statusImage
							.setImageResource(R.drawable.status_has_used);
					break;
				case 1:
					holder.statusImage
							.setImageResource(R.drawable.status_not_used);
					break;
				default:
					break;
				}

			}
			return view;
		}
	}

	private void showList() {
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	private void showEmpty() {
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns without any request or callback when no login info or user ID exists, so any open
	 * refresh indicator is not completed there.
	 */
	public void loadPasses(Integer limit, Long sincePassId, Long maxPassId,
						   final boolean showLoading) {
		if (ZJHApplication.getInstance().getLoginInfo() == null) {
			return;
		}
		if(ZJHApplication.getInstance().getLoginInfo().getUserID() == null){
			return;
		}
		if (showLoading) {
			showLoadingDialog();
		}

		Map<String, Object> params = buildListParams(limit, sincePassId,
				maxPassId);
		BusinessApi.getInstance().getPassList(params,
				new ResponseCallback<PassListBean>() {

					@Override
					public void onSuccess(PassListBean result) {
						if (getActivity() == null) {
							return;
						}
						if (showLoading) {
							dismissLoadingDialog();
						}
						// Completes the pull indicator before the null check, so it stops even
						// when the result is empty.
						listView.onRefreshComplete();
						if (result == null) {
							return;
						}
						List<PassBean> rows = result.getRows();
						if (rows != null && rows.size() > 0) {
							switch (loadMode) {
							case 1:
								passes.clear();
								passes.addAll(rows);
								break;
							case 2:
								// The first row of each load-more page is dropped before
								// appending; a page of one row therefore adds nothing.
								rows.remove(0);
								passes.addAll(rows);
								break;
							case 3:
								passes.clear();
								passes.addAll(rows);
								break;
							default:
								break;
							}
						} else if (loadMode == 3) {
							passes.clear();
						}
						// The list and empty views are switched from the final size, so a load
						// that adds nothing keeps the current view.
						passAdapter.notifyDataSetChanged();
						if (passes.size() > 0) {
							showList();
						} else {
							showEmpty();
						}
					}

					@Override
					public void onError(Request arg0,
							ResponseException error) {

						// Like the success path, a detached fragment skips all UI work; the list
						// contents stay unchanged on error.
						if (getActivity() == null) {
							return;
						}

						if (showLoading) {
							dismissLoadingDialog();
						}
						listView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_visitor_reply_history,
				null);
		return rootView;
	}

	/**
	 * A non-empty list asks for passes since the last loaded ID with no limit and then replaces
	 * the whole list with the result (mode 1).
	 */
	public void refresh() {
		if (passes != null && passes.size() > 0) {
			loadMode = 1;
			PassBean bean = passes.get(passes.size() - 1);
			Long sincePassId = bean.getPassID();
			loadPasses(null, sincePassId, null, false);
		} else {
			if (passes == null) {
				passes = new ArrayList<PassBean>();
			}

			// An empty list falls back to a first-page load without the loading dialog.
			loadMode = 3;
			loadPasses(PAGE_SIZE, null, null, false);
		}
	}

	public class PassHistoryViewHolder {
		private TextView contentText;
		private TextView timeText;
		private ImageView statusImage;
	}

}
