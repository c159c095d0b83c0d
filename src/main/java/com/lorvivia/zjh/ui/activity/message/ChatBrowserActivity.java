package com.lorvivia.zjh.ui.activity.message;

import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;

/**
 * The web chat with the user's butler (extra_url: the butler chat login page for the account,
 * MainFirstFragment). A browser: the page's own title, back through its history, the JS bridge,
 * and picture upload through the file chooser.
 */
public class ChatBrowserActivity extends WebBrowserActivity {
}
