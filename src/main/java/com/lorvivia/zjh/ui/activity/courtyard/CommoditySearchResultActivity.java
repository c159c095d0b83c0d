/*
 * Shows web search results for goods inside the inherited browser, with a search box above it. An
 * optional "search_key" extra fills the box at start. Pressing the keyboard's search action saves
 * the trimmed keyword to search history, then loads a results page whose query carries the
 * percent-encoded keyword and the current village id. A clear icon follows whether the box holds
 * non-blank text; links containing "store/storeInfo" open a separate detail screen, and every exit
 * reports RESULT_OK to the caller.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.utils.SearchHistoryUtils;

public class CommoditySearchResultActivity extends BaseBrowserActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.edit_search)
    EditText mEditSearch;
    @BindView(R.id.ll_search_container)
    LinearLayout mLlSearchContainer;
    @BindView(R.id.web_container)
    FrameLayout mWebContainer;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;

    @Override
    protected int getContentRes() {
        return R.layout.activity_commodity_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before initData and initListener, which both dereference the bound
        // views.
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
    }

    /**
     * Runs before initListener, so filling the box here does not fire the text watcher, and the
     * clear icon keeps its layout visibility until the box gains focus or is edited. A null or
     * empty extra leaves the box untouched; otherwise the cursor is placed after the last
     * character.
     */
    private void initData() {
        if (getIntent() != null) {
            String searchKey = getIntent().getStringExtra("search_key");
            if (TextUtils.isEmpty(searchKey)) {
                return;
            }
            mEditSearch.setText(searchKey);
            mEditSearch.setSelection(searchKey.length());
        }
    }

    private void initListener() {
        // The back icon goes through onBackPressed so that it also sets RESULT_OK.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Only gaining focus updates the icon; losing focus leaves it as it is.
        mEditSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mEditSearch.getText().toString().trim().length() > 0) {
                        mIvClear.setVisibility(View.VISIBLE);
                    } else {
                        mIvClear.setVisibility(View.GONE);
                    }
                }
            }
        });
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so "  " hides the clear icon.
                if (s.toString().trim().length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions such as done or next are ignored. Uri.encode
                // percent-encodes the trimmed keyword, so "red tea" becomes "red%20tea" in the
                // query.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchHistoryUtils.addSearchHistory(mEditSearch.getText().toString().trim());
                    webView.loadUrl("https://webapp.shop-portal.example/shopping/search?keyword=" + Uri.encode(mEditSearch.getText().toString().trim())
                            + "&village_id=" + ZJHApplication.getInstance().getVillageId());
                }

                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged, which hides the icon by the same
                // rule.
                mEditSearch.setText("");
                mIvClear.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void handleUrl(String url) {
        // Any URL containing this fragment anywhere is taken out of this browser and handed to
        // CommodityDetailWebActivity as "extra_url"; all other URLs fall back to the base
        // handling.
        if (url.contains("store/storeInfo")) {
            //跳到商品详情
            Intent intent = new Intent(this, CommodityDetailWebActivity.class);
            intent.putExtra("extra_url", url);
            startActivity(intent);
        } else {
            super.handleUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
