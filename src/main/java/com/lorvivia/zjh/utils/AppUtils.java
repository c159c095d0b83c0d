package com.lorvivia.zjh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 应用与设备信息, number formats and small input checks.
 */
public class AppUtils {

    /** A chat account is this prefix followed by the user id, e.g. 42 is "zanjiahao42". */
    private static final String CHAT_USER_PREFIX = "zanjiahao";
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final long FAST_CLICK_MILLIS = 500;
    private static long lastClickTime;
    private static final BigDecimal COUNT_CAP = new BigDecimal(999);
    private static final BigDecimal TEN_THOUSAND = new BigDecimal(10000);

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int spToPx(Context context, int sp) {
        return DensityUtils.spToPx(context, sp);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** versionCode from the manifest. */
    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /** versionName from the manifest. */
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The figures of the wallet amounts: a narrow sans-serif. */
    public static Typeface getDinTypeface(Context context) {
        return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    }

    /** The digits of a door password: monospace, so they line up. */
    public static Typeface getPasswordTypeface(Context context) {
        return Typeface.MONOSPACE;
    }

    public static void setBoldText(TextView textView) {
        textView.getPaint().setFakeBoldText(true);
    }

    /** Spaces the password digits apart and sets them bold. */
    public static void styleText(TextView textView) {
        textView.setLetterSpacing(0.3f);
        setBoldText(textView);
    }

    /** True when called again within 500 ms of the last call that returned false. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_MILLIS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }

    public static boolean isPhoneValid(String phone) {
        return PhoneNumberValidator.getInstance().isValid(phone);
    }

    /** The chat account of a user id. */
    public static String encodeUserId(Long userId) {
        return CHAT_USER_PREFIX + userId;
    }

    /** The user id of a chat account, or null for an account that is not a user's. */
    public static Long parseIdFromCode(String username) {
        if (username == null || !username.startsWith(CHAT_USER_PREFIX)) {
            return null;
        }
        try {
            return Long.valueOf(username.substring(CHAT_USER_PREFIX.length()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String listToString(List<String> list) {
        return TextUtils.join(",", list);
    }

    /** A count, "1.2万" from ten thousand on; null stays null. */
    public static String formatCount(Long count) {
        if (count == null) {
            return null;
        }
        if (count < 10000) {
            return String.valueOf(count);
        }
        return formatNumber(new BigDecimal(count).divide(TEN_THOUSAND, 1, RoundingMode.DOWN)) + "万";
    }

    /** A flower or hammer amount, "999+" above 999; null stays null. */
    public static String formatCountCapped(String amount) {
        BigDecimal value = parse(amount);
        if (value != null && value.compareTo(COUNT_CAP) > 0) {
            return COUNT_CAP + "+";
        }
        return formatAmount(amount);
    }

    /** A flower or hammer amount; an empty one is "0". */
    public static String formatRewardCount(String amount) {
        String text = formatAmount(amount);
        return text == null ? "0" : text;
    }

    /** An amount without trailing zeros ("2.50" is "2.5"); null stays null, other text as it is. */
    public static String formatAmount(String amount) {
        BigDecimal value = parse(amount);
        if (value == null) {
            return TextUtils.isEmpty(amount) ? null : amount;
        }
        return formatNumber(value);
    }

    /** 3.0 is "3", 2.5 is "2.5". */
    public static String formatFloat(float value) {
        return formatNumber(new BigDecimal(Float.toString(value)));
    }

    private static BigDecimal parse(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return null;
        }
        try {
            return new BigDecimal(amount.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String formatNumber(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    /** Hands the downloaded apk to the package installer. */
    public static void installApk(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtils.getFileUri(activity, new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
