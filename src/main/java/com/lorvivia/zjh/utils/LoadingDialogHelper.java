/*
 * Shows one blocking loading dialog at a time for the whole app. The dialog is held in a static
 * field, so show, dismiss, isShowing and setCancelable all act on whichever dialog was shown last,
 * from any Activity.
 */
package com.lorvivia.zjh.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvivia.zjh.R;

public class LoadingDialogHelper{

	private static Dialog dialog;
	/**
	 * The holder class is loaded on the first getInstance call, and that is when the single
	 * instance is built.
	 */
	private static class InstanceHolder {
		private static LoadingDialogHelper instance = new LoadingDialogHelper();
	}
	public static LoadingDialogHelper getInstance() {
		return InstanceHolder.instance;
	}
	
	public void dismiss(){
		if (LoadingDialogHelper.dialog != null && LoadingDialogHelper.dialog.isShowing()) {
			LoadingDialogHelper.dialog.dismiss();
		}
	}
	
	/**
	 * Each call closes the previous dialog, then builds a new one and replaces the shared
	 * reference.
	 */
	public void show(Activity mActivity, String msg){
		dismiss();
		LoadingDialogHelper.dialog = new AlertDialog.Builder(mActivity).create();
		LoadingDialogHelper.dialog = new Dialog(mActivity,R.style.SDL_Dialog);
		View v = LayoutInflater.from(mActivity).inflate(
				R.layout.view_content_loading, null);
		((TextView)v.findViewById(R.id.tv_dialog_content)).setText(msg);
		LoadingDialogHelper.dialog.setContentView(v);
		// Back presses are ignored until setCancelable(true) is called, and the next line blocks
		// outside taps too, so only dismiss or a later show closes the dialog.
		LoadingDialogHelper.dialog.setCancelable(false);
		//设置屏幕意外，点击无效
		LoadingDialogHelper.dialog.setCanceledOnTouchOutside(false);
		
		// A dialog that was just built is not yet showing, so this check always passes and the
		// dialog is shown.
		if (!LoadingDialogHelper.dialog.isShowing()) {
			LoadingDialogHelper.dialog.show();
		}
	}
	
	public boolean isShowing(){
		return LoadingDialogHelper.dialog != null && LoadingDialogHelper.dialog.isShowing();
	}

	/**
	 * Applies to the dialog shown last: whether back closes it.
	 */
	public void setCancelable(boolean cancelable){
		if (LoadingDialogHelper.dialog != null) {
			LoadingDialogHelper.dialog.setCancelable(cancelable);
		}
	}
	
	private LoadingDialogHelper(){}
}
