/*
 * Subclass of AppBarLayout.ScrollingViewBehavior that adds nothing of its own.
 */
package com.lorvivia.zjh.ui.activity.community;

import com.google.android.material.appbar.AppBarLayout;

public class MyScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {
}
