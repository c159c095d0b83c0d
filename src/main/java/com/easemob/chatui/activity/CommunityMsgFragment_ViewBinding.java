package com.easemob.chatui.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.google.android.material.tabs.TabLayout;

public class CommunityMsgFragment_ViewBinding<T extends CommunityMsgFragment> implements Unbinder {
    protected T target;

    public CommunityMsgFragment_ViewBinding(T target, View source) {
        this.target = target;

        // A missing view or one of the wrong type makes binding fail, so the layout must contain
        // both ids.
        target.mTable = Utils.findRequiredViewAsType(source, R.id.table, "field 'mTable'", TabLayout.class);
        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws. onDestroyView calls it once for each view binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTable = null;
        target.mViewpager = null;

        this.target = null;
    }
}
