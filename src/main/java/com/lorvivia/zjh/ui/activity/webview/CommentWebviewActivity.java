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
        mTitleBuilder.setTitleBar(0, getString(R.string.cancel), null, getString(R.string.comments), 0, 0, getString(R.string.upload), null, new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // Let the page submit the comment, then report success and close
                webView.loadUrl("javascript:comment();");
                // -1 equals Activity.RESULT_OK, so the launching screen's onActivityResult
                // receives a success code.
                setResult(-1);
                finish();
            }
        }, null);
    }
}
