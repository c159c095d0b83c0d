/*
 * Commodity detail page used inside the guide flow: back does what the parent's back does, then
 * starts the next boot step through BootNavigator.
 */
package com.lorvivia.zjh.ui.activity.webview;

import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.user.BootNavigator;

/**
 * 详情页
 */

public class GuideCommodityWebActivity extends CommodityDetailWebActivity {

    @Override
    public void onBackPressed() {
        // The parent's back handling runs first, and BootNavigator then starts the next screen.
        super.onBackPressed();
        new BootNavigator(this).navigate();
    }
}
