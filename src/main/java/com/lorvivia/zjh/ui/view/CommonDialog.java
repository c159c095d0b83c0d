/*
 * Shows a confirm/cancel dialog whose icon, spacer, title, tips, button texts and title colours
 * are passed to the constructors and applied in onCreate. Only settings that are non-null or
 * non-zero replace the layout defaults. Both buttons go through one click handler that ignores
 * clicks within 500 ms of the last saved click, calls the optional listener, then dismisses.
 * Because the dialog is not cancelable, the back key and outside touches do not close it.
 */
package com.lorvivia.zjh.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.SPUtils;

import java.util.Date;

/**
 * Desc: 通用 Dialog
 * 1、隐藏titleTopIcon iv_top_title
 * 2、使用空白填充标题上面的位置 space
 * 3、设置标题内容 title
 * 4、tips
 * 5、设置标题颜色背景，颜色或者图片背景
 * 6、设置确认按钮文字 confirm
 * 7、设置取消按钮文字 cancel
 * 8、设置相应点击事件
 */
public class CommonDialog extends Dialog {
    @BindView(R.id.iv_top_title)
    ImageView mIvTopTitle;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tips)
    TextView mTvTips;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.space)
    View mSpace;


    private BaseActivity activity;
    private DialogClickListener listener;
    /**
     * Both flags default to false, so the shorter constructors keep the icon visible and the
     * spacer as the layout defines it.
     */
    private boolean hideTopIcon, showSpace;
    private String title, tips, confirmText, cancelText;
    /**
     * Zero means keep the layout's title colour or background, so a colour int of 0 cannot be
     * applied through these fields.
     */
    private int titleColor, titleBackground;


    /**
     * Stores no settings, so every view keeps its layout defaults and activity stays null.
     */
    public CommonDialog(Context context) {
        super(context, R.style.select_dialog_style);
    }

    /**
     * Sets only the tips and button texts, so the title, icon and spacer keep their layout
     * defaults.
     */
    public CommonDialog(BaseActivity activity, String tips, String confirmText, String cancelText) {
        super(activity, R.style.select_dialog_style);
        this.activity = activity;

        this.tips = tips;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public CommonDialog(BaseActivity activity, boolean hideTopIcon, boolean showSpace, String title, String tips, String confirmText, String cancelText, int titleColor, int titleBackground) {
        super(activity, R.style.select_dialog_style);
        this.activity = activity;
        this.hideTopIcon = hideTopIcon;
        this.showSpace = showSpace;
        this.title = title;
        this.tips = tips;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.titleColor = titleColor;
        this.titleBackground = titleBackground;
    }

    /**
     * Returns this for chaining. With no listener set, both buttons simply dismiss.
     */
    public CommonDialog setListener(DialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The binding class attaches this method to both buttons, and the view id decides which branch
     * runs.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel: // Cancel
                // A saved time of 0 means no click has been recorded yet. Otherwise a click under
                // 500 ms after the last one is ignored, for example a click at 1300 after one
                // saved at 1000. The time is stored through SPUtils rather than in this dialog.
                if (SPUtils.getInstance().getLastClickTime() != 0) {
                    if (new Date().getTime() - SPUtils.getInstance().getLastClickTime() < 500)
                        return;
                }
                // The click time is saved before the callback, so a second tap arriving during the
                // callback is already filtered.
                SPUtils.getInstance().saveLastClickTime();

                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.tv_confirm: // Commit
                if (SPUtils.getInstance().getLastClickTime() != 0) {
                    if (new Date().getTime() - SPUtils.getInstance().getLastClickTime() < 500)
                        return;
                }
                SPUtils.getInstance().saveLastClickTime();
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * setContentView must run before ButterKnife.bind, because binding looks up the views in the
     * content it installs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        // Not cancelable, so the dialog closes only through the two buttons or a dismiss call by
        // the caller.
        setCancelable(false);

        ButterKnife.bind(this);
        if (hideTopIcon) mIvTopTitle.setVisibility(View.GONE);
        if (showSpace) mSpace.setVisibility(View.VISIBLE);

        // Null texts leave the layout's own strings in place.
        if (title != null) mTvTitle.setText(title);
        if (tips != null) mTvTips.setText(tips);
        if (confirmText != null) mTvConfirm.setText(confirmText);
        if (cancelText != null) mTvCancel.setText(cancelText);
        if (titleColor != 0) mTvTitle.setTextColor(titleColor);
        if (titleBackground != 0) mTvTitle.setBackgroundResource(titleBackground);

    }

    public interface DialogClickListener {
        void onConfirm();

        void onCancel();
    }
}
