/*
 * Shows a browser screen with a comments title bar whose upload action runs the page's comment()
 * script, returns RESULT_OK to the caller and closes the screen.
 */
package com.lorvivia.zjh.ui.activity.webview;

import android.view.View;

import com.lorvivia.zjh.R;

public class CommentWebviewActivity extends BaseBrowserActivity
{

    public CommentWebviewActivity()
    {
    }

    @Override
    protected void initTitle()
    {
        super.initTitle();
        // The upload action is the only one given a click handler in this call.
        mTitleBuilder.setTitleBar(0, getString(R.string.cancel), null, getString(R.string.comments), 0, 0, getString(R.string.upload), null, new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // Let the page submit the comment, then report success and close
                webView.loadUrl("javascript:comment();");
                setResult(RESULT_OK);
                finish();
            }
        }, null);
    }
}
