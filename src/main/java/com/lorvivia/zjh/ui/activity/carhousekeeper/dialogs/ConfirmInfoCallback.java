package com.lorvivia.zjh.ui.activity.carhousekeeper.dialogs;

public interface ConfirmInfoCallback {
    /**
     * Carries the confirmed address, name and phone, in that order.
     */
    void onInfoConfirmed(String address, String name, String phone);
}
