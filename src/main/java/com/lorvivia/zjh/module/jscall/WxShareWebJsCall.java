/*
 * Shares a web page to WeChat through a popup at the bottom of the screen. call() shows the popup
 * and dims the owner activity's window to half opacity until the popup is dismissed. The two share
 * rows call shareWebpage with true or false. shareWebpage first checks that WeChat is installed,
 * then builds a WXWebpageObject message from jump_url, title and description. On a new thread it
 * loads a thumbnail from imageUrl or the launcher icon and sends the request. For active-sharing
 * links it also reports the share to the server. Both constructors set ownerActivity and register
 * the WeChat API before any share.
 */
package com.lorvivia.zjh.module.jscall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.BitmapUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.WindowUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import okhttp3.Request;

/**
 * 支持微信分享功能
 */

public class WxShareWebJsCall extends JsCallBase {

    /**
     * Registered with the app id in whichever constructor ran, before the popup can trigger a
     * send.
     */
    private IWXAPI wxApi;
    /**
     * Serves the toast, the resources, the popup's parent window and the dimming; it is the
     * browser activity, or the fragment host's activity, depending on the constructor.
     */
    private Activity ownerActivity;

    public WxShareWebJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
        ownerActivity = activity;
        wxApi = WXAPIFactory.createWXAPI(this.activity, AppConstants.wechatAppId, false);
        wxApi.registerApp(AppConstants.wechatAppId);
    }

    /**
     * flag true leaves the request's scene unset, and false sends to WXSceneTimeline; the ll_wx
     * row passes true and the ll_friend row passes false.
     */
    private void shareWebpage(final boolean flag) {
        if (!wxApi.isWXAppInstalled()) {
            // Without WeChat installed only a toast is shown, and nothing is built or sent.
            ToastUtils.showResToast(ownerActivity, R.string.not_install_wx_app);
        } else {
            final WXWebpageObject webpageObject = new WXWebpageObject();
            // A missing jump_url is passed on as a null webpage address.
            webpageObject.webpageUrl = params.get("jump_url");

            final WXMediaMessage msg = new WXMediaMessage();
            // A missing title falls back to a fixed default; a title containing "%" is treated as
            // URL-encoded and decoded, so "a%20b" becomes "a b", while any other title is used
            // unchanged.
            msg.title = params.get("title") == null ? "青禾-让天下没有难做的物业" : params.get("title").contains("%") ? Uri.decode(params.get("title")) : params.get("title");
            msg.mediaObject = webpageObject;
            // The description follows the same rule as the title: a fixed default when missing,
            // decoded when it contains "%".
            msg.description = params.get("description") == null ? "青禾-让天下没有难做的物业" : params.get("description").contains("%") ? Uri.decode(params.get("description")) : params.get("description");

            // Work moves to a new thread because fetching imageUrl is network I/O, which Android
            // rejects on the main thread where the click arrives.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = null;
                    // An empty or missing imageUrl skips the download; a failed download or
                    // undecodable data leaves bmp null, and the catch only prints the trace.
                    if (!TextUtils.isEmpty(params.get("imageUrl"))) {
                        try (InputStream in = new URL(params.get("imageUrl")).openStream()) {
                            bmp = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Falling back to the launcher icon means a thumbnail is still produced when
                    // no image could be loaded.
                    if (bmp == null) {
                        bmp = BitmapFactory.decodeResource(ownerActivity.getResources(), R.drawable.ic_launcher);
                    }

                    // The thumbnail is stretched to exactly 150 by 150 pixels before being encoded
                    // as PNG bytes.
                    Bitmap thumBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    msg.thumbData = BitmapUtils.bitmapToPngBytes(thumBmp, true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction id is the bare current millis, with no prefix.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    if (!flag) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }

                    wxApi.sendReq(req);
                    // Only links containing "active-sharing" are counted; the count is sent right
                    // after sendReq, whatever the user then does in WeChat.
                    if (params.get("jump_url") != null && params.get("jump_url").contains("active-sharing")) {
                        // The login user id and village id are sent as strings; both callbacks
                        // ignore the outcome.
                        BusinessApi.getInstance().shareCounter(String.valueOf(ZJHApplication.getInstance().getLoginUserId()), String.valueOf
                                (ZJHApplication.getInstance().getVillageId()), new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                            }

                            @Override
                            public void onError(Request request, ResponseException e) {
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Inflates the share layout and shows it as a full-width popup anchored to the bottom of the
     * owner activity's decor view. It then wires the cancel, chat and friend rows.
     */
    private void showSharePopup() {
        View rootView = LayoutInflater.from(ownerActivity).inflate(R.layout.popup_window_share_wx, null);

        LinearLayout wxLayout = (LinearLayout) rootView.findViewById(R.id.ll_wx);
        LinearLayout friendLayout = (LinearLayout) rootView.findViewById(R.id.ll_friend);
        TextView cancelView = (TextView) rootView.findViewById(R.id.tv_close);
        // The last argument makes the popup focusable, so it takes key events such as back.
        final PopupWindow popup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // A background drawable is set because older Android versions dismiss a popup on outside
        // touches only when one is present.
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setAnimationStyle(R.style.PopupWindowFilter);
        popup.showAtLocation(ownerActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The window stays dimmed until PopupDismissListener restores it; this happens on any
        // dismissal, whether by cancel, an outside touch or back.
        WindowUtils.setWindowAlpha(ownerActivity, 0.5f);

        popup.setOnDismissListener(new PopupDismissListener());

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewbtn) {
                popup.dismiss();
            }
        });

        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWebpage(true);
            }
        });

        friendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWebpage(false);
            }
        });
    }

    /**
     * Restores the owner window's full opacity, undoing the 0.5 alpha applied when the popup was
     * shown.
     */
    private class PopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            WindowUtils.setWindowAlpha(ownerActivity, 1f);
        }

    }


    @Override
    public void call() {
        showSharePopup();
    }


    /**
     * Builds the call for pages shown in a fragment; host.getActivity() must be non-null here,
     * because ownerActivity and the WeChat API are both taken from it at construction.
     */
    public WxShareWebJsCall(BaseWebFragment fragment, Map<String, String> params) {
        super(fragment, params);
        ownerActivity = host.getActivity();
        wxApi = WXAPIFactory.createWXAPI(host.getActivity(), AppConstants.wechatAppId, false);
        wxApi.registerApp(AppConstants.wechatAppId);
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
