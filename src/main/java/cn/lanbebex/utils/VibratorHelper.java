package cn.lanbebex.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates for an incoming call, in a pattern (off/on times in ms), once or repeating until cancel.
 */
public class VibratorHelper {
	private static Vibrator vibrator;

	public static void vibrate(Context context, long[] pattern, boolean repeat) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(pattern, repeat ? 1 : -1);
		}
	}

	public static void cancel() {
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
	}
}
