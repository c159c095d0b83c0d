/*
 * Routes a web page's request to a native feature, chosen by the value of its action parameter.
 * The features include opening web or native screens, logging in from a token and account,
 * scanning codes behind a camera-permission flow, adding a shortcut, and showing an invite popup
 * that shares to WeChat. call() is the only entry point, and the private helpers are reached only
 * from its switch. The popup's click and dismiss listeners then drive the share and the restoring
 * of the window's opacity. An empty or unmatched action does nothing.
 */
package com.lorvivia.zjh.module.jscall;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.opendoors.ShortcutHelper;
import com.lorvivia.zjh.ui.activity.report.SuggestionActivity;
import com.lorvivia.zjh.ui.activity.setting.SettingsActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.MyWalletActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.ui.activity.webview.CommunityDetailWebviewActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.scan.ScanCodeActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.BitmapUtils;
import com.lorvivia.zjh.utils.DeepLinkRouter;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.WindowUtils;
import com.easemob.chatui.activity.CommunityNoticeActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Both constructors pass their host straight to JsCallBase. Every action then uses the inherited
 * context, activity, host and params fields.
 */
public class MainActionJsCall extends JsCallBase {
    public MainActionJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public MainActionJsCall(BaseWebFragment fragment, Map<String, String> params) {
        super(fragment, params);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void call() {
        // A missing or empty action ends the call here. The switch below therefore never receives
        // null, which would throw for a String switch.
        if (TextUtils.isEmpty(params.get("action"))) {
            return;
        }
        // Cases match the action text exactly and case-sensitively, for example jump_Invited_share
        // with a capital I. Any other value falls out of the switch without effect.
        switch (params.get("action")) {
            case "notice_details": {
                // This local map shadows the params field, which is why the url below is read
                // through this.params. It only collects the values to append to that url.
                Map<String, Object> params = new HashMap<>();
                LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
                // The userID is added only when login info exists and carries an ID. A guest
                // therefore gets the page's url with nothing appended.
                if (loginInfo != null) {
                    Long userID = loginInfo.getUserID();
                    if (userID != null) {
                        params.put("userID", userID);
                    }
                }
                Intent intent = new Intent(context, WebBrowserActivity.class);
                // The page's url and the collected userID are combined by RequestParamsHelper,
                // then handed to the in-app browser as extra_url.
                intent.putExtra("extra_url", RequestParamsHelper.appendParams(this.params.get
                        ("url"), params));
                context.startActivity(intent);
                break;
            }
            case "setting": {
                Intent intent = new Intent(context, SettingsActivity.class);
                context.startActivity(intent);
                break;
            }
            case "jump_home_page": {
                String token = this.params.get("token");
                // A non-empty token is stored on its own, whether or not an account follows. An
                // empty token leaves any earlier stored value untouched.
                if (!TextUtils.isEmpty(token)) {
                    SPUtils.getInstance().putString("java_login_token", token);
                }
                final String mobile = this.params.get("account");
                // The login request runs only when an account is given. Without one, this case
                // ends after the optional token save.
                if (!TextUtils.isEmpty(mobile)) {
                    BusinessApi.getInstance().appLogin(mobile, new ResponseCallback<LoginJsonBean>() {
                        @Override
                        public void onSuccess(LoginJsonBean loginResult) {
                            // On success, the result is saved app-wide and its account is stored
                            // as the last input mobile, before MainActivity is opened.
                            ZJHApplication.getInstance().saveLoginInfo(loginResult);
                            //保存登录账号
                        SPUtils.getInstance().putString("last_input_mobile", loginResult.getAccount());
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onError(Request request, ResponseException error) {
                            // On failure, the user sees a toast asking them to log in again and
                            // the chat contact manager logs out. No screen is opened.
                            ToastUtils.showTextToast(activity, "登录失败，请重新登录");
                            ChatContactManager.getInstance().logout(activity);
                        }
                    });
                }
                break;
            }
            case "jump_bill": {
                // The bill list is reached through the deep-link router, not an intent. The cast
                // requires context to be a BaseActivity for this action.
                DeepLinkRouter.getInstance().route((BaseActivity) context, "zanjiahao://jiaofei/list");
                break;
            }
            case "jump_wallet": {
                Intent intent = new Intent(context, MyWalletActivity.class);
                context.startActivity(intent);
                break;
            }
            case "scan_code": {
                // Without camera permission, an explanation dialog is shown first. Only choosing
                // an option in it starts the AndPermission request; cancelling it does nothing.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    host.showConfirmDialog("权限提示", "扫一扫功能需要相机权限，请您允许!", new ISimpleDialogListener() {
                        @Override
                        public void onSelected(int i) {
                            AndPermission.with(context)
                                    .permission(Manifest.permission.CAMERA)
                                    .rationale(new Rationale() {
                                        @Override
                                        public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                                            // The rationale step continues the request at once,
                                            // because the explanation dialog has already been
                                            // shown.
                                            executor.execute();
                                        }
                                    })
                                    .onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            // Once granted, the scanner opens with come_from_where
                                            // set to web, the same extras as the already-granted
                                            // branch below.
                                            Intent intent = new Intent();
                                            intent.setClass(context, ScanCodeActivity.class);
                                            intent.putExtra("come_from_where", "web");
                                            context.startActivity(intent);
                                        }
                                    })
                                    .onDenied(new Action() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            // A permission that is always denied can only be
                                            // turned on in system settings, so this branch offers
                                            // to open them. An ordinary denial only shows an
                                            // alert.
                                            if (AndPermission.hasAlwaysDeniedPermission(context, data)) {
                                                // 这些权限被用户总是拒绝。尝试去开启
                                                host.showConfirmDialog("权限提示", "需要相机，否则无法使用！请到设置界面打开!", new ISimpleDialogListener() {
                                                    @Override
                                                    public void onSelected(int i) {
                                                        // 用户同意去设置：
                                                        AndPermission.permissionSetting(context).execute();
                                                    }

                                                    @Override
                                                    public void onCanceled(int i) {

                                                    }
                                                });
                                            } else {
                                                // 用户否决权限申请
                                                host.showAlertDialog("权限提示", "需要相机权限，否则无法使用！", new ISimpleDialogListener() {
                                                    @Override
                                                    public void onSelected(int i) {

                                                    }

                                                    @Override
                                                    public void onCanceled(int i) {

                                                    }
                                                });
                                            }
                                        }
                                    })
                                    .start();
                        }

                        @Override
                        public void onCanceled(int i) {

                        }
                    });
                } else {
                    // The permission is already held, so the scanner opens directly and no dialog
                    // is shown.
                    Intent intent = new Intent();
                    intent.setClass(context, ScanCodeActivity.class);
                    intent.putExtra("come_from_where", "web");
                    context.startActivity(intent);
                }
                break;
            }
            case "jump_help_feedback":
                Intent intent = new Intent(context, SuggestionActivity.class);
                context.startActivity(intent);
                break;
            case "jump_Invited_share":
                // The popup is anchored to the activity's decor view, so it can be placed at the
                // bottom of the whole window.
                showInviteSharePopup(context.getWindow().getDecorView());
                break;
            case "jump_shortcut":
                // A shortcut is added only when the context is MainActivity. From any other
                // screen, this action is ignored.
                if (context instanceof MainActivity) {
                    addShortcut((MainActivity) context);
                }
                break;
            case "article_details":
                Intent viewIntent = new Intent(context, CommunityDetailWebviewActivity.class);
                // Unlike notice_details, this action reads web_url rather than url and passes it
                // on without adding anything.
                viewIntent.putExtra("extra_url", params.get("web_url"));
                context.startActivity(viewIntent);
                break;
            //通知
            case "notification":
                // Opens the community notice screen with a fixed im_from_where value for this
                // action.
                Intent noticeIntent = new Intent(context, CommunityNoticeActivity.class);

                noticeIntent.putExtra("im_from_where", "zanjiahao-gonggao");
                context.startActivity(noticeIntent);
                break;
        }
    }

    /**
     * The open-door shortcut is added in this call only when INSTALL_SHORTCUT is already held.
     * Otherwise the permission is only requested, with request code 101, and no shortcut is added
     * now.
     */
    private void addShortcut(MainActivity context) {
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission
                .INSTALL_SHORTCUT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.INSTALL_SHORTCUT}, 101);
        } else {
            ShortcutHelper.addOpenDoorShortcut(context);
        }
    }

    /**
     * Builds a full-width popup at the bottom of the screen with two share targets and a close
     * button. The window behind it is dimmed to half opacity while the popup shows.
     */
    private void showInviteSharePopup(View parent) {
        // 获取邀请分享弹窗布局的视图
        View popupWindow_view = LayoutInflater.from(context).inflate(R.layout
                .popup_window_invite_share, null, false);
        LinearLayout wxLayout = popupWindow_view.findViewById(R.id.ll_wx);
        LinearLayout friendLayout = popupWindow_view.findViewById(R.id.ll_friend);
        ImageView closeImageView = popupWindow_view.findViewById(R.id.iv_close);

        // 创建PopupWindow实例，宽度占满，高度自适应
        final PopupWindow mPopWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true);

        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);
        // 设置动画效果
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.setAnimationStyle(R.style.PopupWindowFilter);

        mPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        //设置背景变暗
        WindowUtils.setWindowAlpha(context, 0.5f);//0.0-1.0

        //取消时恢复默认值
        mPopWindow.setOnDismissListener(new BackgroundRestoreListener());

        //点击取消
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing goes through the same listener, so closing with the button also
                // restores full opacity.
                mPopWindow.dismiss();
            }
        });

        //点击微信
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true sends the share to a chat session; the timeline button below passes false.
                shareToWeChat(true);
            }
        });

        //点击朋友圈
        friendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat(false);
            }
        });
    }

    /**
     * The app registers with the WeChat SDK on every share. If WeChat is not installed, it stops
     * with a toast. Otherwise it sends a web-page message with a fixed download link, a title, a
     * description ending in the invite code, and a launcher-icon thumbnail.
     */
    private void shareToWeChat(boolean isWx) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConstants.wechatAppId, false);
        api.registerApp(AppConstants.wechatAppId);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showResToast(context, R.string.not_install_wx_app);
            return;
        }

        WXMediaMessage msg = new WXMediaMessage();

        // The launcher icon is decoded fresh each time and then scaled down below to 150 by 150
        // pixels. The PNG bytes of that scaled bitmap become the message thumbnail.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = "http://webapp.vendor.example/share/index/down";
        msg.mediaObject = webpageObject;

        msg.title = "欢迎下载新版安家APP，更贴心，更懂您";
        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        // When no one is logged in or the invite code is empty, a placeholder word is appended
        // instead of the code. The description therefore never ends in null.
        msg.description = "使用安家APP立享私人管家一对一服务，限量优惠券，小院折扣商品，开门有礼等尊贵超值服务！注册请填邀请码：" + (loginInfo == null || TextUtils.isEmpty
                (loginInfo.getUser_invitecode()) ? "暂无" : loginInfo.getUser_invitecode());

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);

        msg.thumbData = BitmapUtils.bitmapToPngBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A time-based transaction tag is attached to each request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // scene is set only for the timeline. For a chat share, the request keeps the default
        // scene of SendMessageToWX.Req.
        if (!isWx) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    /**
     * Every dismissal path runs through this listener, so the window always returns to full
     * opacity after the popup closes.
     */
    private class BackgroundRestoreListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            WindowUtils.setWindowAlpha(context, 1f);//0.0-1.0
        }
    }

}
