/*
 * Lets an adapter show and hide its host's loading indicator.
 */
package com.lorvivia.zjh.ui.activity.user.wallet;

public interface WalletView {

    void showLoading();

    void hideLoading();
}
