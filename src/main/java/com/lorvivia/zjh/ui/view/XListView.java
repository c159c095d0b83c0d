/*
 * Pull-to-refresh and load-more run off two enable flags and one listener. The header is hidden by
 * a negative top padding equal to pullThreshold, and the touch tracking in onTouchEvent reveals
 * it. The footer is added once in setAdapter and starts load-more either when tapped or when the
 * list's own scroll listener sees it come to rest at the last row. loadingMore stays true from
 * startLoadMore until stopLoadMore or setPullLoadEnable(false), so any trigger in between does
 * nothing.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh at the top and load-more at the bottom. Load-more starts when the
 * list comes to rest at its last row or the footer is tapped, and stays busy until stopLoadMore.
 * Refresh starts when the list, at its top, is pulled down further than the header's height.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private static final String FOOTER_NORMAL = "查看更多";
    private static final String FOOTER_LOADING = "正在加载...";

    private final TextView headerView;
    private final TextView footerView;
    /**
     * This is 60 dp in pixels. It is both the header's hidden offset and the pull distance beyond
     * which releasing refreshes.
     */
    private final int pullThreshold;
    private XListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean loadingMore;
    private boolean footerAdded;
    /**
     * -1 means there is no previous touch point, so the next move counts as zero distance.
     */
    private float lastY = -1;
    /**
     * The pull distance in pixels is half the finger's travel and is kept at zero or above.
     */
    private int pulled;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        pullThreshold = (int) (60 * density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(Color.parseColor("#878787"));
        headerView.setText("下拉刷新");
        // A negative top padding as tall as the threshold pushes the header text out of sight
        // above the list.
        headerView.setPadding(0, -pullThreshold, 0, 0);
        addHeaderView(headerView, null, false);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(Color.parseColor("#878787"));
        int padding = (int) (12 * density);
        footerView.setPadding(0, padding, 0, padding);
        footerView.setText(FOOTER_NORMAL);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The list listens to its own scroll-state changes, so coming to rest at the last row can
        // start load-more.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, so it stays the last row.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
        // The footer's visibility follows pullLoadEnable, which starts false, so the footer stays
        // hidden until setPullLoadEnable(true).
        footerView.setVisibility(pullLoadEnable ? VISIBLE : GONE);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        headerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Disabling also clears an unfinished load, so that a later enable can start a new one.
        if (!enable) {
            loadingMore = false;
        }
        footerView.setText(FOOTER_NORMAL);
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Ends a load-more: the footer goes back to its normal text and the next one may start.
     */
    public void stopLoadMore() {
        loadingMore = false;
        footerView.setText(FOOTER_NORMAL);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loadingMore) {
            return;
        }
        loadingMore = true;
        footerView.setText(FOOTER_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows. For example, 10 data rows make 12, and a
        // last visible position of 11 means the footer is in view.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = lastY == -1 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulling is tracked only while the header row is first in view, and only if the
                // finger moves down or a pull is already under way. This lets pushing back up
                // shrink an active pull.
                if (getFirstVisiblePosition() == 0 && (pulled > 0 || deltaY > 0)) {
                    // Halving damps the pull. At density 2 the threshold is 120 px, so the finger
                    // must travel more than 240 px: a 40 px move adds 20.
                    pulled = Math.max(0, pulled + (int) (deltaY / 2));
                    headerView.setPadding(0, pulled - pullThreshold, 0, 0);
                    headerView.setText(pulled > pullThreshold ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            // A finger going down or up resets lastY, so the jump between two fingers' positions
            // is not counted as a pull.
            case MotionEvent.ACTION_POINTER_UP:
                lastY = -1;
                break;
            // Up, cancel and any other action end the pull: the header is hidden again, and
            // onRefresh is called only if the pull had passed the threshold.
            default:
                lastY = -1;
                boolean refresh = pulled > pullThreshold;
                pulled = 0;
                headerView.setPadding(0, -pullThreshold, 0, 0);
                headerView.setText("下拉刷新");
                if (refresh && listener != null) {
                    listener.onRefresh();
                }
                break;
        }
        // Every event still reaches ListView, so normal scrolling continues during a pull.
        return super.onTouchEvent(ev);
    }

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
