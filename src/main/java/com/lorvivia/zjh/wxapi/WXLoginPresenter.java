/*
 * Starts a WeChat login. It checks that WeChat is installed, tells the LoginCallback the outcome,
 * and sends a SendAuth request with user-info scope. The reply arrives in WXEntryActivity.
 */
package com.lorvivia.zjh.wxapi;

import android.content.Context;
import android.widget.Toast;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXLoginPresenter {

    private IWXAPI api;
    private Context context;

    public WXLoginPresenter(Context context) {
        if (api == null) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            api = WXAPIFactory.createWXAPI(context, AppConstants.wechatAppId, false);
            this.context = context;
        }
    }

    public void requestAuth(LoginCallback callback) {
        if (!api.isWXAppInstalled()) {
            ToastUtils.showResToastWithDuration(this.context, R.string.wx_not_installed_tip, Toast.LENGTH_LONG);
            callback.onResult(false);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // 授权读取用户信息
        req.scope = "snsapi_userinfo";
        // 自定义信息
        req.state = String.valueOf(System.currentTimeMillis());
        // Reported before sendReq, so true means only that WeChat is installed, not that
        // authorisation succeeded.
        callback.onResult(true);
        api.sendReq(req);
    }
}
