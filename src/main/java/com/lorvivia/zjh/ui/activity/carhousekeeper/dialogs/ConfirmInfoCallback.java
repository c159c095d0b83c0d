package com.lorvivia.zjh.ui.activity.carhousekeeper.dialogs;

public interface ConfirmInfoCallback {
    /**
     * Carries the chosen car name, company name and brand name, in that order.
     */
    void onInfoConfirmed(String carName, String companyName, String brandName);
}
