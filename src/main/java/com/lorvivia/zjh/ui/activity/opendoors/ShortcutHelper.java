/*
 * Creates the open-door launcher shortcut unless the launcher's favorites table, found through a
 * content provider matched by its read permission, already has a row with that title.
 * addOpenDoorShortcut calls createShortcut, which on Android O and later requests a pinned
 * shortcut through ShortcutManager and otherwise broadcasts a legacy install intent. Building that
 * intent also starts a one-shot timer that, two seconds later, posts a UI-thread check which shows
 * a toast once the launcher lists the shortcut. removeShortcut sends the matching legacy uninstall
 * broadcast.
 */
package com.lorvivia.zjh.ui.activity.opendoors;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Adds a launcher shortcut that opens the calling activity. Only shortcut name "lingling" gets a
 * label and icon; any other value leaves an empty title and resource id 0.
 */
public class ShortcutHelper {
    public static final String TAG = "e";

    /**
     * Needs ShortcutManager, added in Android O, which is why createShortcut calls it only on that
     * branch. When the launcher cannot pin shortcuts, nothing is requested and the user sees no
     * message.
     */
    private static void createPinnedShortcut(Activity activity, String shortcutName) {
        ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
        if (shortcutManager.isRequestPinShortcutSupported()) {
            Intent shortcutInfoIntent = new Intent();
            shortcutInfoIntent.setClass(activity, activity.getClass());
            shortcutInfoIntent.setAction("android.intent.action.MAIN");
            shortcutInfoIntent.addCategory("android.intent.category.LAUNCHER");
            shortcutInfoIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

            int resId = 0;
            String title = "";
            if (shortcutName.equals("lingling")) {
                title = activity.getString(R.string.qrcode_open_door);
                resId = R.drawable.ic_shortcut_open_door;
            }
            List<ShortcutInfo> shortcutInfos = shortcutManager.getPinnedShortcuts();
            // A pinned shortcut whose short label equals the title stops the request with a toast.
            // getPinnedShortcuts lists only this app's own pinned shortcuts, so other apps' labels
            // are not compared.
            if (shortcutInfos != null && shortcutInfos.size() > 0) {
                for (ShortcutInfo info : shortcutInfos) {
                    if (info.getShortLabel().equals(title)) {
                        ToastUtils.showTextToast(activity, "该快捷方式已存在");
                        return;
                    }
                }
            }
            // The title serves as both the shortcut id and the label, so a second request for the
            // same name targets the same id.
            ShortcutInfo info = new ShortcutInfo.Builder(activity, title)
                    .setIcon(Icon.createWithResource(activity, resId))
                    .setShortLabel(title)
                    .setIntent(shortcutInfoIntent)
                    .build();

            // With a null callback the app gets no notice of whether the user accepted the pin, so
            // no confirmation toast follows on this path.
            shortcutManager.requestPinShortcut(info, null);
        }
    }

    /**
     * Skips both paths when hasShortcut finds the title in the launcher favorites. Because
     * hasShortcut answers false when its query fails, a failed lookup still leads to a creation
     * attempt.
     */
    private static void createShortcut(Activity activity, String shortcutName) {
        ZjhLogger.info(TAG, ZjhLogger.getCallerThreadInfo() + " create shortcut method " + shortcutName);
        if (!hasShortcut(activity, shortcutName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createPinnedShortcut(activity, shortcutName);
            } else {
                activity.sendBroadcast(buildInstallShortcutIntent(activity, shortcutName));
            }

        }
    }

    /**
     * Uses the legacy uninstall broadcast on every API level, and the name extra is null for any
     * name other than "lingling". The target intent repeats the class, action and category of the
     * installed one.
     */
    public static void removeShortcut(Context context, String shortcutName) {
        String title = null;
        Intent uninstallShortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        if (shortcutName.equals("lingling")) {
            title = context.getString(R.string.qrcode_open_door);
        }
        // 快捷方式名称
        uninstallShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        Intent myIntent = new Intent();
        myIntent.setClass(context, context.getClass());
        myIntent.setAction("android.intent.action.MAIN");
        myIntent.addCategory("android.intent.category.LAUNCHER");
        uninstallShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
        context.sendBroadcast(uninstallShortcutIntent);
    }

    /**
     * Builds the legacy INSTALL_SHORTCUT broadcast without sending it. As a side effect it
     * schedules the delayed confirmation check, so every call starts one timer even if the caller
     * never sends the intent.
     */
    public static Intent buildInstallShortcutIntent(Activity activity, String shortcutName) {
        Intent shortcutInfoIntent = new Intent();
        shortcutInfoIntent.setClass(activity, activity.getClass());
        shortcutInfoIntent.setAction("android.intent.action.MAIN");
        shortcutInfoIntent.addCategory("android.intent.category.LAUNCHER");
        shortcutInfoIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

        int resId = 0;
        String title = "";
        if (shortcutName.equals("lingling")) {
            title = activity.getString(R.string.qrcode_open_door);
            resId = R.drawable.ic_qrcode_shortcut;
        }
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addShortcutIntent.putExtra("duplicate", false);
        //快捷方式名称
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

        Parcelable icon = Intent.ShortcutIconResource.fromContext(activity, resId);
        // 快捷图片
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutInfoIntent);

        final TimerTask timerTask = new ShortcutTimerTask(activity, shortcutName, title);

        final Timer timer = new Timer();
        // The wrapper runs the confirmation task once, 2000 ms after scheduling, and cancels the
        // timer in finally so its background thread ends even if the task throws. Timer threads
        // are not daemons, so an uncancelled timer would keep that thread alive.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    timerTask.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 2000);

        return addShortcutIntent;
    }

    /**
     * 获取Launcher的Authority
     */
    private static String getLauncherAuthority(Context context, String permission) {
        // Walks each installed package's providers and returns the authority of the first one
        // whose read or write permission equals the argument; no match gives null. The SDK-based
        // default authorities are used only when the package list itself comes back null.
        if (permission == null) return null;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pkgInfoList = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (pkgInfoList == null) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk < Build.VERSION_CODES.FROYO) {
                return "com.android.launcher.settings";
            } else if (sdk < Build.VERSION_CODES.KITKAT) {
                return "com.android.launcher2.settings";
            } else {
                return "com.android.launcher3.settings";
            }
        } else {
            for (PackageInfo pkgInfo : pkgInfoList) {
                ProviderInfo[] providers = pkgInfo.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (permission.equals(provider.readPermission))
                            return provider.authority;
                        if (permission.equals(provider.writePermission))
                            return provider.authority;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reports whether a favorites row carries the title for this name. A null cursor, an empty
     * result or any exception from the query all give false, and the initial true is always
     * overwritten.
     */
    public static boolean hasShortcut(Context context, String shortcutName) {
        boolean result = true;
        String title = null;
        String auth = null;
        try {
            auth = getLauncherAuthority(context, "com.android.launcher.permission.READ_SETTINGS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Uri CONTENT_URI = Uri.parse("content://" + auth + "/favorites?notify=true");
        if (shortcutName.equals("lingling")) {
            title = context.getString(R.string.qrcode_open_door);
        }
        try {
            ContentResolver cr = context.getContentResolver();
            // Only the title column is matched, by exact equality; for names other than "lingling"
            // the selection argument is null.
            Cursor c = cr.query(CONTENT_URI, new String[]{"title"},
                    "title=?",
                    new String[]{title}, null);

            if (c != null && c.getCount() > 0) {
                result = true;
            } else {
                result = false;
            }
            try {
                if (c != null)
                    c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Does nothing while getFirstMainData returns null.
     */
    public static void addOpenDoorShortcut(Activity activity) {
        if (ZJHApplication.getInstance().getFirstMainData() == null)
            return;

        ShortcutHelper.createShortcut(activity, "lingling");
    }
}
