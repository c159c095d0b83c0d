/*
 * Lets the user type a search key or tap a previous one, records it in the search history and
 * opens the result screen. onCreate binds the views, draws the history chips and then wires the
 * listeners. refreshHistoryViews rebuilds the chips from SearchHistoryUtils whenever history
 * changes, swapping to a placeholder when none exists. When the result screen returns RESULT_OK,
 * this screen closes as well.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.FlowLayout;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.SearchHistoryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索商品的界面
 */
public class CommoditySearchActivity extends BaseActivity {
    @BindView(R.id.edit_search) EditText mEditSearch;
    @BindView(R.id.tv_cancel) TextView mTvCancel;
    @BindView(R.id.iv_delete) ImageView mIvDelete;
    @BindView(R.id.rcv_history) FlowLayout mRcvHistory;
    @BindView(R.id.ll_search_container) LinearLayout mLlSearchContainer;
    @BindView(R.id.rl_kong) RelativeLayout mRlKong;

    /**
     * Replaced on each refresh; chip listeners read it by index at click time.
     */
    private List<String> searchHistory = new ArrayList<String>();

    /**
     * Layout resource supplied to BaseActivity.
     */
    @Override
    protected int getContentRes() {
        return R.layout.activity_search_commodity;
    }

    /**
     * Old chips are removed first, so repeated calls never duplicate them; null or empty history
     * hides the chip area and shows the placeholder instead.
     */
    private void refreshHistoryViews() {
        searchHistory = SearchHistoryUtils.getSearchHistory();
        mRcvHistory.removeAllViews();
        if (searchHistory == null || searchHistory.size() == 0) {
            mRcvHistory.setVisibility(View.GONE);
            mRlKong.setVisibility(View.VISIBLE);
            return;
        }
        mRcvHistory.setVisibility(View.VISIBLE);
        mRlKong.setVisibility(View.GONE);

        // One params object is shared by all chips: 32dp tall with 10dp left and bottom margins,
        // e.g. 96px tall on a density-3 screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(this, 32));
        layoutParams.leftMargin = AppUtils.dpToPx(this, 10);
        layoutParams.bottomMargin = AppUtils.dpToPx(this, 10);
        for (int i = 0, size = searchHistory.size(); i < size; i++) {
            // Final copy of the index so the anonymous listener can capture it.
            final int position = i;
            TextView tv = new TextView(this);
            tv.setText(searchHistory.get(i));
            tv.setBackgroundResource(R.drawable.shape_bg_eeeeee);
            tv.setLayoutParams(layoutParams);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(AppUtils.dpToPx(this, 12), 0, AppUtils.dpToPx(this, 12), 0);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a chip runs the same search flow as typing its text.
                    search(searchHistory.get(position));
                }
            });
            mRcvHistory.addView(tv);
        }
    }

    /**
     * Saves the searched key (typed or a tapped history chip) to history and redraws the chips
     * before opening the result screen. That screen receives the key and a page URL built from it and the current
     * village id.
     */
    private void search(String key) {
        SearchHistoryUtils.addSearchHistory(key);
        refreshHistoryViews();
        Intent intent = new Intent(this, CommoditySearchResultActivity.class);
        intent.putExtra("search_key", key);
        // Uri.encode percent-encodes the key, so "red tea" becomes "red%20tea" and cannot break
        // the query string.
        String url = "https://webapp.shop.example/shopping/search?keyword=" + Uri.encode(key) + "&village_id=" + ZJHApplication.getInstance().getVillageId();
        intent.putExtra("extra_url", url);
        // Request code 101 is matched in onActivityResult to close this screen as well.
        startActivityForResult(intent, 101);
    }

    private void initListener() {
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History is cleared only when the dialog reports a selection; cancelling leaves
                // it intact.
                showConfirmDialog("提示", "确定删除全部历史记录", new ISimpleDialogListener() {
                    @Override
                    public void onSelected(int which) {
                        SearchHistoryUtils.clearSearchHistory();
                        refreshHistoryViews();
                    }

                    @Override
                    public void onCanceled(int which) {

                    }
                });
            }
        });

        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed, with surrounding spaces trimmed
                // from the key; other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = mEditSearch.getText().toString().trim();
                    search(key);
                    return true;
                }
                return false;
            }
        });
    }

    private void initView() {
        refreshHistoryViews();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result leaves this screen open.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must precede initView, because refreshHistoryViews uses the bound views.
        ButterKnife.bind(this);
        initView();
        initListener();
    }
}
