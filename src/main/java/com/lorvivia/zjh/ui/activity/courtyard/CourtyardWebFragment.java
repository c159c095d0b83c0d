/*
 * Hosts a shopping web page inside a pull-to-refresh layout, with a search bar and favourites and
 * cart buttons above it. The page loads lazily, the first time the fragment becomes visible. After
 * that, loadPage sends any other URL the page opens to a separate native activity chosen by URL
 * pattern. Pulling down reloads the web view, and the refresh indicator runs from page start to
 * page finish. Scrolling away from the top disables pulling and makes the search bar opaque. The
 * needCartRefresh flag is set on pause or hide, so the next resume or show runs the page's
 * setCartNum script.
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
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserFragment;
import com.lorvivia.zjh.ui.view.ZJHWebView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRelativeLayout;

public class CourtyardWebFragment extends BaseBrowserFragment {
    private ImageView buyCarDot;
    /**
     * Assigned in onCreateView and null before then, which is why setUserVisibleHint checks it
     * before use.
     */
    private PullToRefreshRelativeLayout refreshLayout;

    /**
     * Set on every pause or hide and never cleared here, so after the first pause each resume or
     * show runs the cart script again.
     */
    private boolean needCartRefresh = false;


    //刷新购物车数量
    private void refreshCartNum() {
        webView.loadUrl("javascript:setCartNum()");


    }

    //打开搜索界面
    private void openSearch() {
        Intent watchIntent = new Intent(getActivity(), CommoditySearchActivity.class);
        startActivity(watchIntent);
        AnalyticsHelper.fillCommonProperties(getActivity(),"youxuan_select",null);
    }


    /**
     * Starts with an empty arguments bundle; setUserVisibleHint later writes the page URL into it,
     * so the bundle must exist.
     */
    public static CourtyardWebFragment newInstance() {


        Bundle arguments = new Bundle();
        CourtyardWebFragment fragment = new CourtyardWebFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void loadPage(String url) {
        // Null or empty URLs are ignored, with no navigation.
        if(TextUtils.isEmpty(url))return;
        if (url.equals(BuuActivity.BUU_URL) || (url.contains(BuuActivity.SERVICE_ID_PARAM) && url.contains(BuuActivity.SUB_SERVICE_ID_PARAM))) {
            Intent mIntent = new Intent();
            mIntent.setClass(getActivity(), BuuActivity.class);
            mIntent.putExtra("extra_url", url);
            getActivity().startActivity(mIntent);
        } else if (url.contains("/fangguanjia/")) {
            Intent mIntent = new Intent();
            mIntent.setClass(getActivity(), HouseHousekeeperActivity.class);
            mIntent.putExtra("extra_url", url);
            getActivity().startActivity(mIntent);
        } else if (url.contains("https://webapp.shop.example/yardadvertisement/advertisement/getyardalladvertisements")) {
            super.loadPage(url);
        } else if (url.contains("advertisement/getyardgoodslist")) {
            Intent watchIntent = new Intent(getActivity(), CommoditySearchResultActivity.class);
            watchIntent.putExtra("extra_url", url);
            startActivity(watchIntent);
        } else {
            Intent watchIntent = new Intent(getActivity(), CommodityDetailWebActivity.class);
            watchIntent.putExtra("extra_url", url);
            startActivity(watchIntent);
        }
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);
        refreshLayout.onRefreshComplete();
        webView.loadUrl("javascript:setCartNum()");
    }

    @Override
    public void logPageStarted(WebView view, String url) {
        super.logPageStarted(view, url);
        refreshLayout.setRefreshing(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        final LinearLayout searchContainer = (LinearLayout) view.findViewById(R.id.ll_search_container);
        final EditText searchEdit = (EditText) view.findViewById(R.id.edit_search);
        ImageView likeButton = (ImageView) view.findViewById(R.id.iv_like);
        ImageView buyCarButton = (ImageView) view.findViewById(R.id.iv_buy_car);
        buyCarDot = (ImageView) view.findViewById(R.id.buy_car_dot);

        refreshLayout = (PullToRefreshRelativeLayout) view.findViewById(R.id.refresh_relative_layout);
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Any touch ends a running refresh indicator; returning false leaves the touch to the web
        // view itself.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                refreshLayout.onRefreshComplete();
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RelativeLayout>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RelativeLayout> refreshView) {
                // Reloads the current page; the pull-up callback stays empty because only
                // PULL_FROM_START is ever enabled.
                webView.reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RelativeLayout> refreshView) {

            }
        });
        ((ZJHWebView) webView).setOnCustomScroolChangeListener(new ZJHWebView.OnCustomScrollChangeListener() {


            @Override
            public void onScrollChanged(int scrollX, int scroolY, int oldScrollX, int oldScrollY) {
                // 页面位于顶部时才允许下拉刷新，并使用透明的搜索栏
                if (webView.getHeight() + webView.getScrollY() == webView.getHeight()) {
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


        // Opens a goods list with goods_type 3 for the current village in the detail activity,
        // then logs the collection event.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent watchIntent = new Intent(getActivity(), CommodityDetailWebActivity.class);
                watchIntent.putExtra("extra_url","https://webapp.shop.example/yardadvertisement/advertisement/goodsList?title=收藏列表&" +
                        "goods_type=3&id=f&village_id=" + ZJHApplication.getInstance().getVillageId());
                startActivity(watchIntent);
                AnalyticsHelper.fillCommonProperties(getActivity(),"youxuan_collection",null);
            }
        });
        // Opens the cart page in the detail activity and logs the cart event.
        buyCarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  watchIntent = new Intent(getActivity(),CommodityDetailWebActivity.class);
                watchIntent.putExtra("extra_url","https://webapp.shop.example/shopping/cart");
                startActivity(watchIntent);
                AnalyticsHelper.fillCommonProperties(getActivity(),"youxuan_shoppingcart",null);
            }
        });

        return view;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_courtyard_web;
    }

    @Override
    public void onPause() {
        super.onPause();
        needCartRefresh = true;
        AnalyticsHelper.onPageEnd(getActivity(),"youxuan");
    }

    @Override
    public void onResume() {
        super.onResume();
        if(userVisible){
            AnalyticsHelper.onPageStart(getActivity(),"youxuan");
        }
        if (needCartRefresh) {
            refreshCartNum();
        }

    }
    /**
     * Latest value from setUserVisibleHint; it stays false until the pager first reports
     * visibility.
     */
    private boolean userVisible;
    /**
     * Guards the one-time initial page load in setUserVisibleHint.
     */
    private boolean hasLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // On first visibility, builds the URL from the village and user ids, stores it as
        // extra_url and loads it; this URL matches the loadPage branch that calls the base load.
        if (isVisibleToUser && !hasLoaded) {
            hasLoaded = true;
            pageUrl = "https://webapp.shop.example/yardadvertisement/advertisement/getyardalladvertisements?village_id=" + ZJHApplication.getInstance().getVillageId() + "&user_id=" + ZJHApplication.getInstance().getLoginUserId();
            getArguments().putString("extra_url", pageUrl);
            loadPage(pageUrl);
            // Dismisses the loading dialog 400 ms after the load starts, whether or not loading
            // has finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            }, 400);
        }
        // Showing refreshes a stale cart count; hiding marks the count stale and stops any running
        // refresh indicator.
        if (isVisibleToUser && needCartRefresh) {
            refreshCartNum();
        }else {
            if (!isVisibleToUser) {
                needCartRefresh = true;
                if (refreshLayout != null) {
                    refreshLayout.onRefreshComplete();
                }
            }

        }
    }
}
