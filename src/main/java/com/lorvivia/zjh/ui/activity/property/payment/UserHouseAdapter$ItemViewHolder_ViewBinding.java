/*
 * Works like the bill row binding, but for UserHouseAdapter's holder. It looks up the room
 * address, fee text and row container in the item view and fails with the field name if any is
 * missing. unbind clears them once and throws on a second call.
 */
package com.lorvivia.zjh.ui.activity.property.payment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class UserHouseAdapter$ItemViewHolder_ViewBinding<T extends UserHouseAdapter.ItemViewHolder> implements Unbinder {
    protected T target;

    public UserHouseAdapter$ItemViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.roomAddress = Utils.findRequiredViewAsType(source, R.id.room_address, "field 'roomAddress'", TextView.class);
        // The fee view must exist in the layout even though UserHouseAdapter always hides it.
        target.tv_bill_fee = Utils.findRequiredViewAsType(source, R.id.tv_bill_fee, "field 'tv_bill_fee'", TextView.class);
        target.rl_property_bill = Utils.findRequiredViewAsType(source, R.id.rl_property_bill, "field 'rl_property_bill'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.roomAddress = null;
        target.tv_bill_fee = null;
        target.rl_property_bill = null;
        this.target = null;
    }
}
