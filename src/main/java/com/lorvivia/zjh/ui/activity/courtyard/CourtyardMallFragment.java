/*
 * Shows the courtyard mall page in a web view inside a pull-to-refresh layout, and routes each URL
 * passed to loadUrl either to another screen or to this web view. The start URL is built from the
 * village and user id the first time the fragment becomes visible, stored in the arguments as
 * "extra_url", and loaded right away if the fragment is attached. Page start and finish drive the
 * refresh spinner, and each finished load calls the page's setCartNum script so the cart badge
 * stays current. Once the fragment has been paused or hidden, later resumes and re-shows call that
 * script too. Scrolling away from the top turns off pull-to-refresh and gives the search bar an
 * opaque look.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.ui.activity.buu.BuuActivity;
import com.lorvivia.zjh.ui.activity.househousekeeper.HouseHousekeeperActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.ui.view.ZJHWebView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRelativeLayout;

/**
 * @description：  院落商场
 */
public class CourtyardMallFragment extends BaseWebFragment {

    /**
     * Set in onCreateView; setUserVisibleHint checks it for null because the hint can arrive
     * before the view exists.
     */
    private PullToRefreshRelativeLayout refreshLayout;
    private ImageView cartDot;



    /**
     * Set on every pause or hide and never cleared, so from then on each resume and each re-show
     * asks the page to update the cart count.
     */
    private boolean needsCartRefresh = false; // 标记需要更新购物车红点
    /**
     * Guards the one-time building and loading of the start URL in setUserVisibleHint.
     */
    private boolean hasLoaded;

    /**
     * Starts the commodity search screen, then records the search analytics event.
     */
    private void openSearch() {
        Intent intent = new Intent(getActivity(), CommoditySearchActivity.class);
        startActivity(intent);
        AnalyticsHelper.fillCommonProperties(getActivity(), "youxuan_select", null);
    }

    /**
     * Attaches an empty argument bundle so setUserVisibleHint can later write "extra_url" into
     * getArguments() without a null bundle.
     */
    public static CourtyardMallFragment newInstance() {

        Bundle bundle = new Bundle();
        CourtyardMallFragment fragment = new CourtyardMallFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs the page's own setCartNum JavaScript function, which is how the cart badge count gets
     * refreshed; nothing is returned to Java.
     */
    private void updateCartNum() {
        webView.loadUrl("javascript:setCartNum()");
    }

    /**
     * Checks the URL in order: the exact BUU address, or one carrying both service id parameters,
     * opens BuuActivity; a path with "/fangguanjia/" opens HouseHousekeeperActivity; the courtyard
     * home list loads in this web view; a goods-list link opens the search result screen; anything
     * else opens the commodity detail screen. Each new screen gets the URL as "extra_url", and an
     * empty or null URL is ignored.
     */
    @Override
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        // 跳转到BUU服务页面
        if (url.equals(BuuActivity.BUU_URL) || (url.contains(BuuActivity.SERVICE_ID_PARAM) && url.contains(BuuActivity.SUB_SERVICE_ID_PARAM))) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), BuuActivity.class);
            intent.putExtra("extra_url", url);
            getActivity().startActivity(intent);
            return;
        }
        // 房屋管家
        if (url.contains("/fangguanjia/")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), HouseHousekeeperActivity.class);
            intent.putExtra("extra_url", url);
            getActivity().startActivity(intent);
            return;
        }
        // 院落首页在当前页面加载
        if (url.contains("https://webapp.service.example/yardadvertisement/advertisement/getyardalladvertisements")) {
            // Only this address reaches the base class, so the courtyard home list is the one page
            // this fragment's own web view shows.
            super.loadUrl(url);
            return;
        }
        // For example, a URL containing "advertisement/getyardgoodslist" opens the result list,
        // while every URL not matched above falls through to the detail screen.
        if (url.contains("advertisement/getyardgoodslist")) {
            Intent intent = new Intent(getActivity(), CommoditySearchResultActivity.class);
            intent.putExtra("extra_url", url);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), CommodityDetailWebActivity.class);
            intent.putExtra("extra_url", url);
            startActivity(intent);
        }
    }

    /**
     * Stops the spinner started in logPageStart and asks the page for the cart count after each
     * finished load, including pull-down reloads.
     */
    @Override
    public void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);
        refreshLayout.onRefreshComplete();
        webView.loadUrl("javascript:setCartNum()");
    }

    /**
     * Shows the refresh spinner on every page start, so loads started in code show it too, not
     * only pulls.
     */
    @Override
    public void logPageStart(WebView view, String url) {
        super.logPageStart(view, url);
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_courtyard_web;
    }

    /**
     * Relies on super.onCreateView having created webView; the listeners below capture the views
     * found here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        final LinearLayout searchContainer = (LinearLayout) view.findViewById(R.id.ll_search_container);
        final EditText searchEdit = (EditText) view.findViewById(R.id.edit_search);
        ImageView likeView = (ImageView) view.findViewById(R.id.iv_like);
        ImageView buyCarView = (ImageView) view.findViewById(R.id.iv_buy_car);
        cartDot = (ImageView) view.findViewById(R.id.buy_car_dot);
        refreshLayout = (PullToRefreshRelativeLayout) view.findViewById(R.id.refresh_relative_layout);
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Any touch on the page ends a running refresh indicator; returning false lets the web
        // view still handle the touch.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                refreshLayout.onRefreshComplete();
                return false;
            }
        });

//设置刷新监听器
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RelativeLayout>() {
                                               @Override
                                               public void onPullDownToRefresh(PullToRefreshBase<RelativeLayout> refreshView) {
                                                   // Reloads the current page, which in turn fires
                                                   // logPageStart and onPageLoaded.
                                                   webView.reload();
                                               }

                                               @Override
                                               public void onPullUpToRefresh(PullToRefreshBase<RelativeLayout> refreshView) {

                                               }
                                           }

        );

        ((ZJHWebView) webView).setOnCustomScroolChangeListener(new ZJHWebView.OnCustomScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // visibleBottom equals the view height only when scrollY is 0, the very top; e.g.
                // height 1000 and scrollY 0 give 1000 == 1000, while scrollY 40 gives 1040.
                float visibleBottom = webView.getHeight() + webView.getScrollY();
                float viewHeight = webView.getHeight();

                // At the top, pulling is allowed and the search bar is transparent over the page;
                // once scrolled, pulling is disabled so a downward drag scrolls the page back, and
                // the bar gets a white background.
                if (visibleBottom == viewHeight) {
                    refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    searchContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
                    searchEdit.setBackgroundResource(R.drawable.shape_bg_white_15);
                } else {
                    refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
                    searchContainer.setBackgroundColor(getResources().getColor(R.color.white));
                    searchEdit.setBackgroundResource(R.drawable.shape_bg_eeeeee_15);
                }
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommodityDetailWebActivity.class);
                // Builds the favourites list address from fixed query values and the current
                // village id.
                intent.putExtra("extra_url", "https://webapp.service.example/yardadvertisement/advertisement/goodsList?title=" + "收藏列表" + "&goods_type=3" + "&id=f" + "&village_id=" + ZJHApplication.getInstance().getVillageId());
                startActivity(intent);
                AnalyticsHelper.fillCommonProperties(getActivity(), "youxuan_collection", null);
            }
        });
        buyCarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommodityDetailWebActivity.class);
                intent.putExtra("extra_url", "https://webapp.service.example/shopping/cart");
                startActivity(intent);
                AnalyticsHelper.fillCommonProperties(getActivity(), "youxuan_shoppingcart", null);
            }
        });

        return view;
    }


    /**
     * Marks the cart count stale, since it may change while another screen is on top, and ends the
     * page analytics session.
     */
    @Override
    public void onPause() {
        super.onPause();
        needsCartRefresh = true;
        AnalyticsHelper.onPageEnd(getActivity(), "youxuan");
    }

    /**
     * Starts analytics only when this fragment is the visible page, and refreshes the cart badge
     * if a pause or hide came first.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (userVisible) AnalyticsHelper.onPageStart(getActivity(), "youxuan");
        if (needsCartRefresh) updateCartNum();
    }
    /**
     * Last value passed to setUserVisibleHint; onResume reads it to decide on analytics.
     */
    private boolean userVisible;
    /**
     * On the first show it builds, stores and loads the start URL; on later shows it refreshes the
     * cart count if needed; on hide it marks the cart stale and stops any refresh spinner.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (isVisibleToUser && !hasLoaded) {
            hasLoaded = true;
            url = "https://webapp.service.example/yardadvertisement/advertisement/getyardalladvertisements?village_id=" + ZJHApplication.getInstance().getVillageId() + "&user_id=" + ZJHApplication.getInstance().getLoginUserId();
            this.getArguments().putString("extra_url", url);
            // Shown before it is attached (the page MainActivity starts on), it has no view yet:
            // initData loads the stored "extra_url" once it is attached.
            if (getActivity() == null) return;
            loadUrl(url);
            // Dismisses the loading dialog 400 ms after the load starts, whether or not the page
            // has finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            }, 400);

        }
        // The first show also reaches this check, but needsCartRefresh is only true after an
        // earlier pause or hide.
        if (isVisibleToUser && needsCartRefresh) {

            updateCartNum();
        } else {
            if (!isVisibleToUser) {
                needsCartRefresh = true;
                // Null when the hint arrives before onCreateView.
                if (refreshLayout != null) {
                    refreshLayout.onRefreshComplete();
                }
            }
        }
    }
}
