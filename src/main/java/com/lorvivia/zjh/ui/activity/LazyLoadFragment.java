/*
 * Defers a subclass's one-time data load until the fragment is both visible to the user and its
 * host activity has been created. onCreateView inflates the layout and hands it to initView, and
 * onActivityCreated marks the view ready and calls initData. Both onActivityCreated and
 * setUserVisibleHint(true) try lazyLoad, so the load runs on whichever of the two comes last, and
 * isFirstLoad keeps it from running again.
 */
package com.lorvivia.zjh.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载Fragment，当切换到该Fragement时，首先会执行initData与initView，
 * 然后执行lazyLoadData方法。
 */
public abstract class LazyLoadFragment extends BaseFragment {

    /**
     * Hides BaseFragment's TAG with the same value.
     */
    protected String TAG = getClass().getSimpleName();

    /***
     * 是否对用户可见
     */
    protected boolean isVisible;

    /**
     * 是否初始化完成
     */
    protected boolean isInitView;

    /**
     * Cleared after the first lazyLoadData, so later visibility changes do not load again.
     */
    protected boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(getContentResource(), container, false);
        initView(inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isInitView = true;
        initData();
        // Covers the case where the visible hint arrived before the activity was created and the
        // load had to wait.
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = true;
            // If the view is not ready yet, isInitView is still false and the load waits for
            // onActivityCreated.
            lazyLoad();
        } else {
            isVisible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void lazyLoad() {
        if (isFirstLoad && isVisible && isInitView) {
            lazyLoadData();
            isFirstLoad = false;
        }
    }

    protected abstract int getContentResource();

    protected abstract void initData();

    protected abstract void initView(View inflate);

    protected abstract void lazyLoadData();
}
