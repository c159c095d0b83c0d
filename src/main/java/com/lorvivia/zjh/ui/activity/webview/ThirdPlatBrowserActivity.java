/*
 * Browser for third-party pages with its own layout and title bar. onCreate binds the title views
 * with ButterKnife, shows the loading dialog and makes the left title item close the activity.
 * onPageLoaded fills the centre title from the first page that reports a non-empty title.
 */
package com.lorvivia.zjh.ui.activity.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;

public class ThirdPlatBrowserActivity extends BaseBrowserActivity {

    @BindView(R.id.title_left)
    TextView mTitleLeft;
    @BindView(R.id.title_center_text)
    TextView mTitleCenterText;

    /**
     * Once it holds a non-empty title, later page loads leave the title bar alone.
     */
    private String pageTitle;

    @Override
    public void onPageLoaded(WebView webView, String url) {
        // Only the first page with a non-empty title sets the title; later loads return here.
        if (!TextUtils.isEmpty(pageTitle)) {
            return;
        }

        String title = webView.getTitle();
        // The title is stored before it is filtered. So a first title such as "Home", which has
        // Latin letters, clears the centre text and still blocks any later title. A null or empty
        // title lets the next page try again.
        pageTitle = title;
        if (title != null && !title.matches(".*[a-zA-Z].*")) {
            mTitleCenterText.setText(pageTitle);
        } else {
            mTitleCenterText.setText("");
        }

    }

    @Override
    protected void initTitle() {
        super.initTitle();
    }

    @Override
    protected int getContentRes() {
        // Swaps in the layout that holds the title_left and title_center_text views bound below.
        return R.layout.activity_third_browser;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must follow super.onCreate, which sets the content view. Until then the two
        // annotated fields are null and the listener below would fail.
        ButterKnife.bind(this);

        showLoadingDialog();
        mTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
