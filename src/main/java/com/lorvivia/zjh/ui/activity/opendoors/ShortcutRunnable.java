package com.lorvivia.zjh.ui.activity.opendoors;

import com.lorvivia.zjh.utils.ToastUtils;

/**
 * Toasts only when the launcher confirms the shortcut. If it is absent or the query fails, nothing
 * is shown.
 */
class ShortcutRunnable implements Runnable {

    final ShortcutTimerTask this$0;

    ShortcutRunnable(ShortcutTimerTask shortcutTimerTask) {
        this$0 = shortcutTimerTask;
    }

    @Override
    public void run() {
        if (ShortcutHelper.hasShortcut(this$0.activity, this$0.shortcutName)) {
            ToastUtils.showTextToast(this$0.activity, this$0.label + "的快捷方式已添加至桌面");
        }
    }
}
