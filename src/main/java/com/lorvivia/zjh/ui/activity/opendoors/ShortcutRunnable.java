/*
 * Checks on the UI thread, through ShortcutHelper.hasShortcut, whether the launcher now lists the
 * shortcut, and if so shows a toast that begins with its label; otherwise it does nothing.
 */
package com.lorvivia.zjh.ui.activity.opendoors;

import com.lorvivia.zjh.utils.ToastUtils;

class ShortcutRunnable implements Runnable {

    final ShortcutTimerTask timerTask;

    ShortcutRunnable(ShortcutTimerTask shortcutTimerTask) {
        timerTask = shortcutTimerTask;
    }

    @Override
    public void run() {
        if (ShortcutHelper.hasShortcut(timerTask.activity, timerTask.shortcutName)) {
            ToastUtils.showTextToast(timerTask.activity, timerTask.label + "的快捷方式已添加至桌面");
        }
    }
}
