/*
 * Shows APK download progress as a SimpleDialog and acts as the DownloadListener2 of a
 * DownloadTask. onTotal sets the bar's maximum and the total label, and onProgress moves the bar
 * and the byte label. onSuccess closes the dialog and starts installing the APK file, while
 * onFailure closes it and toasts the message. setTask and setNotCancelable must be called before
 * buildContent runs, because that is where the cancel button is added or left out.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.update.download.DownloadListener2;
import com.lorvivia.zjh.update.download.DownloadTask;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.text.DecimalFormat;

// 下载进度对话框
public class DownloadProgressDialog extends SimpleDialog implements DownloadListener2 {
	private ProgressBar progressBar;
	private TextView totalText;
	private TextView progressText;
	private DecimalFormat sizeFormat = new DecimalFormat();
	private DownloadTask task;
	private boolean notCancelable;

	/**
	 * Uses decimal units of 1000: 512 gives "512.0B", 1500 gives "1.50KB" and 2,500,000 gives
	 * "2.50MB".
	 */
	private String formatSize(int bytes) {
		if (bytes < 1000) {
			return formatNumber(bytes, 1) + "B";
		} else if (bytes < 1000 * 1000) {
			return formatNumber(bytes / 1000.0, 2) + "KB";
		} else if (bytes < 1000 * 1000 * 1000) {
			return formatNumber(bytes / 1E06, 2) + "MB";
		} else {
			return formatNumber(bytes / 1E09, 2) + "GB";
		}
	}

	private String formatNumber(double value, int decimalDigit) {
		// The shared formatter is reconfigured on every call, so both limits must be set each time
		// to give exactly decimalDigit fraction digits.
		sizeFormat.setMaximumFractionDigits(decimalDigit);
		sizeFormat.setMinimumFractionDigits(decimalDigit);
		return sizeFormat.format(value);
	}

	@Override
	public void onTotal(int total) {
		totalText.setText(formatSize(total));
		// The maximum is the byte count, so onProgress can pass the raw number of bytes received.
		progressBar.setMax(total);
	}

	@Override
	public void onFailure(int code, String message) {
		// A failure while dismissing is only logged, so the failure toast is still shown.
		try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(message)) {
			ToastUtils.showTextToastWithDuration(getActivity(), message, Toast.LENGTH_LONG);
		}
	}

	@Override
	public SimpleDialogFragment.DialogParams buildContent(SimpleDialogFragment.DialogParams content) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.softupdate_progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		totalText = (TextView) view.findViewById(R.id.tv_total);
		progressText = (TextView) view.findViewById(R.id.tv_progress);
		content.setTitleRes(R.string.soft_updating);
		content.setCustomView(view);
		// The cancel button dismisses the dialog and, when a task is attached, stops the download.
		if (!notCancelable) {
			content.setNegativeButtonRes(R.string.cancel, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
					if (task != null) {
						task.cancel();
					}
				}
			});
		}
		return content;
	}

	@Override
	public void onProgress(int progress) {
		progressBar.setProgress(progress);
		progressText.setText(formatSize(progress));
	}

	@Override
	public void onSuccess() {
		try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppUtils.installApk(getActivity(), AppConstants.FilePaths.apkFile);
	}

	public void setTask(DownloadTask task) {
		this.task = task;
	}

	public void setNotCancelable(boolean notCancelable) {
		this.notCancelable = notCancelable;
	}

	public static class Builder extends DialogBuilder<Builder> {
		public Builder(Context context, FragmentManager fragmentManager, Class<? extends SimpleDialogFragment> fragmentClass) {
			super(context, fragmentManager, fragmentClass);
		}

		@Override
		protected Builder self() {
			asBuilder();
			return this;
		}

		protected Builder asBuilder() {
			return this;
		}

		@Override
		protected Bundle createArguments() {
			return null;
		}
	}
}
