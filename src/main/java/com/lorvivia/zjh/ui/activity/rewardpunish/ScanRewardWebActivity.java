/*
 * Browser screen that reuses BaseBrowserActivity and only sets title bar mode 0 after the base
 * setup.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.os.Bundle;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;

public class ScanRewardWebActivity extends BaseBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after the base onCreate, so this mode is applied on top of that setup.
        mTitleBuilder.setTitleBarMode(0);
    }
}
