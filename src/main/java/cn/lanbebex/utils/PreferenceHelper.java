package cn.lanbebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The intercom's settings (account, password, cached login reply, whether the service must run),
 * in the preferences file "itcast" that WebService also reads. A value never set reads as "" or 0.
 */
public class PreferenceHelper {
	private static final String PREFS_NAME = "itcast";
	private static final PreferenceHelper instance = new PreferenceHelper();

	public static PreferenceHelper getInstance() {
		return instance;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static int getInt(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}
}
