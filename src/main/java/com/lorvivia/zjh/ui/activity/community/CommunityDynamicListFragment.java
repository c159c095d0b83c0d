/*
 * Declares a community list screen: a RecyclerView for entries and an empty-state layout whose
 * taps go to clickEmptyView, both bound by ButterKnife from the layout that getContentResource
 * returns. HeaderHolder groups the views of a header row and is bound separately through its own
 * binding class. Its fields, like the fragment's, are not private so that this class can assign
 * them.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.LazyLoadFragment;
import com.lorvivia.zjh.ui.view.CasualRoundCornerImageView;

public class CommunityDynamicListFragment extends LazyLoadFragment {
    @BindView(R.id.rv_community_list)
    RecyclerView mCommunityList;
    @BindView(R.id.ll_community_list_empty)
    LinearLayout mCommunityListEmpty;

    /**
     * Being static, it holds no reference to the fragment; it is bound against whatever view is
     * passed to its binding.
     */
    static class HeaderHolder {
        @BindView(R.id.crc_sender_header_image)
        CasualRoundCornerImageView mSenderHeaderImage;
        @BindView(R.id.tv_simple_text)
        TextView mSimpleText;
        @BindView(R.id.header_container)
        LinearLayout mHeaderContainer;
    }

    @OnClick(R.id.ll_community_list_empty)
    public void clickEmptyView() {
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_community_dynamic_list;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void lazyLoadData() {

    }
}
