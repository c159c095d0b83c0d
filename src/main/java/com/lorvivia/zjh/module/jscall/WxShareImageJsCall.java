/*
 * Shares a picture to WeChat. The constructor creates a WeChat API object for the browser activity
 * and registers the app id. call() runs shareImage, which hands a task to TaskExecutor that
 * downloads the image at the qrcode parameter. The task wraps the image as a WXImageObject with a
 * 150 by 150 PNG thumbnail and sends the request under an "img"-prefixed transaction id. A bad
 * address, failed download or undecodable image ends the task without sending anything.
 */
package com.lorvivia.zjh.module.jscall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorvivia.zjh.data.TaskExecutor;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 *支持微信分享图片功能
 */

public class WxShareImageJsCall extends JsCallBase {

    /**
     * Created and registered in the constructor, so it is ready before any call() can send through
     * it.
     */
    private IWXAPI wxApi;

    public WxShareImageJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);

        wxApi = WXAPIFactory.createWXAPI(this.activity, AppConstants.wechatAppId, false);
        wxApi.registerApp(AppConstants.wechatAppId);
    }

    private String buildTransactionId(String prefix) {
        // Appends the current milliseconds to the prefix; for example prefix "img" at millis
        // 123456 gives "img123456", and a null prefix gives "123456".
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }


    @Override
    public void call() {
       shareImage();
    }




    public void shareImage() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = params.get("qrcode");
                    WXMediaMessage msg = new WXMediaMessage();

                    //设置缩略图
                    Bitmap bmp = null;

                    // try-with-resources closes the network stream even when decoding throws.
                    try (InputStream in = new URL(path).openStream()) {
                        bmp = BitmapFactory.decodeStream(in);
                    }
                    // decodeStream returns null for data it cannot decode; the task then ends
                    // without sending.
                    if (bmp == null) {
                        return;
                    }
                    // WeChat takes the picture's bytes; it can't open an http address.
                    msg.mediaObject = new WXImageObject(bmp);

                    // The thumbnail is stretched to exactly 150 by 150 pixels, whatever the
                    // source's aspect ratio.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    bmp.recycle();
                    msg.thumbData = BitmapUtils.bitmapToPngBytes(thumbBmp, true);
                    //初始化 Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The "img" prefix plus the current millis keeps transaction ids from repeated
                    // shares apart.
                    req.transaction = buildTransactionId("img");
                    req.message = msg;
                    //调用api接口发送数据到微信
                    wxApi.sendReq(req);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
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
