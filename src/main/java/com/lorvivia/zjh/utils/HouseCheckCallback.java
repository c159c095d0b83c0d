/*
 * Decides, from the server's list of houses the user could bind, whether a pending link may go on.
 * It runs the SuccessCallback when there is nothing to bind, when the user has already opted out,
 * or on a failed request if a default village exists. Otherwise it shows a prompt whose buttons
 * are handled by DialogCallback, and the pending link is not opened.
 */
package com.lorvivia.zjh.utils;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.UserHouseBean;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.CommonDialog;

import java.util.List;

import okhttp3.Request;

class HouseCheckCallback extends ResponseCallback<List<UserHouseBean>> {
    final BaseActivity activity;
    final DeepLinkRouter.SuccessCallback callback;
    final DeepLinkRouter router;

    HouseCheckCallback(DeepLinkRouter deepLinkRouter, DeepLinkRouter.SuccessCallback successCallback, BaseActivity baseActivity) {
        this.router = deepLinkRouter;
        this.callback = successCallback;
        this.activity = baseActivity;
    }

    @Override // com.lorvivia.zjh.http.portBusiness.ResponseCallback
    public void onError(Request arg0, ResponseException e) {
        if (ZJHApplication.getInstance().getDefaultVillage() != null) {
            this.callback.success();
        }
    }

    @Override // com.lorvivia.zjh.http.portBusiness.ResponseCallback
    public void onSuccess(List<UserHouseBean> houses) {
        // A null or empty list means there is nothing to bind, so routing continues.
        if (houses == null || houses.size() == 0) {
            this.callback.success();
        } else if (this.activity != null && !this.activity.isFinishing()) {
            // The "不再提醒" text is passed only when a default village exists; without one, msg stays
            // null and the prompt appears on every check.
            String msg = null;
            if (ZJHApplication.getInstance().getDefaultVillage() != null) {
                if ("true".equals(SPUtils.getInstance().getString(String.valueOf(ZJHApplication.getInstance().getLoginUserId()), "false"))) {
                    this.callback.success();
                    return;
                }
                msg = "不再提醒";
            }
            CommonDialog mCommonDialog = new CommonDialog(this.activity, null, null, msg);
            mCommonDialog.setListener(new DialogCallback(this, houses));
            mCommonDialog.show();
        }
    }
}
