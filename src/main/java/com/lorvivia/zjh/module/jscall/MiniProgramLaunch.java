/*
 * Opens a WeChat mini program through the WeChat open SDK. It uses the app id from AppConstants
 * and the username, jump_url and miniprogramType values sent by the page. The factory cuts out
 * jump_url specially for this action, so the path may contain "&".
 */
package com.lorvivia.zjh.module.jscall;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.utils.AppConstants;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 跳转到微信小程序
 */
public class MiniProgramLaunch extends JsCallBase {

    public MiniProgramLaunch(BaseBrowserActivity activity, Map<String, String> param){
        super(activity,param);
    }

    public MiniProgramLaunch(BaseWebFragment host, Map<String, String> param) {
        super(host, param);
    }
    @Override
    public void call() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConstants.wechatAppId, true);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = params.get("username"); // 填小程序原始id
        req.path = params.get("jump_url");                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // miniprogramType must be present and a decimal integer, because Integer.parseInt throws
        // otherwise.
        req.miniprogramType = Integer.parseInt(params.get("miniprogramType"));// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }
}
