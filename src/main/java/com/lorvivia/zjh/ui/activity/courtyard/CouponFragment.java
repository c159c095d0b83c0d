/*
 * Reuses the base browser fragment unchanged, declaring no members of its own.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserFragment;

public class CouponFragment extends BaseBrowserFragment {
}
