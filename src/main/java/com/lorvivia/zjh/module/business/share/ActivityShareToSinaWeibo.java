/*
 * Shares a title, text, link and image to Sina Weibo and finishes once Weibo answers. onCreate
 * reads the stored OAuth token. If the token is valid, it goes straight to initShare; otherwise it
 * runs SSO authorization, whose AuthListener saves the new token and then calls initShare.
 * initShare reads the four extras and chooses how the image is loaded, and every path ends in
 * sendToWeibo. sendToWeibo builds an image, text and webpage message and sends it. Weibo's reply
 * comes back through onNewIntent into onResponse, which shows a toast and finishes.
 */
package com.lorvivia.zjh.module.business.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.widgets.imageloader.ImageLoader;
import com.lorvivia.zjh.utils.AccessTokenUtils;
import com.lorvivia.zjh.utils.BitmapUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.LogUtil;
import com.lorvivia.zjh.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.concurrent.ExecutionException;

public class ActivityShareToSinaWeibo extends Activity implements IWeiboHandler.Response, IWXAPIEventHandler {

    /**
     * Intent extra keys the caller uses to pass the share data that initShare reads.
     */
    public static String TITLE_EXTRA = "title";
    public static String URL_EXTRA = "url";
    public static String CONTENT_EXTRA = "content";
    public static String IMAGE_URL_EXTRA = "image_url";

    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String imageUrl;
    /**
     * Created only in initShare; onNewIntent relies on it to dispatch Weibo's reply.
     */
    public IWeiboShareAPI weiboApi;


    private SsoHandler ssoHandler;   //SSO授权
    AuthInfo authInfo;               //授权信息
    Oauth2AccessToken accessToken; //访问令牌


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log("ActivityShareToSinaWeibo", "ActivityShareToSinaWeibo这是新浪分享页面");
        checkAuth();
    }

    /**
     * 登录认证
     */
    private void checkAuth() {
        accessToken = AccessTokenUtils.readAccessToken(this);
        // A saved token that is still valid skips authorization entirely.
        if (accessToken.isSessionValid()) {
            LogUtil.log("ZZJ", "mAccessToken.isSessionValid()=" + accessToken.isSessionValid());
            initShare();// 创建微博API接口类对象
        } else {//初始化AuthInfo对象
            // authInfo is assigned only on this path, so later use in sendToWeibo sees it only
            // when authorization ran in this activity.
            authInfo = new AuthInfo(ActivityShareToSinaWeibo.this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            ssoHandler = new SsoHandler(ActivityShareToSinaWeibo.this, authInfo);
            // The result comes back through onActivityResult, which forwards it to ssoHandler and
            // so to AuthListener.
            ssoHandler.authorize(new AuthListener());//执行SSO授权
        }
    }

    private void initShare() {
        weiboApi = WeiboShareSDK.createWeiboAPI(ActivityShareToSinaWeibo.this, "YOUR_WEIBO_APP_KEY");
        LogUtil.log("ZZJ", "registerApp==" + weiboApi.registerApp());
        shareUrl = getIntent().getStringExtra(URL_EXTRA);
        shareTitle = getIntent().getStringExtra(TITLE_EXTRA);
        shareContent = getIntent().getStringExtra(CONTENT_EXTRA);
        imageUrl = getIntent().getStringExtra(IMAGE_URL_EXTRA);
        // With a URL, loadImageAndShare runs whether or not there is an image. Without a URL, the
        // share goes out only if an image URL exists; with neither, nothing is sent and the
        // activity stays open.
        if (TextUtils.isEmpty(shareUrl)) {
            if (!TextUtils.isEmpty(imageUrl)) {
                loadImageAsyncAndShare();
            }
        } else {
            loadImageAndShare();
        }
    }

    private void loadImageAndShare() {
        if (!TextUtils.isEmpty(imageUrl)) {
            // Glide's get() blocks until the bitmap is ready, so it runs on a worker thread, and
            // sendToWeibo is then called from that thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        // Produces a 500x500 center-cropped bitmap.
                        bitmap = Glide.with(ActivityShareToSinaWeibo.this).load(imageUrl)
                                .asBitmap().centerCrop().into(500, 500)
                                .get();
                    } catch (InterruptedException e) {
                        // On interruption or load failure, the bundled share_download drawable is
                        // used instead, so the share still goes out.
                        e.printStackTrace();
                        bitmap = BitmapUtils.decodeResource(ActivityShareToSinaWeibo.this, R.drawable.share_download);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        bitmap = BitmapUtils.decodeResource(ActivityShareToSinaWeibo.this, R.drawable.share_download);
                    }
                    sendToWeibo(bitmap);
                }
            }).start();
        } else {
            // A link with no image URL is shared with the default drawable.
            sendToWeibo(BitmapUtils.decodeResource(this, R.drawable.share_download));
        }
    }

    private void loadImageAsyncAndShare() {
        ImageLoaderUtils.loadWithCallback(this, imageUrl, new ImageLoader.BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                sendToWeibo(bitmap);
            }

            @Override
            public void onError() {
            }
        });
    }


    private void sendToWeibo(Bitmap bitmap) {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        // The image part is attached only for a usable bitmap; a null or recycled one leaves
        // imageObject unset.
        if (bitmap != null && !bitmap.isRecycled()) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            // An empty or null shareUrl becomes an empty string in the image, text and webpage
            // objects alike.
            if (TextUtils.isEmpty(shareUrl)) {
                imageObject.actionUrl = "";
            } else {
                imageObject.actionUrl = shareUrl;
            }
            imageObject.title = shareTitle;
            weiboMultiMessage.imageObject = imageObject;
        }
        TextObject textObject = new TextObject();
        textObject.text = shareContent;
        textObject.title = shareTitle;
        if (TextUtils.isEmpty(shareUrl)) {
            textObject.actionUrl = "";
        } else {
            textObject.actionUrl = shareUrl;
        }
        weiboMultiMessage.textObject = textObject;
        // 3. 初始化网页分享对象
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID gives each webpage object a distinct identifier.
        mediaObject.identify = Utility.generateGUID();
        if (TextUtils.isEmpty(shareUrl)) {
            mediaObject.actionUrl = "";
        } else {
            mediaObject.actionUrl = shareUrl;
        }
        mediaObject.defaultText = shareTitle;
        mediaObject.title = shareTitle;
        mediaObject.description = shareContent;
        mediaObject.setThumbImage(bitmap);
        weiboMultiMessage.mediaObject = mediaObject;
        // 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id that tells requests apart.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMultiMessage;
        // Passes the stored token, so the send works on the path where authorization was skipped.
        weiboApi.sendRequest(ActivityShareToSinaWeibo.this, request, authInfo, accessToken.getToken(), new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                LogUtil.log("share", "complete");
            }

            @Override
            public void onWeiboException(WeiboException e) {
                LogUtil.log("share", e.getMessage());
            }

            @Override
            public void onCancel() {
                LogUtil.log("share", "cancel");
            }
        });
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Codes 0, 1 and 2 map to the success, cancel and failure toasts; any other code shows
        // nothing, but the activity still finishes.
        switch (baseResponse.errCode) {
            case 0:
                ToastUtils.showText(ActivityShareToSinaWeibo.this, "分享成功");
                break;
            case 1:
                ToastUtils.showText(ActivityShareToSinaWeibo.this, "取消分享");
                break;
            case 2:
                ToastUtils.showText(ActivityShareToSinaWeibo.this, "分享路途中遇到了一点点小问题,请重新试试吧");
                break;
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns to this activity with a new intent; handleWeiboResponse parses it and
        // calls onResponse.
        weiboApi.handleWeiboResponse(intent, this);
    }

    //监听当前的Activity 跳转
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what makes AuthListener fire after SSO returns.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        LogUtil.log("ZZJ", "requestCode==" + requestCode + "resultCode==" + resultCode);
        switch (requestCode) {
            // Request code 0 ends the activity; every other code leaves it open.
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 授权回调入口
     */
    public class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // A valid token is saved before initShare so later shares can skip authorization. An
            // invalid one only logs whether a code arrived, and the activity stays open.
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken.isSessionValid()) {
                // 保存Token
                AccessTokenUtils.writeAccessToken(ActivityShareToSinaWeibo.this, accessToken);
                initShare();
            } else {
                String code = values.getString("code", "");
                LogUtil.log("ZZJ", "code received=" + !TextUtils.isEmpty(code));
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Both failure and cancellation simply close the share screen.
            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }
    }

}
