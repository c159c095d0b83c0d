/*
 * Shows the invitation sharing screen. It displays the logged-in user's invite code and configures
 * a ShareView with a title, an image URL, content text, and a bitmap loaded asynchronously from a
 * drawable resource. onCreate reads the login info once into loginUser and sets up the share view,
 * the other views and the data only when that info exists.
 */
package com.lorvivia.zjh.ui.activity.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.ShareView;
import com.lorvivia.zjh.ui.widgets.imageloader.ImageLoader;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

public class InviteShareActivity extends BaseActivity {
    private ShareView shareView;
    private TextView shareCodeText;
    private ImageView invitationImage;

    private LoginJsonBean loginUser;

    @Override
    protected int getContentRes() {
        return R.layout.activity_invation_share;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(getString(R.string.invatation_share));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginUser = ZJHApplication.getInstance().getLoginInfo();
        // With no login info the method returns before initShare, initView and initData. As a
        // result initData never reads a null loginUser, and the view fields are left unset.
        if (loginUser == null) {
            return;
        }
        initShare();
        initView();
        initData();
    }

    private void initView() {
        invitationImage = findViewById(R.id.invitation_img);
        shareCodeText = findViewById(R.id.share_invitation_code);

        shareView = findViewById(R.id.share_view);
        shareView.setSharedType(1);
        shareView.setSharedTitle("欢迎下载田丁APP体验更多服务");
        shareView.setImageUrl("https://api.vendor.example/uploadFiles/focusPicture/images/20160726/a0b2917f190844d7257241b703c35927.jpg");
        shareView.setContent(getString(R.string.invitation_share));

        // The bitmap arrives through a callback, so shareView is configured before it has a
        // bitmap. onError only logs the calling thread and leaves the view without one.
        ImageLoaderUtils.loadWithCallback(this, "android.resource://com.lorvivia.zjh/drawable/2131231676", new ImageLoader.BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo());
                shareView.setBitmap(bitmap);
            }

            @Override
            public void onError() {
                ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo());
            }
        });
    }

    private void initData() {
        // A missing invite code produces a toast asking the user to log in again, and the code
        // text keeps what the layout set. Otherwise the code is placed into the invitation_code
        // format string.
        if (loginUser.getUser_invitecode() == null) {
            ToastUtils.showTextToast(this, getString(R.string.you_need_login_again));
        } else {
            shareCodeText.setText(String.format(getString(R.string.invitation_code), loginUser.getUser_invitecode()));
        }
    }
}
