/*
 * Shares a link to WeChat. Each constructor creates an IWXAPI for the app id and registers it.
 * call then builds a webpage message from the jump_url, title, description and imageUrl parameters
 * inside a TaskExecutor task and sends it with sendReq. The title is prefixed with the logged-in
 * user's nickname when one exists. The thumbnail falls back to the launcher icon. Links containing
 * active-sharing also report a share count to the server.
 */
package com.lorvivia.zjh.module.jscall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.data.TaskExecutor;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.BitmapUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

/**
 * js 微信分享调用
 *
 */

public class WeChatShareCall extends JsCallBase {
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxApi;

    public WeChatShareCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);

        wxApi = WXAPIFactory.createWXAPI(activity, AppConstants.wechatAppId, false);
        // 将应用的appId注册到微信
        wxApi.registerApp(AppConstants.wechatAppId);
    }

    public WeChatShareCall(BaseWebFragment webFragment, Map<String, String> params) {
        super(webFragment, params);

        // The fragment's host activity is the context for the API here.
        wxApi = WXAPIFactory.createWXAPI(webFragment.getActivity(), AppConstants.wechatAppId, false);
        // 将应用的appId注册到微信
        wxApi.registerApp(AppConstants.wechatAppId);

    }


    @Override
    public void call() {
        shareToWeChat();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    /**
     * 分享到微信
     */
    public void shareToWeChat() {
        // The install check runs on the calling thread before any work is queued, so when the
        // client is missing only a toast is shown.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showResToast(context, R.string.not_install_wx_app);
            return;
        }
        if (params != null && context != null) {
            // The message is built inside a TaskExecutor task because it includes a blocking
            // download of the image from imageUrl.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        WXWebpageObject wxWebpageObject = new WXWebpageObject();
                        wxWebpageObject.webpageUrl = params.get("jump_url");
                        // Without a jump_url there is nothing to share, so the task stops after a
                        // toast.
                        if (TextUtils.isEmpty(wxWebpageObject.webpageUrl)) {
                            ToastUtils.showTextToast(context, "分享失败,请重试..");
                            return;
                        }
                        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
                        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
                        try {
                            // Each % not followed by two hex digits is first rewritten as %25, so
                            // that a stray percent sign does not make URLDecoder throw. For
                            // example, "50%off%20now" becomes "50%25off%20now", which decodes to
                            // "50%off now".
                            String title = URLDecoder.decode(params.get("title").replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
                            // The nickname is joined directly to the title, so nickname X and
                            // title " shared a gift" give "X shared a gift"; no separator is
                            // added.
                            wxMediaMessage.title = loginJsonBean == null || TextUtils.isEmpty(loginJsonBean.getNickname()) ? title :
                                    loginJsonBean.getNickname() + title;
                            wxMediaMessage.description = URLDecoder.decode(params.get("description").replaceAll("%(?![0-9a-fA-F]{2})", "%25"));
                        } catch (Exception e) {
                            // A missing title or description (replaceAll on null) or a decode
                            // failure replaces both texts with the fixed ones, even if one of them
                            // decoded.
                            wxMediaMessage.title = "我给你分享了一件商品~";
                            wxMediaMessage.description = "这个分享很不错哟~";
                        }
                        Bitmap bmp = null;
                        // try-with-resources closes the stream. A missing or malformed imageUrl
                        // throws MalformedURLException, an IOException, so bmp stays null and the
                        // launcher icon is used.
                        try (InputStream imgStream = new URL(params.get("imageUrl")).openStream()) {
                            bmp = BitmapFactory.decodeStream(imgStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // This fallback also covers a download that succeeds but cannot be
                        // decoded, where decodeStream returns null.
                        if (bmp == null) {
                            bmp = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.ic_launcher);
                        }
                        // The image is scaled to exactly 150 by 150 pixels, which stretches it if
                        // it is not square, before being encoded as PNG into thumbData.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                        wxMediaMessage.thumbData = BitmapUtils.bitmapToPngBytes(thumbBmp, false);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds gives each request its own transaction
                        // id.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = wxMediaMessage;
                        // Only links containing active-sharing call shareCounter with the user and
                        // village ids. Its result is ignored, and the send does not wait for it.
                        if (wxWebpageObject.webpageUrl.contains("active-sharing")) {
                            BusinessApi.getInstance().shareCounter(String.valueOf(ZJHApplication.getInstance().getLoginUserId())
                                    , String.valueOf(ZJHApplication.getInstance().getVillageId()), new ResponseCallback<String>() {
                                        @Override
                                        public void onSuccess(String o) {
                                        }

                                        @Override
                                        public void onError(okhttp3.Request request, ResponseException e) {

                                        }
                                    });
                        }
                        wxApi.sendReq(req);
                    } catch (Exception e) {
                        // Any other failure while building or sending, such as in the thumbnail
                        // step, ends in the same toast.
                        ToastUtils.showTextToast(context, "分享失败,请重试..");
                    }

                }
            });
        } else {
            ToastUtils.showTextToast(context, "分享失败,请重试..");
        }
    }

}
