package cn.lanbebex.utils;

import android.content.Context;
import android.widget.Toast;

/** Shows a short toast when run (posted to the UI thread). */
public class ToastRunnable implements Runnable {
	private final Context context;
	private final String message;

	public ToastRunnable(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
