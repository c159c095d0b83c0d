// Stand-in for the handmark pull-to-refresh library (with this app's autoRefresh): a vertical layout
// around a refreshable view (children given in XML go into that view). Pulling down at its top (or
// up at its bottom), as the mode allows, far enough and letting go starts a refresh, shown by a text
// line at that end, and calls the refresh listener; onRefreshComplete ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {

        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {

        /** The user pulled down from the top (or autoRefresh was called). */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** The user pulled up from the bottom. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far, in dp, a pull must go before letting go refreshes. */
    private static final int REFRESH_DISTANCE_DP = 64;

    private final T refreshableView;
    private final LoadingLine header;
    private final LoadingLine footer;
    private final int touchSlop;
    private final int refreshDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private float initialY;
    /** The end being pulled from while a pull is under way, else null. */
    private LoadingLine pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) (REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density);
        header = new LoadingLine(context, "下拉刷新", "松开刷新");
        footer = new LoadingLine(context, "上拉加载更多", "松开加载更多");
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    /** XML children go into the refreshable view, with its kind of layout params. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(refreshableView instanceof ViewGroup)) {
            throw new UnsupportedOperationException("the refreshable view can't hold children");
        }
        if (params instanceof ForwardedParams) {
            params = ((ForwardedParams) params).inner;
        }
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        if (refreshableView instanceof ViewGroup) {
            return new ForwardedParams(((ViewGroup) refreshableView).generateLayoutParams(attrs));
        }
        return super.generateLayoutParams(attrs);
    }

    /** Carries the refreshable view's layout params of a child read from XML. */
    private static class ForwardedParams extends LayoutParams {

        final ViewGroup.LayoutParams inner;

        ForwardedParams(ViewGroup.LayoutParams inner) {
            super(inner.width, inner.height);
            this.inner = inner;
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** The texts of the top (includeStart) and/or bottom (includeEnd) indicator. */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) header.pullLabel = label;
                if (includeEnd) footer.pullLabel = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) header.releaseLabel = label;
                if (includeEnd) footer.releaseLabel = label;
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) header.refreshingLabel = label;
                if (includeEnd) footer.refreshingLabel = label;
            }
        };
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Refreshes from the top as the app asks it to: shows it and calls the listener, unless refreshing. */
    public void setRefreshing() {
        setRefreshing(true);
    }

    /** Refreshes from the top as the app asks it to: shows it and calls the listener, unless refreshing. */
    public void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            startRefresh(header);
        }
    }

    /** Refreshes as a pull down from the top would: shows it and calls the listener. */
    public void autoRefresh() {
        if (!refreshing) {
            startRefresh(header);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void startRefresh(LoadingLine from) {
        refreshing = true;
        from.showRefreshing();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (from == header) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** Takes the gesture over from the refreshable view once it is a pull the mode allows. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initialY = event.getY();
            pulling = null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == null) {
            pulling = pullFrom(event.getY() - initialY);
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        float dy = event.getY() - initialY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                pulling = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == null) {
                    pulling = pullFrom(dy);
                }
                if (pulling != null) {
                    pulling.showPull(Math.abs(dy) >= refreshDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling != null) {
                    LoadingLine from = pulling;
                    pulling = null;
                    if (Math.abs(dy) >= refreshDistance) {
                        startRefresh(from);
                    } else {
                        from.setVisibility(GONE);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pulling != null) {
                    pulling.setVisibility(GONE);
                    pulling = null;
                }
                return true;
            default:
                return true;
        }
    }

    /** The end a move of dy pulls from: the top when at the top, the bottom when at the bottom; else null. */
    private LoadingLine pullFrom(float dy) {
        if (Math.abs(dy) <= touchSlop) {
            return null;
        }
        if (dy > 0 && mode.permitsPullFromStart() && !refreshableView.canScrollVertically(-1)) {
            return header;
        }
        if (dy < 0 && mode.permitsPullFromEnd() && !refreshableView.canScrollVertically(1)) {
            return footer;
        }
        return null;
    }

    /** The text line at one end that shows a pull and a refresh. */
    private static class LoadingLine extends TextView {

        CharSequence pullLabel;
        CharSequence releaseLabel;
        CharSequence refreshingLabel = "正在加载...";

        LoadingLine(Context context, CharSequence pullLabel, CharSequence releaseLabel) {
            super(context);
            this.pullLabel = pullLabel;
            this.releaseLabel = releaseLabel;
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
        }

        void showPull(boolean farEnough) {
            setText(farEnough ? releaseLabel : pullLabel);
            setVisibility(VISIBLE);
        }

        void showRefreshing() {
            setText(refreshingLabel);
            setVisibility(VISIBLE);
        }
    }
}
