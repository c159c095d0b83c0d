/*
 * Base class for fragments that gives each subclass a Gson and a JsonParser built in the
 * constructor, and an isDestroy flag that is set once the fragment is destroyed. Loading-dialog
 * calls are passed on to the host activity, but only when that activity is a BaseActivity. Dialog
 * helpers build SimpleDialog instances on this fragment's child fragment manager and return them
 * to the caller. A one-time user-guide check keeps its flag in SPUtils preferences under a key
 * made from the subclass name.
 */
package com.lorvivia.zjh.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.SimpleDialog;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

public abstract class BaseFragment extends Fragment {


    /**
     * Log tag.
     */
    protected String TAG = getClass().getSimpleName();

    protected JsonParser mJsonParser;
    protected Gson mGson;
    /**
     * Stays false until onDestroy runs, so code that finishes later can check it before touching
     * this fragment.
     */
    protected boolean isDestroy = false;

    public BaseFragment() {
        mJsonParser = new JsonParser();
        mGson = new Gson();
    }

    /**
     * 获取当前Activity对象
     */
    @Override
    public Activity getContext() {
        // Narrows the return type to Activity and returns the host from getActivity(), which is
        // null while the fragment is not attached.
        return getActivity();
    }

    /**
     * 销毁加载进度框.
     */
    public void dismissLoadingDialog() {
        // When the host is any other activity type, nothing happens.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoadingDialog();
        }
    }

    /**
     * 跳转到浏览器
     */
    protected void gotoWebAcitivity(String url) {
        Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
        // The browser activity reads the URL from the "extra_url" extra.
        intent.putExtra("extra_url", url);
        startActivity(intent);
    }

    protected boolean isNeedShowUserGuide() {
        // One key per subclass, for example "HomeFragment_is_show_user_guide", so each fragment
        // type tracks its own guide.
        String key = getClass().getSimpleName() + "_is_show_user_guide";
        boolean guideShown;
        try {
            // A failed read counts as not shown, so the guide is shown and the flag is then
            // written.
            guideShown = SPUtils.getInstance().getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
            guideShown = false;
        }
        if (!guideShown) {
            // The flag is stored before returning true, so only the first call per subclass
            // returns true and every later call returns false.
            SPUtils.getInstance().putBoolean(key, true);
            return true;
        }
        return false;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the subclass name at error level under the tag "ZZJ" each time a fragment is
        // created.
        ZjhLogger.error("ZZJ", TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }

    /**
     * 提示对话框（仅确认按钮）
     */
    public DialogFragment showAlertDialog(String title,String body, ISimpleDialogListener listener){
        // The dialog goes on the child fragment manager, which ties it to this fragment rather
        // than to the activity.
        SimpleDialog.Builder builder = SimpleDialog.create(getActivity(), getChildFragmentManager());
        builder.setTitle(title);
        builder.setMessage(body);
        // Back and outside touches are both disabled, which leaves the confirm button as the way
        // out.
        builder.setCancelableOnTouchOutside(false).setCancelable(false);
        builder.setPositiveButtonId(R.string.confirm);
        SimpleDialog simpleDialog = (SimpleDialog) builder.show();
        // The listener is attached to the dialog instance after show() has returned it.
        simpleDialog.setListener(listener);
        return simpleDialog;

    }

    /**
     * 确认对话框
     */
    public DialogFragment showConfirmDialog(String title,String body, ISimpleDialogListener dialogListener){
        // Defaults: no dismiss on outside touch, with the confirm and cancel strings as button
        // labels.
        return showConfirmDialog(title, body, false, R.string.confirm, R.string.cancel, dialogListener);
    }

    /**
     * 显示对话框
     * @param cancelOnTouchOutside 点击空白区域是否消失
     */
    public DialogFragment showConfirmDialog(String title,String body,boolean cancelOnTouchOutside,int positiveId,int negativeId, ISimpleDialogListener listener){
        SimpleDialog.Builder builder = SimpleDialog.create(getActivity(), getChildFragmentManager());
        builder.setTitle(title);
        builder.setMessage(body);
        // setCancelable(false) is applied whatever cancelOnTouchOutside is set to.
        builder.setCancelableOnTouchOutside(cancelOnTouchOutside).setCancelable(false);
        builder.setPositiveButtonId(positiveId);
        builder.setNegativeButtonId(negativeId);
        SimpleDialog simpleDialog = (SimpleDialog) builder.show();
        simpleDialog.setListener(listener);
        return simpleDialog;
    }

    /**
     * 显示对话框
     */
    public DialogFragment showTitleAndMsgDialog(String title,String body,boolean cancelOnTouchOutside){
        SimpleDialog.Builder builder = SimpleDialog.create(getActivity(), getChildFragmentManager());
        builder.setTitle(title);
        builder.setMessage(body);
        builder.setCancelableOnTouchOutside(cancelOnTouchOutside).setCancelable(false);
        // Both buttons are null and the default close is hidden, so the caller keeps the returned
        // dialog in order to dismiss it.
        builder.setPositiveButton(null);
        builder.setNegativeButton(null);
        builder.setHideDefaultClose(true);
        SimpleDialog simpleDialog = (SimpleDialog) builder.show();
        return simpleDialog;
    }


    /**
     * 显示加载进度框.
     */
    public void showLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
    }
}
