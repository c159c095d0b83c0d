/*
 * Sends a web page, an image or a text through the WeChat SDK handle made in the constructor. Each
 * public share method picks a message kind and a scene, chat or timeline, and hands them to the
 * private builders. The builders fill a WXMediaMessage with title, description and a thumbnail.
 * send() then wraps it in a request and stops at a toast when WeChat is not installed.
 */
package com.lorvivia.zjh.thirdparty.share.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.BitmapUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享: a web page, an image or a text to a WeChat chat (session) or the timeline (moments).
 * The screens of several versions call it by the names below; each is one of these sends.
 */
public class ShareHelper {

    /**
     * Width and height in pixels of every thumbnail; both sides are forced to this size, so a
     * non-square picture is stretched into a square.
     */
    private static final int THUMB_SIZE = 150;

    public final Activity activity;
    /**
     * Registered under the app id in the constructor; send() needs that registration before
     * sendReq.
     */
    private final IWXAPI wxApi;

    public ShareHelper(Activity activity) {
        this.activity = activity;
        wxApi = WXAPIFactory.createWXAPI(activity, AppConstants.wechatAppId, false);
        wxApi.registerApp(AppConstants.wechatAppId);
    }

    public void shareWebToFriend(String title, String description, String url) {
        shareWebPage(title, description, url, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareWebToMoments(String title, String description, String url) {
        shareWebPage(title, description, url, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * share, shareLink, the public shareWebPage and shareToWechat all reach the chat scene through
     * shareWebToFriend.
     */
    public void share(String title, String description, String url) {
        shareWebToFriend(title, description, url);
    }

    public void shareLink(String title, String description, String url) {
        shareWebToFriend(title, description, url);
    }

    public void shareWebPage(String title, String description, String url) {
        shareWebToFriend(title, description, url);
    }

    public void shareToWechat(String title, String description, String url) {
        shareWebToFriend(title, description, url);
    }

    /**
     * Despite its name this posts to the timeline (moments), not to a chat.
     */
    public void shareToWechatFriends(String title, String description, String url) {
        shareWebToMoments(title, description, url);
    }

    public void shareImageToFriend(String text, Bitmap bitmap) {
        shareImage(text, bitmap, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareImageToMoments(String text, Bitmap bitmap) {
        shareImage(text, bitmap, SendMessageToWX.Req.WXSceneTimeline);
    }

    /** A plain text to a WeChat chat. */
    public void shareText(String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage(textObject);
        // The text is also set as the description, so it fills both fields of the message.
        msg.description = text;
        send(msg, SendMessageToWX.Req.WXSceneSession);
    }

    private void shareWebPage(String title, String description, String url, int scene) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = description;
        // The thumbnail of a web page is always the app's launcher icon, scaled to 150 by 150 and
        // sent as PNG bytes.
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        msg.thumbData = BitmapUtils.bitmapToPngBytes(Bitmap.createScaledBitmap(icon, THUMB_SIZE, THUMB_SIZE, true), true);
        send(msg, scene);
    }

    /** A missing (collected) bitmap shares nothing. */
    private void shareImage(String text, Bitmap bitmap, int scene) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.description = text;
        // The thumbnail is the shared image itself scaled to 150 by 150, while the full bitmap
        // goes in the WXImageObject.
        msg.thumbData = BitmapUtils.bitmapToPngBytes(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true), true);
        send(msg, scene);
    }

    private void send(WXMediaMessage msg, int scene) {
        // Without WeChat installed nothing is sent and only the not-installed toast shows.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showResToast(activity, R.string.not_install_wx_app);
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds as a string, so two sends in the
        // same millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }
}
