/*
 * Window and screen helpers: animating window alpha, converting dp to pixels, reading screen and
 * navigation bar sizes, hiding the soft keyboard, showing a toast when a message passes a check,
 * and comparing the app version with the one last stored. The methods are static and share no
 * state; hasNavigationBar feeds getNavigationBarHeight, and hideSoftKeyboard feeds
 * finishIfNoKeyboardShown.
 */
package com.lorvivia.zjh.utils;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;

@SuppressLint({"SimpleDateFormat","NewApi"})
public class WindowUtils {
    // Animates the window alpha from its current value to the target over 300 ms.
    public static void setWindowAlpha(final Activity activity, float alpha) {
        final WindowManager.LayoutParams layoutParams = activity.getWindow()
                .getAttributes();
        ValueAnimator anim = ValueAnimator.ofFloat(layoutParams.alpha, alpha);
        anim.setTarget(activity.getWindow());
        anim.setDuration(300).start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                // Each frame writes the animated value into the same LayoutParams and sets it
                // again, since changing the object alone does not update the window.
                layoutParams.alpha = (Float) arg0.getAnimatedValue();
                activity.getWindow().setAttributes(layoutParams);
            }
        });

    }
    // Returns false if resource lookup fails; any exception leaves the value already determined.
    private static boolean hasNavigationBar(Context context){
        // 原理：通过获取是否存在虚拟菜单键来判断是否存在导航栏
        boolean hasnavi = false;
        try {
            Resources rs = context.getResources();
            // A missing resource gives id 0, leaving the default of false.
            int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
            // 先读取系统配置中是否显示导航栏
            if (id > 0) {
                hasnavi = rs.getBoolean(id);
            }
            try {
                // 系统属性 qemu.hw.mainkeys 可覆盖上面的配置
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                // SystemProperties is read by reflection; "1" means hardware keys and no
                // navigation bar, and "0" forces a navigation bar.
                Method m = systemPropertiesClass.getMethod("get", String.class);
                String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
                // 判断一些特殊情况
                if ("1".equals(navBarOverride)) {
                    hasnavi = false;
                } else if ("0".equals(navBarOverride)) {
                    hasnavi = true;
                }
            } catch (Exception e) {

            }
        } catch (Exception e) {

        }

        return hasnavi;
    }
    /**
     * 功能：dp转pix
     * @param dp dp输入值，转换成pix
     * @return pix 返回值
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Hide the softkeyboard if it is shown. Otherwise, close the current Activity context.
     *
     * @param act The parent activity.
     */
    public static void finishIfNoKeyboardShown(Activity act) {
        // hideSoftInputFromWindow returns true only when it actually hid the keyboard, so the
        // first call closes the keyboard and a later one finishes the activity.
        boolean keyboardHidden = hideSoftKeyboard(act);
        if (!keyboardHidden) {
            act.finish();
        }
    }

    // Parses the string SDK field and returns 0 if it is not a number.
    public static int getSdkVersion() {
        int version = 0;
        try {
            String sdk = Build.VERSION.SDK;
            version = Integer.valueOf(sdk).intValue();
        } catch (NumberFormatException e) {
            // ignore
        }
        return version;
    }

    public static int getScreenHeight(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;

    }

    /**
     * @return screen width
     */
    public static int getScreenWidth(Context context) {
        // The context must be an Activity; any other context makes the cast throw
        // ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 功能：获得虚拟按键栏高度
     * @param context 上下文
     * @return int 返回值，异常时返回0
     */
    public static int getNavigationBarHeight(Context context) {
        // Returns 0 for a null context, a missing dimen, no navigation bar, or an exception.
        int result = 0;
        if (context == null) {
            return 0;
        }
        if (context == null) {
            return 0;
        }
        try {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier(
                    "navigation_bar_height", "dimen", "android");
            if (resourceId > 0 && hasNavigationBar(context)) {
                result = res.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }



    public static boolean hideSoftKeyboard(Activity activity) {
        boolean keyboardHidden = false;
        try {
            // peekDecorView returns null before the decor exists, and without a window token
            // nothing is hidden, so the result stays false.
            final View v = activity.getWindow().peekDecorView();
            if (v != null && v.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flags 0 asks for the keyboard to be hidden unconditionally.
                keyboardHidden = imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyboardHidden;
    }


    // Shows message as a toast when StringUtils.isValidNickname accepts it. Null or empty
    // input does nothing.
    public static void toastIfPlainMessage(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {
            if (StringUtils.isValidNickname(message)) {
                ToastUtils.showTextToast(context, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 功能：是否版本改变
     *
     * @param context 上下文对象
     * @return boolean 版本是否变化
     */
    public static boolean hasVersionChanged(Context context) {
        // If no version was ever stored, the default "1.0.0.a" is compared, so the first run
        // reports a change unless the current name equals it.
        String versionNameOfLastRun = SPUtils.getInstance().getString("opened_app_version_name", "1.0.0.a");
        String versionNameOfCurrent = AppUtils.getVersionName(context);
        // Only compares and never writes; the caller must store the new version name under
        // "opened_app_version_name" for later calls to return false.
        if (!versionNameOfCurrent.equals(versionNameOfLastRun)) {
            return true;
        } else {
            return false;
        }
    }

}
