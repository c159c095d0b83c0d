/*
 * Links UserHouseActivity's list field to its view by id and clears it again on unbind. The
 * constructor fails through Utils.findRequiredViewAsType if the view is missing or is of another
 * type.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class UserHouseActivity_ViewBinding<T extends UserHouseActivity> implements Unbinder {
    protected T target;

    public UserHouseActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mUserPropertyList = Utils.findRequiredViewAsType(source, R.id.user_property_group_list, "field 'mUserPropertyList'", ExpandableListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mUserPropertyList = null;

        this.target = null;
    }
}
