package com.lorvivia.zjh.ui.activity.househousekeeper;

import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;

/**
 * 房屋管家: the web pages for renting out and selling a home (extra_url: house management,
 * publish type, rent and sale lists). Their zjh:// calls (fangpublish, fangmanage) reach
 * JsCallFactory like any browser's and open the next of these pages.
 */
public class HouseHousekeeperActivity extends WebBrowserActivity {
}
