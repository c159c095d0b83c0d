/*
 * Shows the user's generated temporary passwords as a paged list with pull-to-refresh and
 * scroll-to-load-more, and lets unused ones be copied or shared. initData resets paging to page 0,
 * and loadRecords requests pages of 10 using userId from AccountManager. A sequence number makes
 * sure only the newest request's response changes the list. The host activity's needRefreshRecords
 * flag makes the list reload from page 0 when the tab becomes visible, and the adapter shows or
 * hides row controls by each record's status.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.LianDongPasswordRecord;
import com.lorvivia.zjh.data.account.AccountManager;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.recyclerview.model.BaseRecyclerAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.module.recyclerview.view.LinearDividerDecoration;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.view.dialog.ListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class CreatePasswordFragmentRecords extends BaseFragment{

	private View rootView;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private TextView emptyView;

	/**
	 * The next page to request. initData resets it to 0, and it advances only after a successful
	 * response.
	 */
	private int pageIndex = 0;
	/**
	 * Set when a response returns fewer than 10 records, or null. It blocks further loads until
	 * initData clears it.
	 */
	private boolean noMoreData = false;
	/**
	 * Keeps the scroll listener from starting a second load while one is pending.
	 */
	private boolean loading = false;
	/**
	 * Incremented for each request; a response whose captured seq no longer matches is ignored.
	 */
	private int requestSeq = 0;

	/**
	 * The same list instance is passed to the adapter and is mutated in place by loadRecords.
	 */
	private List<LianDongPasswordRecord> records = new ArrayList<LianDongPasswordRecord>();
	private PasswordRecordAdapter adapter;
	private String [] shareOptions = {"发送给微信好友","通过短信发送"};
	private String userId;

	private LinearLayoutManager layoutManager;
	/**
	 * Updated in onScrolled and read when scrolling stops, to decide whether the user dragged up
	 * at the list's end.
	 */
	private int lastVisiblePosition, scrollDy;

	private ClipboardManager clipboardManager;

	/**
	 * Becomes true at the end of initViews; initData does nothing before that.
	 */
	private boolean viewReady = false;

	private TemporaryThroughPasswordActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView == null)
			rootView = inflater.inflate(R.layout.fragment_password_records, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stored before initData runs, because initData clears the refresh flag on it.
		activity = (TemporaryThroughPasswordActivity) getActivity();
		userId = AccountManager.getInstance().getUserId();
		clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		// initViews must come first: setupListeners uses the views it creates, and initData checks
		// the viewReady flag it sets.
		initViews();
		setupListeners();
		initData();
	}

	/**
	 * When the tab becomes visible and CreatePasswordFragment has flagged new data, the list
	 * reloads from page 0.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		//生成了新密码后显示该界面，需要刷新
		if(isVisibleToUser && activity.isNeedRefreshRecords()) {
			initData();
		}
	    super.setUserVisibleHint(isVisibleToUser);
	}

	private void initData() {
		//view没有创建完成时会造成空指针异常，view准备完成后该变量才设为true，为false时直接return
		if(!viewReady) return;
		pageIndex = 0;
		noMoreData = false;
		// Clearing the flag here means a later tab switch won't reload again until another
		// password is created.
		activity.setNeedRefreshRecords(false);
		loadRecords();
	}

	private void setupListeners() {
		//刷新事件
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData();
			}
		});
		//滚动事件
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// The top of the first visible child is 0 only when the list is scrolled fully up;
				// a negative value means it is partly scrolled off.
				int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
				refreshLayout.setEnabled(topRowVerticalPosition >= 0);//滑动到第一个item，则开启刷新功能

				// Loads more only when scrolling has stopped, the last visible position is the
				// final item, the last scroll moved downward (dy > 0) and no request is pending.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&&  lastVisiblePosition + 1 == adapter.getItemCount()) {
					//滚动到底部，如果上拉则加载更多
					if(scrollDy > 0 && !loading)
						loadRecords();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Positive dy means content moved up, i.e. the user dragged toward the end of the
				// list.
				scrollDy = dy;
				lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
			}
		});
	}

	private void initViews() {
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.records_swipeRefreshLayout);
		refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
		refreshLayout.setColorSchemeResources(R.color.main_blue, R.color.text_light_blue_grey, R.color.orange, R.color.green);
		refreshLayout.setProgressViewOffset(false, 0, DensityUtils.dpToPx(getActivity(), 20.0F));
		recyclerView = (RecyclerView) rootView.findViewById(R.id.records_RecyclerView);
		layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new LinearDividerDecoration(getActivity(), 1));
		recyclerView.addItemDecoration(new LinearDividerDecoration(getContext(), LinearLayout.VERTICAL, R.drawable.shape_divider_transparent_bg_with_border));
		emptyView = (TextView) rootView.findViewById(R.id.records_emptyView);
		adapter = new PasswordRecordAdapter(getActivity(),R.layout.records_recycler_item,records);
		recyclerView.setAdapter(adapter);
		// From here on, initData may run loadRecords without touching uninitialised views.
		viewReady = true;
	}

	public void loadRecords() {

		// The spinner is still stopped, so a pull-to-refresh after the last page does not spin
		// forever.
		if (noMoreData){
			refreshLayout.setRefreshing(false);
			return;
		}

		// Returns before loading is set, so a later scroll can try again.
		if(!NetworkUtils.isNetworkAvailable(getActivity())){
			ToastUtils.showToast(getActivity(), R.string.network_unavailable);
			return;
		}

		loading = true;
		// The page and seq are captured per request, because pageIndex and requestSeq may change
		// before the response arrives.
		final int page = pageIndex;
		final int seq = ++requestSeq;
		BusinessApi.getInstance().getPasswordLists(userId, page, 10, new ResponseCallback<List<LianDongPasswordRecord>>() {
			@Override
			public void onSuccess(List<LianDongPasswordRecord> result) {
				// For example, page 1 is in flight with seq 3 and the user pulls to refresh (seq
				// 4). The page-1 response then fails this check and cannot append to the cleared
				// list.
				if(seq != requestSeq) return;
				loading = false;
				if(getActivity()==null)return;
				refreshLayout.setRefreshing(false);
				// A null body is treated as the end of the data; the list is left unchanged.
				if (result == null){
					noMoreData = true;
					return;
				}
				//首页，更新记录，清空已存在的
				if(page == 0) records.clear();
				// Page 0 was cleared just above, so a refresh replaces the list, while later pages
				// append.
				records.addAll(result);

				//更新空界面
				if(records.size() < 1){
					emptyView.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				}else{
					emptyView.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
				}

				adapter.setData(records);
				// For example, 25 records: pages 0 and 1 return 10 each, and page 2 returns 5.
				// pageIndex ends at 3 with noMoreData true.
				pageIndex = page + 1;
				noMoreData = result.size() < 10;
			}

			@Override
			public void onError(Request call, ResponseException exception) {
				// A stale error is ignored as well; a current one just stops the spinner and
				// leaves the page index unchanged.
				if(seq != requestSeq) return;
				loading = false;
				refreshLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * Called on every bind, so the listeners capture the record shown at that position right now.
	 */
	private void bindItemActions(RecyclerViewHolder holder,final LianDongPasswordRecord record) {
		//复制密码事件
		holder.setOnClickListener(R.id.records_item_copy, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = record.getPassword();
				ClipData mClipData = ClipData.newPlainText("text", password);
				clipboardManager.setPrimaryClip(mClipData);
				ToastUtils.showText(getActivity(), "通行密码\t" + password + "\t复制成功");
			}
		});

		//分享密码事件
		holder.setOnClickListener(R.id.records_item_share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListDialogFragment.show(getActivity(), "请选择分享方式", shareOptions, new OnListItemSelectedListener() {
					@Override
					public void onListItemSelected(String listItem, int position) {
						// Position 0 matches shareOptions[0] (WeChat); any other position sends an
						// SMS.
						if(position == 0){
							String msg = "前往“" + record.getPosition() + "”的临时通行密码为【" + record.getPassword() + "】,有效期为6小时，请妥善保管与使用";
							activity.shareHelper.shareText(msg);
						}else{
							activity.sendPasswordSms(record.getPosition(),record.getPassword());
						}
					}
				});
			}
		});

	}

	/**
	 * Renders one record per row, using the shared records list.
	 */
	private class PasswordRecordAdapter extends BaseRecyclerAdapter<LianDongPasswordRecord> {
		private PasswordRecordAdapter(Context context, int dataId, List<LianDongPasswordRecord> datas) {
			super(context, dataId, datas);
		}

		@Override
		public void convert(RecyclerViewHolder holder,List<LianDongPasswordRecord> data, int position) {
			LianDongPasswordRecord record = data.get(position);
			// A null entry leaves the row as it was last bound.
			if(record == null) return;
			holder.setText(R.id.records_item_password,record.getPassword() == null ? "" : record.getPassword());
			holder.setText(R.id.records_item_village_name,record.getPosition() == null ? "" : record.getPosition());
			holder.setText(R.id.records_item_create_time,"生成:" + record.getGenerateTime());
			// Status 0 is unused (copy and share shown), 1 is used (use time and used icon shown),
			// and 2 is expired (expired icon shown).
			int type = record.getStatus();
			switch (type){
				//未使用
				case 0:
		    		holder.setVisible(R.id.records_item_copy,true);
					holder.setVisible(R.id.records_item_share,true);
					holder.setVisible(R.id.records_item_used_type,false);
					holder.setVisible(R.id.records_item_used_time,false);
					break;
				//已使用
				case 1:
					holder.setText(R.id.records_item_used_time,"使用:" + record.getUnlockTime());
					holder.setVisible(R.id.records_item_used_time,true);
					holder.setVisible(R.id.records_item_copy,false);
					holder.setVisible(R.id.records_item_share,false);
					holder.setVisible(R.id.records_item_used_type,true);
					holder.setImageResource(R.id.records_item_used_type,R.drawable.ic_been_used_nor);
					break;
				//已失效
				case 2:
					holder.setVisible(R.id.records_item_used_time,false);
    		        holder.setVisible(R.id.records_item_copy,false);
					holder.setVisible(R.id.records_item_share,false);
					holder.setVisible(R.id.records_item_used_type,true);
					holder.setImageResource(R.id.records_item_used_type,R.drawable.ic_the_failure_nor);
					break;
			}
			// Rebinding replaces the copy and share listeners, so a recycled row acts on its
			// current record.
			bindItemActions(holder,record);
		}
	}
}
