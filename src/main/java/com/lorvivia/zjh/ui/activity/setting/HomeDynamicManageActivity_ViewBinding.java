/*
 * Binds HomeDynamicManageActivity's five annotated view fields to views found by id under the
 * given source view, and clears them again on unbind. The constructor fails at the required-view
 * lookup if an id is missing or its view has the wrong type, and the error message names the
 * field. unbind may run only once: a second call throws IllegalStateException because target is
 * already null.
 */
package com.lorvivia.zjh.ui.activity.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class HomeDynamicManageActivity_ViewBinding<T extends HomeDynamicManageActivity> implements Unbinder {
    protected T target;

    public HomeDynamicManageActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTvHomeDynamicDescripe = Utils.findRequiredViewAsType(source, R.id.tv_home_dynamic_descripe, "field 'mTvHomeDynamicDescripe'", TextView.class);
        target.mRcvHomeDynamicManage = Utils.findRequiredViewAsType(source, R.id.rcv_home_dynamic_manage, "field 'mRcvHomeDynamicManage'", RecyclerView.class);
        target.mSwipeHomeDynamic = Utils.findRequiredViewAsType(source, R.id.swipe_home_dynamic, "field 'mSwipeHomeDynamic'", SwipeRefreshLayout.class);
        target.mLLNoData = Utils.findRequiredViewAsType(source, R.id.ll_home_dynamic_des, "field 'mLLNoData'", LinearLayout.class);
        target.mSpace = Utils.findRequiredView(source, R.id.view_space, "field 'mSpace'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvHomeDynamicDescripe = null;
        target.mRcvHomeDynamicManage = null;
        target.mSwipeHomeDynamic = null;
        target.mLLNoData = null;
        target.mSpace = null;

        // Dropping the target reference also lets the activity be released even while this binding
        // object is still held.
        this.target = null;
    }
}
