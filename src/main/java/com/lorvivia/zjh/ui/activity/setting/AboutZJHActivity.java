/*
 * Shows an about screen whose text view holds the app's version name, with the title taken from a
 * string resource. onCreate finds the view before filling it. onClick opens the in-app web browser
 * on a fixed privacy-protocol page, which it passes under the "extra_url" extra.
 */
package com.lorvivia.zjh.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.utils.AppUtils;

public class AboutZJHActivity extends BaseActivity {
    private TextView aboutText;

    @Override
    protected int getContentRes() {
        return R.layout.activity_about_zjh;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.about_zjh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    protected void initView() {
        aboutText = (TextView) this.findViewById(R.id.tv_about_zjh);
    }

    protected void initData() {
        // The version name replaces whatever text the layout gave the view.
        aboutText.setText(AppUtils.getVersionName(this));
    }

    public void onClick(View view) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("extra_url", "https://webapp.vendor.example/protocol/privacy.htm");
        startActivity(intent);
    }
}
