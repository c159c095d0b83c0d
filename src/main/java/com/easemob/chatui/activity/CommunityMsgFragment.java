package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.db.bean.CommunityMessageBean2;
import com.lorvivia.zjh.db.dao.CommunityMessage2Dao;
import com.lorvivia.zjh.db.dao.DataObserver;
import com.lorvivia.zjh.ui.activity.LazyLoadFragment;
import com.lorvivia.zjh.ui.activity.community.CommentDetailsActivity;
import com.lorvivia.zjh.ui.activity.community.TopicDetailsActivity;
import com.lorvivia.zjh.ui.activity.webview.CommunityDetailWebviewActivity;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CommunityMsgFragment extends LazyLoadFragment {

    @BindView(R.id.table)
    TabLayout mTable;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    Unbinder unbinder;
    private List<CommunityMessageBean2> mCommentDatas = new ArrayList<>();
    private List<CommunityMessageBean2> mEndorseDatas = new ArrayList<>();
    private PagerAdapter mPagerAdapter;
    private int mNewCommentMsgNum;
    private int mNewEndorseMsgNum;
    private List<PagerViewHolder> mHolders = new ArrayList<>();
    private DataObserver mDataObserver;

    private String[] msgVarietys;

    class ViewHolder extends RecyclerView.ViewHolder {

        protected View mRootView;
        protected ImageView mIvProtrait;
        protected TextView mTvUserName;
        protected TextView mTvReplyTime;
        protected TextView mTvReplyContent;
        protected TextView mTvReplyTarget;
        protected ImageView red_circle_dot;
        protected TextView tv_source;
        private PagerViewHolder mPagerViewHolder;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            mIvProtrait = (RoundImageView) mRootView.findViewById(R.id.iv_head_portrait);
            mTvUserName = (TextView) mRootView.findViewById(R.id.tv_user_name);
            mTvReplyTime = (TextView) mRootView.findViewById(R.id.tv_reply_time);
            mTvReplyContent = (TextView) mRootView.findViewById(R.id.tv_reply_content);
            mTvReplyTarget = (TextView) mRootView.findViewById(R.id.tv_reply_target);
            tv_source = (TextView) mRootView.findViewById(R.id.tv_source);
            red_circle_dot = (ImageView) mRootView.findViewById(R.id.red_circle_dot);
        }

        public void onBindViewHolder(final List<CommunityMessageBean2> datas, int position) {
            final CommunityMessageBean2 bean = datas.get(position);
            final CommunityMessageBean2.MessageBodyBean messageBody = bean.getMessage_body();
            ImageLoaderUtils.loadCircle(messageBody.getUserPhoto(), mIvProtrait, R.drawable.default_headicon);
            mTvUserName.setText(messageBody.getNickname());
            // create_time is in seconds. The 1000L makes the product a long, so 1,600,000,000 s
            // becomes 1,600,000,000,000 ms without overflowing int.
            mTvReplyTime.setText(DateUtils2.formatTimeAgo(messageBody.getCreate_time() * 1000L));
            mTvReplyContent.setText(messageBody.getFirst_content());
            mTvReplyTarget.setText(messageBody.getSecond_content());
            tv_source.setText(messageBody.getSource());
            // Only an isOutModed of exactly 1 counts as read. Every other value shows the red dot.
            red_circle_dot.setVisibility(messageBody.getIsOutModed() == 1 ? View.GONE : View.VISIBLE);

            tv_source.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Content type 1 opens the native topic screen by topic_article_id. Any other
                    // type opens the web view with article_url.
                    if (messageBody.getContent_type() != 1) {
                        intent = new Intent(getActivity(), CommunityDetailWebviewActivity.class);
                        intent.putExtra("extra_url", messageBody.getArticle_url());
                    } else {
                        intent = new Intent(getActivity(), TopicDetailsActivity.class);
                        intent.putExtra("topic_id", messageBody.getTopic_article_id());
                    }
                    getActivity().startActivity(intent);
                    // The read flag is set on the bound object and the page is refreshed first, so
                    // the dot disappears right away before anything is stored.
                    messageBody.setIsOutModed(1);
                    mPagerViewHolder.notifyDataSetChanged();
                    bean.setMessage_body(messageBody);
                    // convert() runs after the body changes and before saving, the same order
                    // setMsgOutModed uses.
                    bean.convert();
                    List<CommunityMessageBean2> list = new ArrayList<>();
                    list.add(bean);
                    CommunityMessage2Dao.getInstance().saveAll(list);
                    CommunityMessage2Dao.getInstance().save(bean);
                }
            });

            mTvReplyTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    if (messageBody.getContent_type() != 1) {
                        intent = new Intent(getActivity(), CommunityDetailWebviewActivity.class);
                        intent.putExtra("extra_url", messageBody.getArticle_url());
                    } else {
                        // Unlike tv_source, the reply target of a type 1 message opens the comment
                        // screen keyed by the message body id, not the topic.
                        intent = new Intent(getActivity(), CommentDetailsActivity.class);
                        intent.putExtra("point_id", messageBody.getId());
                    }
                    getActivity().startActivity(intent);
                    messageBody.setIsOutModed(1);
                    mPagerViewHolder.notifyDataSetChanged();
                    bean.setMessage_body(messageBody);
                    bean.convert();
                    List<CommunityMessageBean2> list = new ArrayList<>();
                    list.add(bean);
                    CommunityMessage2Dao.getInstance().saveAll(list);
                    CommunityMessage2Dao.getInstance().save(bean);
                }
            });
        }

        public void setPagerViewHolder(PagerViewHolder holder) {
            mPagerViewHolder = holder;
        }
    }

    private void initDataObserver() {
        if (mDataObserver != null) {
            CommunityMessage2Dao.getInstance().removeObserver(mDataObserver);
        }
        mDataObserver = new DataObserver() {
            @Override
            public void onChangeOnUiThread(List<ChangeEntry> changeEntries) {
                // A change reloads every message for the current user and splits it again. Holder
                // 0 is taken as the comment page, which matches the order in which instantiateItem
                // added the holders.
                List<CommunityMessageBean2> beans = CommunityMessage2Dao.getInstance().queryAllForCurrentUser();
                msgConvert(beans);
                for (int i = 0; i < mHolders.size(); i++) {
                    PagerViewHolder holder = mHolders.get(i);
                    holder.setData(i == 0 ? mCommentDatas : mEndorseDatas);
                }
            }
        };
        // Registered while the view is built, replacing any earlier one, and removed in onDestroy.
        CommunityMessage2Dao.getInstance().addObserver(mDataObserver);
    }

    private void initListnener() {
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                //tab目前选中id
                List<CommunityMessageBean2> curMsgData = i == 0 ? mEndorseDatas : mCommentDatas;
                setMsgOutModed(curMsgData);
                if (i == 0) {
                    AnalyticsHelper.fillCommonProperties(getActivity(), "home_tiandingnews_onenews_reply", null);
                } else {
                    AnalyticsHelper.fillCommonProperties(getActivity(), "home_tiandingnews_onenews_praise", null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public static CommunityMsgFragment newInstance(List<CommunityMessageBean2> list) {

        Bundle args = new Bundle();

        CommunityMsgFragment fragment = new CommunityMsgFragment();
        fragment.setArguments(args);
        // This can run before any view exists. setTableTitle then returns at once on the null
        // mTable, and the filled lists are picked up when the pages are created.
        fragment.msgConvert(list);
        return fragment;
    }

    public static CommunityMsgFragment newInstance(List<CommunityMessageBean2> list, MsgActivity context) {

        Bundle args = new Bundle();

        CommunityMsgFragment fragment = new CommunityMsgFragment();
        fragment.setArguments(args);
        fragment.msgConvert(list);
        return fragment;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_community_msg;
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);

        // The page count comes from this array. Tabs and titles read indexes 0 and 1, so it must
        // hold at least two entries.
        msgVarietys = getResources().getStringArray(R.array.community_msg_variety);

        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return msgVarietys.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PagerViewHolder holder = new PagerViewHolder(position);
                mHolders.add(holder);
                holder.setData(position == 0 ? mCommentDatas : mEndorseDatas);
                FrameLayout itemView = holder.getRootView();
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return msgVarietys[position];
            }
        };

        mViewpager.setAdapter(mPagerAdapter);
        // With two pages this keeps both attached, so each PagerViewHolder is created once and
        // stays in mHolders.
        mViewpager.setOffscreenPageLimit(2);
        TabLayout.Tab f = mTable.newTab();
        f.setText(msgVarietys[0]);
        mTable.addTab(f);
        f = mTable.newTab();
        f.setText(msgVarietys[1]);
        mTable.addTab(f);
        // setupWithViewPager rebuilds the tabs from getPageTitle. setTableTitle has to run after
        // it, or the unread counts would be lost.
        mTable.setupWithViewPager(mViewpager);

        setTableTitle();

        initDataObserver();

        initListnener();
    }

    /**
     * Only unread entries are changed and saved, so entries already marked read are not written
     * again.
     */
    private void setMsgOutModed(List<CommunityMessageBean2> datas) {
        for (int i = 0; i < datas.size(); i++) {
            CommunityMessageBean2 bean2 = datas.get(i);
            CommunityMessageBean2.MessageBodyBean body = bean2.getMessage_body();
            if (body.getIsOutModed() != 1) {
                body.setIsOutModed(1);
                bean2.setMessage_body(body);
                bean2.convert();
                CommunityMessage2Dao.getInstance().save(bean2);
            }
        }

    }

    private void setTableTitle() {
        if (mTable == null) {
            return;
        }
        TabLayout.Tab tab1 = mTable.getTabAt(0);
        // Three unread comments give the first title plus "(3)". A count of zero shows the plain
        // title.
        tab1.setText(msgVarietys[0] + (mNewCommentMsgNum > 0 ? "(" + mNewCommentMsgNum + ")" : ""));
        tab1 = mTable.getTabAt(1);
        tab1.setText(msgVarietys[1] + (mNewEndorseMsgNum > 0 ? "(" + mNewEndorseMsgNum + ")" : ""));
    }

    public boolean msgConvert(List<CommunityMessageBean2> datas) {
        // Null or empty input returns false and leaves the previous lists, counts and titles
        // untouched.
        if (datas == null || datas.size() == 0) {
            return false;
        }

        // The lists are cleared in place because pager holders keep references to these same list
        // objects. Assigning new lists would leave the pages showing the old ones.
        mCommentDatas.clear();
        mEndorseDatas.clear();
        mNewCommentMsgNum = 0;
        mNewEndorseMsgNum = 0;

        CommunityMessageBean2 bean2;
        CommunityMessageBean2.MessageBodyBean body;
        int msgType;
        int isOutModed;
        for (int i = 0; i < datas.size(); i++) {
            bean2 = datas.get(i);
            body = bean2.getMessage_body();
            msgType = bean2.getMessage_type();
            isOutModed = body.getIsOutModed();
            // Message type 1 is a comment. Every other type is filed and counted as an
            // endorsement.
            if (msgType == 1) {
                mCommentDatas.add(bean2);
                if (isOutModed != 1) {
                    mNewCommentMsgNum++;
                }
            } else {
                if (isOutModed != 1) {
                    mNewEndorseMsgNum++;
                }
                mEndorseDatas.add(bean2);
            }
        }

        setTableTitle();
        return true;
    }

    /**
     * Marks every unread comment as read and saves it. The in-memory entries change too, because
     * the lists share their objects.
     */
    public void setCommentMsgOutModed() {
        setMsgOutModed(mCommentDatas);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer exists only once initView has run.
        if (mDataObserver != null) {
            CommunityMessage2Dao.getInstance().removeObserver(mDataObserver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls mTable and mViewpager. setTableTitle checks mTable for that reason.
        unbinder.unbind();
        mHolders.clear();
    }

    private class PagerViewHolder {

        FrameLayout rootView;
        View emptyView;
        RecyclerView dataView;
        private List<CommunityMessageBean2> mList;
        private RecyclerView.Adapter mAdapter;

        /**
         * Type 0 is the comment page, any other value the endorsement page. Both children fill the
         * FrameLayout, and showView keeps exactly one of them visible.
         */
        PagerViewHolder(int type) {
            rootView = new FrameLayout(getActivity());
            String text = type == 0 ? "暂无回复消息，多多参与评论互赞吧~" : "暂无点赞消息，多多参与评论互赞吧~";
            int size = type == 0 ? mCommentDatas.size() : mEndorseDatas.size();
            emptyView = View.inflate(getActivity(), R.layout.layout_no_msg, null);

            ((TextView) emptyView.findViewById(R.id.tv_desc)).setText(text);
            dataView = new RecyclerView(getActivity());

            rootView.addView(emptyView);
            rootView.addView(dataView);

            setRecyclerView(dataView);
        }

        private void setRecyclerView(RecyclerView recyclerView) {

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAdapter = new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new ViewHolder(View.inflate(getActivity(), R.layout.item_community_msg, null));
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ViewHolder holder1 = (ViewHolder) holder;
                    // The link to the page is set again on every bind, so a click refreshes the
                    // page that currently shows the row.
                    holder1.setPagerViewHolder(PagerViewHolder.this);
                    holder1.onBindViewHolder(mList, position);
                }

                @Override
                public int getItemCount() {
                    // mList stays null until setData, so the list shows no rows before then.
                    return mList == null ? 0 : mList.size();
                }
            };

            recyclerView.setAdapter(mAdapter);
        }

        private void showView(boolean isEmpty) {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            dataView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }

        public FrameLayout getRootView() {
            return rootView;
        }

        public void notifyDataSetChanged() {
            mAdapter.notifyDataSetChanged();
        }

        public void removeMessage(int position) {
            // Null, empty or out-of-range positions are ignored.
            if (mList == null || mList.size() == 0 || position < 0 || position >= mList.size()) {
                return;
            }
            // This removes from the list passed to setData, which is one of the fragment's own
            // lists, not a copy.
            mList.remove(position);
            showView(mList.size() == 0);
            mAdapter.notifyDataSetChanged();
        }

        /**
         * The list is kept by reference and must not be null. Changes made elsewhere to it show up
         * after the next notifyDataSetChanged.
         */
        public void setData(List<CommunityMessageBean2> list) {
            mList = list;
            showView(mList.size() == 0);
            mAdapter.notifyDataSetChanged();
        }
    }
}
