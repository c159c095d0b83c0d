/*
 * Shows a non-cancelable consent dialog with a custom layout, a tappable policy link, and agree
 * and reject buttons. Agreeing stores true under "agree_protocol", initialises the application
 * and, when shown from GuideActivity, continues its boot flow; rejecting stores false and finishes
 * the activity. Both handlers close the dialog through the static field that show sets, so show
 * must run before either.
 */
package com.lorvivia.zjh.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.ui.activity.user.GuideActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;

/**
 * Privacy consent dialog. The static dialog field is shared by show and both button handlers, so
 * only one dialog is tracked at a time.
 */
public class PrivacyDialog {
    private static AlertDialog dialog;

    /**
     * Saves consent before initialising the application, then resumes the guide screen only when
     * the dialog was opened from GuideActivity.
     */
    private static void agreePrivacy(Activity activity) {
        SPUtils.getInstance().putBoolean("agree_protocol", true);
        dialog.cancel();
        ZJHApplication.getInstance().init();
        ZJHApplication.getInstance().markProtocolAgreed();

        if (activity instanceof GuideActivity) {
            GuideActivity guideActivity = (GuideActivity) activity;
            guideActivity.initView();
            guideActivity.startBootFlow();
        }
    }

    /**
     * Each call builds a new dialog and overwrites the static field, so the handlers close only
     * the most recent one.
     */
    public static void show(final Activity activity) {
        dialog = new AlertDialog.Builder(activity).create();
        // The content view is set on the window after show(), so it replaces the AlertDialog's own
        // layout instead of being replaced by it.
        dialog.show();
        // Back presses and outside touches cannot dismiss it, so the two buttons are the only way
        // out.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_intimate);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Full width with a transparent background lets the custom layout draw its own card;
            // dimAmount 0.5 darkens what is behind the dialog by half.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;

            window.setAttributes(params);
            TextView tv_1 = (TextView) window.findViewById(R.id.tv_1);
            TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
            TextView tv_agree = (TextView) window.findViewById(R.id.tv_agree);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rejectPrivacy(activity);
                }
            });
            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreePrivacy(activity);
                }
            });


            tv_1.setText("感谢您选择田丁APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》内的所有条款，尤其是:1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。如您对以上协议有任何疑问，可通过人工客服或发邮件至support@mail.example与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!");

            SpannableStringBuilder builder = new SpannableStringBuilder();

            builder.append("感谢您选择田丁APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》内的所有条款，尤其是:1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。如您对以上协议有任何疑问，可通过人工客服或发邮件至support@mail.example与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!");
            // 字符 61~67 为《隐私政策》，点击后打开隐私政策网页
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("extra_url", "https://www.app.example/protocol/privacy.htm");
                    activity.startActivity(intent);
                }

                @Override
                public void updateDrawState(final TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the policy link in the app's blue without an underline.
                    ds.setColor(activity.getResources().getColor(R.color.main_blue));
                    ds.setUnderlineText(false);
                }
            }, 61, 67, 0);

            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            tv_1.setMovementMethod(LinkMovementMethod.getInstance());
            tv_1.setText(builder, TextView.BufferType.SPANNABLE);
        }

    }

    /**
     * Stores false so the choice is recorded, then closes the dialog and the host activity.
     */
    private static void rejectPrivacy(Activity activity) {
        SPUtils.getInstance().putBoolean("agree_protocol", false);
        dialog.cancel();
        activity.finish();
    }
}
