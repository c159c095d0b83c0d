/*
 * Shows a wallet screen with a balance figure, a list header holding recharge, cashback and
 * expense totals, and a paged purchase-history list fetched from BusinessApi ten rows at a time.
 * Every fetch goes through loadWallet. On success it sets the footer's load-more state, then
 * applyOverview binds the totals and merges the page into purchaseList. The item adapter reads
 * purchaseList through the header and load-more wrapper adapters. The first page is reloaded on
 * resume, on a new intent and on return from the recharge page under request code 100, which opens
 * from the recharge button or once per intent flag.
 */
package com.lorvivia.zjh.ui.activity.user.wallet;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.WalletOverviewBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.recyclerview.model.BaseRecyclerAdapter;
import com.lorvivia.zjh.module.recyclerview.model.HeaderWrapperAdapter;
import com.lorvivia.zjh.module.recyclerview.model.LoadMoreWrapperAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.module.recyclerview.view.LinearDividerDecoration;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity {

	/**
	 * Page size sent with each request; a returned page with at least this many rows is taken to
	 * mean more rows may follow.
	 */
	private final int LIMIT = 10;
	/**
	 * Request offset, set only in loadWallet: the current row count when appending, otherwise 0.
	 */
	private int offset;

	private RecyclerView recyclerView;
	private LoadingLayout loadingLayout;

	//带头部视图的适配器
	private HeaderWrapperAdapter headerAdapter;
	private TextView loadMoreText;
	private AnimationDrawable loadingDrawable;
	private LoadMoreWrapperAdapter loadMoreAdapter;
	private TextView rechargeAmountText, cashbackText, expenseText;

	private List<WalletOverviewBean.PurchaseHistoryBean> purchaseList = new ArrayList<WalletOverviewBean.PurchaseHistoryBean>();
	private TextView balanceText, rechargeButton;
	/**
	 * Captured before the first showBalance call, so a non-negative balance can go back to the
	 * layout's own colours after a negative one turned it red.
	 */
	private ColorStateList balanceDefaultColors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
		setStatusBarBackgroundColor(R.color.main_blue);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets jumpToPayPageIfRequested read the extras of the newest
		// intent on the reload below.
		setIntent(intent);
		loadWallet(false, false, true);
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsHelper.onPageEnd(this, "me_wallet");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onPageStart(this, "me_wallet");
		// Reloads page one on every resume without the spinner and with replace set; on first
		// launch this runs after the load started in initData, so two first-page requests are
		// sent.
		loadWallet(false, false, true);
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_my_wallet;
	}

	@Override
	protected void initTitle() {

	}

	private void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.rv_my_wallet_list);
		loadingLayout = (LoadingLayout) findViewById(R.id.ll_my_wallet_loading_layout);
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Order matters: the views and adapters built by initBalanceView and initList are used by the
	 * callbacks of the load started here.
	 */
	private void initData() {
		initBalanceView();
		initList();
		loadWallet(false, true, false);
	}

	/**
	 * append requests the next page at purchaseList.size(), for example offset 20 with 20 rows
	 * shown; otherwise the offset is 0. showLoading only shows the spinner, and replace clears the
	 * list before the page is merged.
	 */
	private void loadWallet(final boolean append, final boolean showLoading, final boolean replace) {
		if (showLoading) {
			loadingLayout.showLoading();
		}
		if (append)
			offset = purchaseList.size();
		else
			offset = 0;

		BusinessApi.getInstance().getWalletOverviewList( offset, LIMIT, new ResponseCallback<WalletOverviewBean>() {
			@Override
			public void onSuccess(final WalletOverviewBean walletOverviewBean) {
				// Skips all view updates once the activity is finishing.
				if (isFinishing()) {
					return;
				}
				// A null response shows the empty state and leaves the totals and rows as they
				// were.
				if (null == walletOverviewBean) {
					loadingLayout.showEmpty();
					return;
				}

				// A full page, such as 10 rows, starts the footer animation and arms a listener
				// that fetches the next page with append set; a page of 7 rows goes to the else
				// branch.
				if (walletOverviewBean.getList() != null && walletOverviewBean.getList().size() >= LIMIT) {
					loadMoreText.setText(R.string.loading);
					loadMoreText.setCompoundDrawablesWithIntrinsicBounds(loadingDrawable, null, null, null);
					loadingDrawable.start();

					loadMoreAdapter.setLoadMoreListener(new LoadMoreWrapperAdapter.LoadMoreListener() {
						@Override
						public void onLoadMore() {
							loadWallet(true,false,false);
						}
					});
				} else {
					// Removing the listener stops further page requests until a later full page
					// arms it again.
					loadMoreAdapter.setLoadMoreListener(null);
					loadMoreText.setText(R.string.no_more);
					if (loadingDrawable != null) {
						loadingDrawable.stop();
					}
					loadMoreText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				applyOverview(append, walletOverviewBean, replace);
			}

			@Override
			public void onError(Request call, ResponseException e) {
				if (isFinishing()) {
					return;
				}
				// A failed load-more keeps the rows and totals already shown.
				if (append) {
					return;
				}
				// On a failed first-page load the header totals are reset to zero amounts, so
				// figures from an earlier load are not left on screen.
				loadingLayout.showError();
				rechargeAmountText.setText("￥0.00");
				cashbackText.setText("￥0.00");
				expenseText.setText("￥0.00");
			}
		});
	}

	private void initBalanceView() {
		balanceText = (TextView) findViewById(R.id.tv_account_balance_number);
		rechargeButton = (TextView) findViewById(R.id.tv_my_wallet_recharge);
		// Saves the default colours before showBalance(null) below can change them.
		balanceDefaultColors = balanceText.getTextColors();

		balanceText.setTypeface(AppUtils.getDinTypeface(this));
		// Shows the zero placeholder until the first load returns.
		showBalance(null);
	}

	private void initList() {
		WalletItemAdapter adapter = new WalletItemAdapter(this, R.layout.view_my_wallet_list_item, purchaseList);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

		LinearDividerDecoration divider = new LinearDividerDecoration(MyWalletActivity.this, LinearLayoutManager.VERTICAL);
		divider.setLeftOffset(15);
		divider.setRightOffset(15);
		recyclerView.addItemDecoration(divider);

		// Wrapping order gives item rows with the header above them, then the load-more footer
		// below; all notifications go to the outermost loadMoreAdapter.
		headerAdapter = new HeaderWrapperAdapter<WalletItemAdapter>(adapter);
		View headerView = View.inflate(this, R.layout.view_my_wallet_list_header, null);
		rechargeAmountText = (TextView) headerView.findViewById(R.id.tv_recharge);
		cashbackText = (TextView) headerView.findViewById(R.id.tv_back);
		expenseText = (TextView) headerView.findViewById(R.id.tv_cost);

		rechargeAmountText.setTypeface(AppUtils.getDinTypeface(this));
		cashbackText.setTypeface(AppUtils.getDinTypeface(this));
		expenseText.setTypeface(AppUtils.getDinTypeface(this));

		headerAdapter.addHeaderView(headerView);
		loadMoreAdapter = new LoadMoreWrapperAdapter<>(headerAdapter);
		View footerView = View.inflate(this, R.layout.view_load_more_footer, null);
		// The footer is given the full screen width because it is inflated without a parent.
		RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
				DensityUtils.getScreenWidth(this),
				RecyclerView.LayoutParams.WRAP_CONTENT);
		footerView.setLayoutParams(layoutParams);
		loadMoreText = (TextView) footerView.findViewById(R.id.simple_text_view);
		loadMoreAdapter.addFooterView(footerView);
		// The cast requires the myprogress drawable to be an animation list; it is started and
		// stopped in loadWallet.
		loadingDrawable = (AnimationDrawable) ContextCompat.getDrawable(this, R.drawable.myprogress);
		recyclerView.setAdapter(loadMoreAdapter);
		loadingLayout.showContent();
	}

	/**
	 * Empty or null text falls back to the money_number_0 string. Any text containing "-" is drawn
	 * in red. The number is formatted into money_string_yuan, and the first character of the
	 * result is set to an absolute size of 42 px.
	 */
	private void showBalance(String text) {
		String number = text;
		if (TextUtils.isEmpty(text)) {
			number = getResources().getString(R.string.money_number_0);
		}
		if (number.contains("-")) {
			balanceText.setTextColor(getResources().getColor(R.color.red));
		} else {
			balanceText.setTextColor(balanceDefaultColors);
		}
		String txt = String.format(getResources().getString(R.string.money_string_yuan), number);
		SpannableString ss = new SpannableString(txt);
		ss.setSpan(new AbsoluteSizeSpan(3 * 14), 0, 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		balanceText.setText(ss);
	}

	/**
	 * Binds one purchase-history row: a colour for the amount, the title, the date and a signed
	 * amount.
	 */
	private class WalletItemAdapter extends BaseRecyclerAdapter<WalletOverviewBean.PurchaseHistoryBean> {
		public WalletItemAdapter(Context context, int layoutId, List<WalletOverviewBean.PurchaseHistoryBean> datas) {
			super(context, layoutId, datas);
			context.getResources().getStringArray(R.array.wallet_amount_type);
		}

		@Override
		public void convert(RecyclerViewHolder holder, List<WalletOverviewBean.PurchaseHistoryBean> datas, int position) {
			WalletOverviewBean.PurchaseHistoryBean flowerRecord = datas.get(position);
			if (flowerRecord == null) {
				return;
			}

			// typeid 1 uses main_blue, 2 uses color_FFB955 and any other value uses color_52BBFF.
			int typeId = flowerRecord.getTypeid();
			if (typeId == (1)) {
				holder.setTextColor(R.id.tv_my_wallet_item_number, getResources().getColor(R.color.main_blue));
			} else if (typeId == (2)) {
				holder.setTextColor(R.id.tv_my_wallet_item_number, getResources().getColor(R.color.color_FFB955));
			} else {
				holder.setTextColor(R.id.tv_my_wallet_item_number, getResources().getColor(R.color.color_52BBFF));
			}

			if (!TextUtils.isEmpty(flowerRecord.getTitle())) {
				// A title containing this substring overrides the typeid colour with color_52BBFF.
				if (flowerRecord.getTitle().contains("返现")) {
					holder.setTextColor(R.id.tv_my_wallet_item_number, getResources().getColor(R.color.color_52BBFF));
				}
				holder.setText(R.id.tv_my_wallet_item_name, flowerRecord.getTitle());
			}
			// create_time is a string of seconds; it is parsed and multiplied by 1000 to get
			// milliseconds, so "1600000000" becomes 1600000000000.
			String dateTextString = DateUtils2.formatFull(Long.valueOf(flowerRecord.getCreate_time()) * 1000);
			holder.setText(R.id.tv_my_wallet_item_date, dateTextString);
			// Negative amounts are shown as sent; others get a leading "+", so "12.00" becomes
			// "+12.00".
			if (flowerRecord.getAmount().contains("-")) {
				holder.setText(R.id.tv_my_wallet_item_number, flowerRecord.getAmount());
			} else {
				holder.setText(R.id.tv_my_wallet_item_number, "+" + flowerRecord.getAmount());
			}
		}
	}

	/**
	 * Totals and the recharge target are bound before the rows are merged, so both come from the
	 * same response.
	 */
	private void applyOverview(boolean append, WalletOverviewBean walletOverviewBean, boolean replace) {
		bindOverview(walletOverviewBean);
		appendHistory(append, walletOverviewBean, replace);
	}

	private void bindOverview(final WalletOverviewBean walletOverviewBean) {
		showBalance(walletOverviewBean.getBalance());
		// The listener is replaced on each load so that it always holds the latest bean and its
		// pay URL.
		rechargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openRecharge(walletOverviewBean);
			}
		});
		if (walletOverviewBean != null) {
			rechargeAmountText.setText("￥" + walletOverviewBean.getRecharge_amount());
			cashbackText.setText("￥" + walletOverviewBean.getCashback_amount());
			expenseText.setText("￥" + walletOverviewBean.getExpense_amount());
		}
		// Runs after each successful load; the recharge page opens only while the intent still
		// carries the flag.
		jumpToPayPageIfRequested(walletOverviewBean);
	}

	/**
	 * With replace or with append false the list is cleared, and when not appending the adapter is
	 * told at once, so no stale positions stay bound while the new rows are added.
	 */
	private void appendHistory(boolean append, WalletOverviewBean walletOverviewBean, boolean replace) {
		List<WalletOverviewBean.PurchaseHistoryBean> list = walletOverviewBean.getList();
		if (replace) {
			purchaseList.clear();
		}
		if (!append) {
			purchaseList.clear();
			loadMoreAdapter.notifyDataSetChanged();
		}
		if (list != null) {
			purchaseList.addAll(list);
		}
		// A non-empty list refreshes the adapter and shows content; if a first page returns zero
		// rows, the empty state is shown instead.
		if (purchaseList != null && purchaseList.size() > 0) {
			loadMoreAdapter.notifyDataSetChanged();
			loadingLayout.showContent();
		} else {
			loadingLayout.showEmpty();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used by openRecharge; the reload happens whatever the result
		// code is.
		if (requestCode == 100) {
			loadWallet(false, false, true);
		}
	}

	/**
	 * After a successful load, this opens the recharge page once when the current intent carries
	 * JUMP_TO_PAY_PAGE = true; the extra is then removed, so later reloads stay on the wallet.
	 */
	private void jumpToPayPageIfRequested(WalletOverviewBean walletOverviewBean) {
		if (getIntent().getBooleanExtra("JUMP_TO_PAY_PAGE", false)) {
			getIntent().removeExtra("JUMP_TO_PAY_PAGE");
			openRecharge(walletOverviewBean);
		}
	}

	/**
	 * Opens the web browser screen at the response's pay URL and tags the source. The request code
	 * 100 makes onActivityResult reload the wallet on return.
	 */
	private void openRecharge(WalletOverviewBean walletOverviewBean) {
		Intent intent2 = new Intent(MyWalletActivity.this, WebBrowserActivity.class);
		intent2.putExtra("from_where", "MyWalletActivity");
		intent2.putExtra("extra_url", walletOverviewBean.getPay_url());
		startActivityForResult(intent2, 100);
		// Records the recharge tap as an analytics event after the page is launched.
		AnalyticsHelper.fillCommonProperties(this, "me_wallet_rechargenow", null);
	}
}
