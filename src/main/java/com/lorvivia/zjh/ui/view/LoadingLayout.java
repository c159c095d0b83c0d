/*
 * Content children come from the inflated layout, and the three state views are built lazily in
 * code and appended after them. ensureStateViews therefore guards each show method that needs a
 * state view, as well as onFinishInflate. All switching goes through show(), which tells state
 * views from content by identity, so any number of content children are shown or hidden together.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Frame around a screen's content (its children from the layout) that shows exactly one of four
 * states: the content, a loading spinner, an empty notice or an error notice. The error notice
 * can carry a retry action.
 */
public class LoadingLayout extends FrameLayout {
    private View loadingView;
    private TextView emptyView;
    private TextView errorView;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureStateViews();
    }

    /**
     * A null loadingView means the state views are not built yet. All three are created together,
     * so checking one is enough, and repeated calls add no duplicates.
     */
    private void ensureStateViews() {
        if (loadingView != null) {
            return;
        }
        Context context = getContext();
        LinearLayout loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(context));
        TextView loadingText = new TextView(context);
        loadingText.setText("正在加载...");
        loadingText.setTextColor(Color.parseColor("#878787"));
        loading.addView(loadingText);
        loadingView = loading;
        emptyView = notice(context, "暂无数据");
        errorView = notice(context, "加载失败，点击重试");
        // The state views are added last and match the parent, so they cover the whole frame and
        // draw above the content. They start GONE, so the content stays visible until a show call.
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    private static TextView notice(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(Color.parseColor("#878787"));
        return view;
    }

    /**
     * No ensureStateViews here: before the state views exist, the identity checks in show() match
     * nothing, so every child is made visible.
     */
    public void showContent() {
        show(null);
    }

    public void showLoading() {
        ensureStateViews();
        show(loadingView);
    }

    public void showEmpty() {
        ensureStateViews();
        show(emptyView);
    }

    public void showError() {
        showError(null);
    }

    /**
     * Shows the error notice; tapping it runs retry (none when null).
     */
    public void showError(View.OnClickListener retry) {
        ensureStateViews();
        // setOnClickListener with a listener turns clicking on, but null leaves it as it was, so
        // clickability is set afterwards to drop it when there is no retry. A null retry also
        // clears the listener from an earlier call.
        errorView.setOnClickListener(retry);
        errorView.setClickable(retry != null);
        show(errorView);
    }

    /**
     * Shows the given state view alone, or, for null, every content child.
     */
    private void show(View stateView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == emptyView || child == errorView;
            // Example: for emptyView, only emptyView becomes VISIBLE and the content, loadingView
            // and errorView go GONE. For null, every content child becomes VISIBLE and all three
            // state views go GONE.
            boolean visible = stateView == null ? !isState : child == stateView;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
