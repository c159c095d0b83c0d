/*
 * Callback pair for a reward action: confirm or cancel.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

public interface RewardActionListener {

    void onConfirm();
    void onCancel();
}
