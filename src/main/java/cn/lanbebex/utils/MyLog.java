package cn.lanbebex.utils;

import android.util.Log;

/**
 * The intercom's log: lines at or above LOG_LEVEL go to the system log, and to the log file while
 * LogFileManager runs. LOG_LEVEL 0 turns logging (and the log file) off.
 */
public class MyLog {
	public static final int VERBOSE = 1;
	public static final int INFO = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;

	public static int LOG_LEVEL = VERBOSE;

	public static void v(String tag, String msg) {
		log(VERBOSE, tag, msg);
	}

	public static void i(String tag, String msg) {
		log(INFO, tag, msg);
	}

	public static void w(String tag, String msg) {
		log(WARN, tag, msg);
	}

	public static void e(String tag, String msg) {
		log(ERROR, tag, msg);
	}

	private static void log(int level, String tag, String msg) {
		if (LOG_LEVEL == 0 || level < LOG_LEVEL) {
			return;
		}
		Log.println(level == VERBOSE ? Log.VERBOSE : level == INFO ? Log.INFO : level == WARN ? Log.WARN : Log.ERROR,
				tag, String.valueOf(msg));
		LogFileManager.write(tag, msg);
	}
}
