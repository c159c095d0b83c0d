/*
 * Shows short toasts under two gates: a static level threshold compared against OUT and DEBUG, or
 * a static flag that is set while the main screen is visible. Each show catches any exception and
 * prints it instead of throwing.
 */
package cn.lanbebex.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class MyToast {

	public static boolean isMainActivityShow = false;

	/**
	 * With the default 6, showDebugToast (6 > 5) and showOutToast (6 > 1) both display; setting 5
	 * silences only debug toasts, and setting 1 silences both.
	 */
	public static int TOAS_LEVEL = 6;

	// 数值越小,输出的越多
	public static int OUT = 1;

	public static int DEBUG = 5;

	/**
	 * 调试信息显示
	 */
	public static void showDebugToast(final Context context, final String msg) {
		if (TOAS_LEVEL > DEBUG) {
			try {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 主界面显示时才Toast消息
	 */
	public static void showMainToast(final Context context, final String msg) {
		if (isMainActivityShow) {
			try {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 外部调用程序Toast
	public static void showOutToast(final Context context, final String msg) {
		if (TOAS_LEVEL > OUT) {
			try {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setMainActivityShow(boolean isMainShow) {
		isMainActivityShow = isMainShow;
	}

	/**
	 * 在界面线程中Toast消息
	 */
	public static void showToasOnTh(Context context, String message) {
		// Only an Activity context works here; any other context fails the cast, and the exception
		// is only printed.
		try {
			((Activity) context)
					.runOnUiThread(new ToastRunnable(context, message));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
