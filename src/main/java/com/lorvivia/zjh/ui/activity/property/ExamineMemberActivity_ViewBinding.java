/*
 * Links ExamineMemberActivity's two bound fields to their views. The constructor looks up the list
 * and the empty-state layout in source and fails when either is missing or of the wrong type.
 * unbind clears both fields and the target, and throws if called a second time.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class ExamineMemberActivity_ViewBinding<T extends ExamineMemberActivity> implements Unbinder {
    protected T target;

    public ExamineMemberActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mUserList = Utils.findRequiredViewAsType(source, R.id.list_examine_member, "field 'mUserList'", ListView.class);
        target.mRlNone = Utils.findRequiredViewAsType(source, R.id.rl_none, "field 'mRlNone'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mUserList = null;
        target.mRlNone = null;

        this.target = null;
    }
}
