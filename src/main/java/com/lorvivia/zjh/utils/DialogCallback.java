/*
 * Listens to the bind-house prompt that HouseCheckCallback shows; confirming opens house binding
 * for the fetched houses through the owner's router and activity. Neither button resumes the link
 * that was being routed.
 */
package com.lorvivia.zjh.utils;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.ui.view.CommonDialog;

import java.util.List;

class DialogCallback implements CommonDialog.DialogClickListener {
    final HouseCheckCallback owner;
    final List houses;

    DialogCallback(HouseCheckCallback houseCheckCallback, List list) {
        this.owner = houseCheckCallback;
        this.houses = list;
    }

    @Override // com.lorvivia.zjh.ui.view.CommonDialog.DialogClickListener
    public void onConfirm() {
        this.owner.router.openHouseBind(this.houses, this.owner.activity);
    }

    @Override // com.lorvivia.zjh.ui.view.CommonDialog.DialogClickListener
    public void onCancel() {
        // The opt-out, a "true" flag keyed by user id, is stored only when a default village
        // exists.
        if (ZJHApplication.getInstance().getDefaultVillage() != null) {
            SPUtils.getInstance().putString(String.valueOf(ZJHApplication.getInstance().getLoginUserId()), "true");
        }
    }
}
