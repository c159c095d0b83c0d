/*
 * Shows one community topic: a collapsing app bar with the title, picture and tag, then a
 * RecyclerView whose header holds the topic HTML and pinned points, followed by paged points and a
 * no-more footer. onCreate reads topic_id, then initData fetches the topic abstract and, on
 * success, loadComments fetches pages, which handleCommentsResult and addPoints split into pinned
 * and ordinary lists before the adapter redraws. Taps on a point or sub-comment store the reply
 * target in mPoint and mReplyComment, open the input bar and scroll the tapped view above the
 * keyboard. sendComment then posts the text and appends the result locally. Keyboard and emoji
 * panel visibility are tracked through layout listeners and mEmotionShown, and mAutoScrolling
 * keeps programmatic scrolls from closing the input bar or triggering paging.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PointDetailsBean;
import com.lorvivia.zjh.bridge.SimpleDataBean;
import com.lorvivia.zjh.bridge.TopicAbstractBean;
import com.lorvivia.zjh.bridge.TopicDetailsBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.community.holder.CommentViewHolder;
import com.lorvivia.zjh.ui.activity.community.holder.DividerViewHolder;
import com.lorvivia.zjh.ui.view.AppBarStateChangeListener;
import com.lorvivia.zjh.ui.view.ShareView;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DeepLinkRouter;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.WindowUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.lorvivia.zjh.utils.richtext.HtmlImageUtils;
import com.easemob.chatui.adapter.ExpressionAdapter;
import com.easemob.chatui.adapter.ExpressionPagerAdapter;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.chatui.widget.ExpandGridView;
import com.easemob.chatui.widget.PasteEditText;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Each CommentViewHolder, both the list rows and the pinned points in the header, gets this
 * activity as its listener. Reply and like taps therefore land in onItemClick, onSubCommentClick
 * and onEndorseClick.
 */
public class TopicDetailsActivity extends BaseActivity implements CommentViewHolder.ItemListener {
    @BindView(R.id.tv_topic_name)
    TextView mTvTopicName;
    @BindView(R.id.tv_topic_remark)
    TextView mTvTopicRemark;
    @BindView(R.id.iv_topic_picture)
    ImageView mIvTopicPicture;
    @BindView(R.id.recycler_view_topic)
    RecyclerView mRecyclerView;
    @BindView(R.id.iBut_reply)
    ImageButton mReplyButton;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.iv_geBack)
    ImageView mIvGeBack;
    @BindView(R.id.ll_empty_view)
    LinearLayout ll_empty_view;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_read_count)
    TextView mTvReadCount;
    @BindView(R.id.rl_container)
    RelativeLayout AppBarContainer;

    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinator_layout;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.layout_no_net)
    View mLayoutNoNet;

    @BindView(R.id.layout_dynamic_comment_input_bar)
    View mInputBar;
    @BindView(R.id.et_dynamic_send_message)
    PasteEditText mInputText;
    @BindView(R.id.iv_emoticons_normal)
    ImageView mEmotionIcon;
    @BindView(R.id.vPager)
    ViewPager mEmotionPager;
    @BindView(R.id.btn_send)
    Button mSendBtn;

    /**
     * The point being replied to. It is set by onItemClick or onSubCommentClick and cleared when
     * the sendComment request succeeds or fails.
     */
    private PointDetailsBean mPoint;
    /**
     * The sub-comment being replied to, or null when the reply targets the point itself. It
     * decides the recipient and the comment id that are sent.
     */
    private PointDetailsBean.CommentsBean mReplyComment;
    private TopicAbstractBean mTopic;
    /**
     * Points with is_top == 1, shown inside the header rather than as list rows. They are cleared
     * only by initData and by the request-code-22 refresh.
     */
    private List<PointDetailsBean> mTopPoints = new ArrayList<>();
    /**
     * Ordinary points. Each one is a list row at adapter position index + 1.
     */
    private List<PointDetailsBean> mPoints = new ArrayList<>();
    private TopicAdapter mAdapter;
    /**
     * Becomes false once a page returns fewer than mPageSize rows or none. This stops paging and
     * adds the footer row.
     */
    private boolean mHasMore = true;
    /**
     * Keyboard height minus the status bar, measured by the global layout listener in
     * setupInputBar. It stays zero until a keyboard is seen.
     */
    private int mKeyboardHeight;
    /**
     * mAutoScrolling blocks the scroll listener during the smooth scroll in scrollToInput.
     * mShowEmptyView makes the header show the no-comment view instead of pinned points.
     */
    private boolean mAutoScrolling = false, mShowEmptyView = false;

    /**
     * The point count the server reports with the first page, raised by one for each point created
     * from this screen. It is shown in the header title.
     */
    private int mTotal = 0;
    /**
     * mOffset is the server offset for the next page request, recomputed from the number of points
     * already held.
     */
    private int mOffset = 0, mPageSize = 10;
    private int mTopicId;
    /**
     * The holder whose reply is in progress. sendComment only checks it for null.
     */
    private CommentViewHolder mCommentHolder;

    /**
     * Names ee_1 to ee_35, filled by initEmotions and split across the two emoji pages.
     */
    private List<String> mExpressions;

    /**
     * Screen height, captured once in onCreate and used as the bottom edge in scrollToInput.
     */
    private int mScreenHeight;
    /**
     * mPageLoaded is true once a page request has finished, whether it succeeded or failed. The
     * scroll listener loads a new page only while it is true and clears it before asking.
     */
    private boolean mPageLoaded = false;
    /**
     * Set once the layout listener measures a keyboard. After that, scrollToInput waits 300 ms
     * instead of 500.
     */
    private boolean mKeyboardShown = false;
    /**
     * True while the emoji panel is open. The coordinator layout listener ignores keyboard show
     * and hide while it is set.
     */
    private boolean mEmotionShown = false;
    /**
     * Makes setupInputBar register its global layout listener only once, however many replies are
     * started.
     */
    private boolean mLayoutListenerAdded = false;

    /**
     * Builds one emoji page. Page 1 gets the first twenty names (ee_1 to ee_20) and page 2 the
     * rest (ee_21 to ee_35). Tapping an emoji appends its rendered text to the input, and tapping
     * delete removes either a whole emoji token or the one character before the cursor.
     */
    private View getGridChildView(int i) {
        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<>();
        if (i == 1) {
            list.addAll(mExpressions.subList(0, 20));
        } else if (i == 2) {
            list.addAll(mExpressions.subList(20, mExpressions.size()));
        }
        // The delete entry is the last cell of each page, so page 1 has 21 cells and page 2 has
        // 16.
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(TopicDetailsActivity.this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    if (!"delete_expression".equals(filename)) { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class<?> clz = Class.forName("com.easemob.chatui.utils.SmileUtils");
                        // The tapped name is read as a public static field of SmileUtils, and that
                        // field's string value is what getSmiledText renders. A name with no such
                        // field throws, and the exception is only printed by the catch below.
                        Field field = clz.getField(filename);
                        mInputText.append(SmileUtils.getSmiledText(TopicDetailsActivity.this, (String) field.get(null)));
                    } else { // 删除文字或者表情
                        if (!TextUtils.isEmpty(mInputText.getText())) {

                            int selectionStart = mInputText.getSelectionStart();// 获取光标的位置
                            // With the cursor at 0 there is nothing before it to delete, so
                            // nothing happens.
                            if (selectionStart > 0) {
                                String body = mInputText.getText().toString();
                                String tempStr = body.substring(0, selectionStart);
                                // Only text before the cursor is searched, so the last '[' found
                                // is where a token ending at the cursor would start.
                                int i = tempStr.lastIndexOf("[");// 获取最后一个"["
                                if (i != -1) {
                                    CharSequence cs = tempStr.substring(i, selectionStart);
                                    // If the span from that '[' to the cursor is a known emoji
                                    // key, the whole span is removed. Otherwise, or when no '['
                                    // precedes the cursor, only the single character before the
                                    // cursor goes. For example, with 'hi' followed by a
                                    // five-character key and the cursor at 7, characters 2 to 7
                                    // disappear in one tap.
                                    if (SmileUtils.containsKey(cs.toString()))
                                        mInputText.getEditableText().delete(i, selectionStart);
                                    else
                                        mInputText.getEditableText().delete(selectionStart - 1, selectionStart);
                                } else {
                                    mInputText.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return view;
    }

    /**
     * Posts content as a comment on mPoint, addressed to the point's sender, or to the
     * sub-comment's sender with its comment id when mReplyComment is set. On success it builds a
     * local CommentsBean for the logged-in user and attaches it to the point, so the list updates
     * without a reload.
     */
    private void sendComment(final String content) {
        if (!NetworkUtils.isAvailable(this)) {
            ToastUtils.show(this, "网络不可用..");
            return;
        }
        if (mCommentHolder == null && mPoint == null) {
            return;
        }

        // The targets are copied to finals because the fields are cleared when the response
        // arrives, and they can be replaced if another item is tapped while the request is
        // pending.
        final PointDetailsBean point = mPoint;
        final PointDetailsBean.CommentsBean replyComment = mReplyComment;
        long to;
        int commentId;
        to = mPoint.getSender().getUser_id();
        // Comment id 0 marks a reply to the point itself rather than to one of its comments.
        commentId = 0;
        if (mReplyComment != null) {
            to = mReplyComment.getSender().getUser_id();
            commentId = mReplyComment.getComment_id();
        }

        BusinessApi.getInstance().commentPoint(mPoint.getPoint_id(), content, to, commentId,
            new ResponseCallback<SimpleDataBean>() {
                @Override
                public void onSuccess(SimpleDataBean result) {
                    // A null body is reported as an error and nothing is added locally.
                    if (result == null) {
                        ToastUtils.show(getApplicationContext(), "回复出错了..");
                        return;
                    }
                    PointDetailsBean.CommentsBean comment = new PointDetailsBean.CommentsBean();
                    comment.setComment_id(result.getComment_id());
                    comment.setContent(content);
                    // Time is stored in seconds rather than milliseconds, so 1234567 ms becomes
                    // 1234.
                    comment.setCreate_time(System.currentTimeMillis() / 1000);
                    // The replier name is the person being answered: the point's author for a
                    // direct reply, otherwise the sub-comment's author.
                    if (replyComment == null) {
                        comment.setReplier_name(point.getSender().getNickname());
                    } else {
                        comment.setReplier_name(replyComment.getSender().getNickname());
                    }

                    // Sender fields come from the stored login info, so the new comment appears as
                    // written by the current user.
                    LoginJsonBean loginDetails = ZJHApplication.getInstance().getLoginInfo();
                    PointDetailsBean.SenderBean sender = new PointDetailsBean.SenderBean();
                    sender.setUser_id(loginDetails.getUserID());
                    sender.setNickname(loginDetails.getNickname());
                    sender.setTruename(loginDetails.getTruename());
                    sender.setUserPhoto(loginDetails.getUserPhoto());
                    sender.setSex(loginDetails.getSex());
                    comment.setSender(sender);
                    if (point.getComments() == null) {
                        point.setComments(new ArrayList<>());
                    }
                    point.getComments().add(comment);

                    // The point keeps at most three inline comments, so adding a fourth drops the
                    // oldest at index 0. comment_num still counts every comment.
                    if (point.getComments().size() > 3) {
                        point.getComments().remove(0);
                    }
                    point.setComment_num(point.getComment_num() + 1);
                    mAdapter.notifyDataSetChanged();
                    ZjhLogger.debug(TopicDetailsActivity.this.getClass().getSimpleName(), "回复成功..............");
                    if (replyComment == null) {
                        // Separate analytics events distinguish a reply to a point from a reply to
                        // a sub-comment.
                        AnalyticsHelper.fillCommonProperties(TopicDetailsActivity.this, "onepoint_conversation_pinglun", null);
                    } else {
                        AnalyticsHelper.fillCommonProperties(TopicDetailsActivity.this, "onepoint_conversation_pinglun_reply", null);
                    }
                    // Reply state is cleared on success and on error alike. Another reply must
                    // start again from onItemClick or onSubCommentClick.
                    mInputText.setText("");
                    mCommentHolder = null;
                    mPoint = null;
                    mReplyComment = null;
                }

                @Override
                public void onError(Request call, ResponseException e) {
                    ZjhLogger.debug(TopicDetailsActivity.this.getClass().getSimpleName(), "回复失败..............");
                    ToastUtils.show(getApplicationContext(), e.getMessage());

                    mInputText.setText("");
                    mCommentHolder = null;
                    mPoint = null;
                    mReplyComment = null;
                }
            });
    }

    /**
     * Registers, once, a global layout listener that measures the soft keyboard, then scrolls the
     * anchor view above the input bar. The keyboard height is the root view height minus the
     * visible window frame. For example, a 1920 root with a 1100 frame gives 820, which exceeds
     * 1920/3 = 640, so 820 less the status bar height is stored.
     */
    private void setupInputBar(View anchor) {
        int[] loc = new int[2];
        mInputBar.getLocationOnScreen(loc);
        if (!mLayoutListenerAdded) {
        mLayoutListenerAdded = true;
        mInputBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
            .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mInputBar.getWindowVisibleDisplayFrame(r);
                int rootHeight = mInputBar.getRootView().getHeight();
                int keyboardHeight = rootHeight - (r.bottom - r.top);
                // A difference of up to a third of the root height counts as system bars rather
                // than a keyboard and is ignored.
                if (keyboardHeight > rootHeight / 3) {
                    mKeyboardHeight = keyboardHeight - AppUtils.getStatusBarHeight
                        (TopicDetailsActivity.this);
                    mKeyboardShown = true;
                }
            }
        });
        }
        scrollToInput(anchor);

    }

    /**
     * Without network it shows the no-network layout, whose click listener calls initData again.
     * Otherwise it resets paging, fetches the topic abstract, fills the app bar from it and then
     * requests the first page of points. A missing topic or an error shows the empty view instead.
     */
    private void initData() {
        //检测网络是否可用
        if (!NetworkUtils.isAvailable(this)) {
            ToastUtils.show(this, "网络不可用");
            mLayoutNoNet.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            AppBarContainer.setVisibility(View.GONE);
            // Dark icons are used whenever the app bar container is hidden, and the app bar
            // listener skips updates in that state so these icons stay.
            mIvGeBack.setImageResource(R.drawable.icon_back);
            mIvShare.setImageResource(R.drawable.icon_share);
            return;
        }
        // Clearing both lists and setting mPageLoaded to false keeps the scroll listener from
        // paging until the first page returns.
        mTopPoints.clear();
        mPoints.clear();
        mOffset = 0;
        mPageLoaded = false;
        mRecyclerView.setVisibility(View.VISIBLE);
        AppBarContainer.setVisibility(View.VISIBLE);
        mLayoutNoNet.setVisibility(View.GONE);
        mIvGeBack.setImageResource(R.drawable.title_go_back);
        mIvShare.setImageResource(R.drawable.topic_nav_icon_share_white);
        showLoadingDialog();

        BusinessApi.getInstance().getTopicAbstract(mTopicId, new ResponseCallback<TopicAbstractBean>() {
            @Override
            public void onSuccess(TopicAbstractBean result) {
                dismissLoadingDialog();
                // A topic id of 0 in the response is treated the same as no topic.
                if (result == null || result.getTopic_id() == 0){
                    ll_empty_view.setVisibility(View.VISIBLE);
                    mIvGeBack.setImageResource(R.drawable.icon_back);
                    mIvShare.setImageResource(R.drawable.icon_share);
                    mRecyclerView.setVisibility(View.GONE);
                    AppBarContainer.setVisibility(View.GONE);
                }else{
                    //加载成功
                    mReplyButton.setVisibility(View.VISIBLE);
                    ll_empty_view.setVisibility(View.GONE);
                    mReplyButton.setVisibility(View.VISIBLE);

                    mTopic = result;
                    ImageLoaderUtils.loadCircle(mTopic.getImg_url(), mIvTopicPicture, R.drawable.yidian_banner);
                    mTvTopicName.setText("#" + mTopic.getTopic_title());
                    String topicTitle = mTopic.getTopic_title();
                    // The collapsed title keeps at most ten characters, so a 14-character title
                    // shows its first ten followed by '...'.
                    if (!TextUtils.isEmpty(topicTitle) && topicTitle.length() > 10) {
                        topicTitle = topicTitle.substring(0, 10) + "...";
                    }
                    mTvTitle.setText("#"+topicTitle);


                    // The tag badge is shown only when the tag text and both colours are
                    // non-empty. The colours go through Color.parseColor, which accepts strings
                    // such as #RRGGBB.
                    if (!TextUtils.isEmpty(mTopic.getTags_background_color()) && !TextUtils.isEmpty(mTopic.getTags()) && !TextUtils.isEmpty(mTopic.getTags_color())) {
                        mTvTopicRemark.setVisibility(View.VISIBLE);
                        GradientDrawable gd = new GradientDrawable();
                        gd.setCornerRadius(5f);
                        gd.setColor(Color.parseColor(mTopic.getTags_background_color()));
                        mTvTopicRemark.setText(mTopic.getTags());
                        mTvTopicRemark.setTextColor(Color.parseColor(mTopic.getTags_color()));
                        mTvTopicRemark.setBackgroundDrawable(gd);
                    } else {
                        mTvTopicRemark.setVisibility(View.GONE);
                    }
                    mTvReadCount.setText(mTopic.getRead_nums() + "关注");


                    // Points are requested only after mTopic is set, because the adapter reports
                    // zero items while mTopic is null.
                    loadComments(false);
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                dismissLoadingDialog();
                ll_empty_view.setVisibility(View.VISIBLE);
                mIvGeBack.setImageResource(R.drawable.icon_back);
                mIvShare.setImageResource(R.drawable.icon_share);
                mRecyclerView.setVisibility(View.GONE);
                AppBarContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Wires every click, text, editor, app bar and scroll listener. It is called once from
     * onCreate, after the emoji pages exist.
     */
    private void initListener() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭当前页面
                finish();
            }
        };
        mIvGeBack.setOnClickListener(onClickListener);
        mLayoutNoNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        mReplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //校验当前用户是否绑定了社区
                DeepLinkRouter.getInstance().checkPropertyBind(TopicDetailsActivity.this, new DeepLinkRouter.SuccessCallback() {
                    @Override
                    public void success() {
                        if (ZJHApplication.getInstance().getVillageId() == 0){
                            // Both dialog callbacks are empty, so the dialog only informs the
                            // user.
                            showConfirmDialog("提示", "您还未关联社区，请先关联社区", new ISimpleDialogListener() {
                                @Override
                                public void onSelected(int requestCode) {

                                }

                                @Override
                                public void onCanceled(int requestCode) {

                                }
                            });
                            return;
                        }
                        Intent intent = new Intent(TopicDetailsActivity.this, CreateCommunityTopicActivity.class);
                        intent.putExtra("topic_id", mTopicId);
                        startActivityForResult(intent, 35);
                    }
                });

            }
        });

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        // Tapping the text field closes the emoji pager so the keyboard can take its place.
        mInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmotionPager.setVisibility(View.GONE);
            }
        });
        mEmotionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmotionPanel();
            }
        });
        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // Input is capped at 100 characters: reaching 101 truncates to the first 100 and
                // moves the cursor to the end. The setText call re-enters this method with 100
                // characters, which is below the limit, so it does not loop.
                if (s.length() >= 101) {
                    ToastUtils.show(TopicDetailsActivity.this, "内容长度超限");
                    CharSequence sequence = s.subSequence(0, 100);
                    mInputText.setText(sequence);
                    mInputText.setSelection(sequence.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    ZjhLogger.debug("setOnEditorActionListener", "IME_ACTION_SEND");
                    sendMessage();
                }
                // Returning true consumes every editor action, not only send.
                return true;
            }
        });

        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // When the container is hidden for the no-network or empty state, the icons set
                // for that state must not be replaced.
                if(AppBarContainer.getVisibility()==View.GONE){
                    return;
                }
                // The collapsed state shows the short title with dark icons. Any other state hides
                // the title and uses the white icons drawn over the picture.
                if (state == State.COLLAPSED) {

                    mTvTitle.setVisibility(View.VISIBLE);
                    mIvGeBack.setImageResource(R.drawable.icon_back);
                    mIvShare.setImageResource(R.drawable.icon_share);
                } else {
                    mTvTitle.setVisibility(View.GONE);
                    mIvGeBack.setImageResource(R.drawable.title_go_back);
                    mIvShare.setImageResource(R.drawable.topic_nav_icon_share_white);
                }
            }

            @Override
            public void onVerticalOffset(int verticalOffset) {

            }
        });
        initLayoutListener();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scrolls started by scrollToInput must not close the input bar they are making
                // room for.
                if (mAutoScrolling) {
                    return;
                }
                // Any scroll the user starts closes the input bar and the keyboard.
                hideInputBar(true);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisiblePosition = lm.findLastVisibleItemPosition();
                int childCount = lm.getChildCount();
                int itemCountTotal = lm.getItemCount();
                switch (newState) {
                    // SCROLL_STATE_IDLE是当屏幕停止滚动时
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (childCount > 0) {
                            // 判断是否已经加载到最后一页
                            if (lastVisiblePosition == itemCountTotal - 1) {

                                // Paging is skipped when the server has no more rows or when a
                                // page request is still running.
                                if (!mHasMore || !mPageLoaded) {
                                    break;
                                }
                                // The next offset counts pinned and ordinary points together.
                                // After a first page of 10 rows with 2 pinned, the offset is 2 + 8
                                // = 10.
                                mOffset = mTopPoints.size() + mPoints.size();
                                mPageLoaded = false;
                                loadComments(true);
                            }
                        }
                        break;
                    // SCROLL_STATE_DRAGGING是当屏幕滚动且用户使用的触碰或手指还在屏幕上时
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    // SCROLL_STATE_SETTLING是由于用户的操作，屏幕产生惯性滑动时
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });

        /**
         * ================================
         * 监听点击Share按钮
         * ================================
         */
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSharePopup(view);
            }
        });
    }

    /**
     * 展示分享弹框
     */
    private void showSharePopup(View view) {
        // Does nothing until the topic abstract has loaded. Otherwise it fills a ShareView with
        // the topic's title, introduction, full image URL and a share link built from the topic
        // id. The popup is shown at the bottom with the window dimmed to half opacity.
        if (mTopic == null) {
            return;
        }
        //统计分享按钮
        AnalyticsHelper.fillCommonProperties(this, "onepoint_conversation_share", null);

        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_share, null);
        ShareView shareView = (ShareView) contentView.findViewById(R.id.share_view);
        ImageView ivClose = (ImageView) contentView.findViewById(R.id.iv_close);

        shareView.setSharedType(0);
        shareView.setSharedTitle(mTopic.getTopic_title());
        shareView.setContent(mTopic.getTopic_introduction());
        shareView.setImageUrl(ImageLoaderUtils.toFullUrl(mTopic.getImg_url()));

        shareView.setContentUrl("https://webapp.share-host.example/share/info/topic?topic_id=" + mTopic.getTopic_id());

        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);//设置外部点击关闭ppw
        popupWindow.setBackgroundDrawable(new ColorDrawable());//要为popupWindow设置一个背景才有效
        popupWindow.setAnimationStyle(R.style.PopupWindowFilter);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        WindowUtils.setWindowAlpha(this, 0.5f);

        //关闭事件
        popupWindow.setOnDismissListener(new WindowDismissListener());

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Restores full window opacity whenever the popup closes, whether from the close button or an
     * outside touch.
     */
    private class WindowDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            WindowUtils.setWindowAlpha(TopicDetailsActivity.this, 1.0f);
        }
    }

    /**
     * Requests mPageSize points starting at mOffset and passes the result to handleCommentsResult.
     * nextPage decides whether the rows are appended or replace the list.
     */
    private void loadComments(boolean nextPage) {
        showLoadingDialog();
        BusinessApi.getInstance().getPointList(mTopicId, mOffset, mPageSize, new ResponseCallback<TopicDetailsBean>() {
            @Override
            public void onSuccess(TopicDetailsBean result) {
                dismissLoadingDialog();
                handleCommentsResult(result, nextPage);
                // mPageLoaded is set after the result is applied, so a scroll can only request the
                // next page once the list reflects this one.
                mPageLoaded = true;
            }

            @Override
            public void onError(Request call, ResponseException e) {
                dismissLoadingDialog();
                // An error also sets mPageLoaded, so the next scroll to the bottom recomputes the
                // same offset and retries it.
                mPageLoaded = true;
            }
        });
    }

    /**
     * Starts with the input bar hidden. mExpressions is filled before the two pages are built
     * because getGridChildView slices it.
     */
    private void initEmotions() {
        mInputBar.setVisibility(View.GONE);
        mExpressions = getExpressionRes(35);
        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        views.add(gv1);
        views.add(gv2);
        mEmotionPager.setAdapter(new ExpressionPagerAdapter(views));
    }

    /**
     * Rows are the header at position 0, one row per ordinary point, and a no-more footer when
     * mHasMore is false. View type 0 is the header, 1 is a point and 2 is the footer.
     */
    private class TopicAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // There are no rows at all until mTopic is loaded. For example, 5 points with mHasMore
            // false give 1 + 5 + 1 = 7 items.
            int count = mTopic == null ? 0 : (mPoints.size() + 1);
            if (count != 0 && !mHasMore) {
                count += 1;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else if (!mHasMore && position == getItemCount() - 1) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeadLayoutHolder) {
                HeadLayoutHolder headLayoutHolder = (HeadLayoutHolder) holder;
                headLayoutHolder.bindTopic(mTopic);
                // The header gets the topic, the total, and either the no-comment view or the
                // pinned points.
                headLayoutHolder.setTotal(mTotal);
                if (mShowEmptyView) {
                    headLayoutHolder.showNoComment();
                } else {
                    headLayoutHolder.bindRecommend(mTopPoints);
                }
            }
            if (holder instanceof CommentViewHolder) {
                CommentViewHolder commentHolder = (CommentViewHolder) holder;
                commentHolder.setListener(TopicDetailsActivity.this);
                // When the footer is present, the last point row has no divider. With 7 items, the
                // point at position 5 fails the test 5 < 5.
                boolean showDivider = mHasMore || position < getItemCount() - 2;
                // Position 0 is the header, so row p shows mPoints index p - 1.
                commentHolder.bindData(mPoints.get(position - 1), true, showDivider);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new HeadLayoutHolder(View.inflate(TopicDetailsActivity.this, R.layout
                    .topic_datails_head_layout, null));
            } else if (viewType == 1) {
                return new CommentViewHolder(View.inflate(TopicDetailsActivity.this, R.layout
                    .item_topic_details, null));
            } else {
                DividerViewHolder holder = new DividerViewHolder(View.inflate(TopicDetailsActivity
                    .this, R.layout
                    .item_no_more_data, null));
                holder.setDividerVisible(false);
                return holder;
            }
        }
    }

    /**
     * The header row holds the topic introduction, the topic HTML in a WebView, the points list
     * title with its total, and a container for either the pinned points or the no-comment view.
     */
    class HeadLayoutHolder extends RecyclerView.ViewHolder {
        View mHeaderView;
        @BindView(R.id.tv_topic_des)
        TextView mTvTopicDes;
        @BindView(R.id.tv_topic_details)
        WebView mTvTopicDetails;
        @BindView(R.id.ll_container_recommend)
        LinearLayout mLlContainerRecommend;
        @BindView(R.id.tv_total)
        TextView tv_total;
        View mNoCommentView;

        HeadLayoutHolder(View itemView) {
            super(itemView);
            mHeaderView = itemView;
            // The no-comment view is inflated once per holder and re-added by showNoComment each
            // time it is needed.
            mNoCommentView = View.inflate(itemView.getContext(), R.layout.layout_no_comment, null);
            ButterKnife.bind(this, mHeaderView);
            // The container stays hidden until bindRecommend or showNoComment fills it.
            mLlContainerRecommend.setVisibility(View.GONE);
        }

        public void bindTopic(TopicAbstractBean topic) {
            mTvTopicDes.setText(topic.getTopic_introduction());
            // The content HTML is passed through HtmlImageUtils.fitImagesToWidth and loaded with a
            // null base URL.
            mTvTopicDetails.loadDataWithBaseURL(null, HtmlImageUtils.fitImagesToWidth(topic
                .getTopic_content()), "text/html", "UTF-8", null);
        }

        public void bindRecommend(List<PointDetailsBean> points) {
            // The container is emptied and hidden first, so a null or empty list leaves nothing
            // from an earlier bind.
            mLlContainerRecommend.removeAllViews();
            mLlContainerRecommend.setVisibility(View.GONE);
            if (points == null || points.size() == 0) {
                return;
            }
            for (int i = 0; i < points.size(); i++) {
                PointDetailsBean point = points.get(i);
                // Each pinned point gets a fresh CommentViewHolder whose item view is added to the
                // container directly, outside the RecyclerView. It still reports taps to the
                // activity like a list row.
                CommentViewHolder holder = new CommentViewHolder(View.inflate
                    (TopicDetailsActivity.this, R.layout
                        .item_topic_details, null));
                holder.setListener(TopicDetailsActivity.this);
                holder.setRecommendVisible(true);
                // The third argument is true only for the last pinned point.
                holder.bindData(point, true, i == points.size() - 1);
                mLlContainerRecommend.addView(holder.getItemView());
            }

            if (points.size() > 0) {
                mLlContainerRecommend.setVisibility(View.VISIBLE);
            }
        }

        public void setTotal(int total) {
            String totalText = "观点列表";
            // A total of 0 shows the bare title, and a total of 12 shows the title followed by
            // (12).
            if (total != 0) {
                totalText = "观点列表(" + total + ")";
            }

            tv_total.setText(totalText);
        }

        public void showNoComment() {
            // Replaces any pinned point views with the single no-comment view. Tapping it opens
            // the create screen after the binding check, without the village id check that the
            // reply button makes.
            mLlContainerRecommend.removeAllViews();
            mLlContainerRecommend.addView(mNoCommentView);
            mNoCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeepLinkRouter.getInstance().checkPropertyBind(TopicDetailsActivity.this, new DeepLinkRouter.SuccessCallback() {
                        @Override
                        public void success() {
                            Intent intent = new Intent(TopicDetailsActivity.this, CreateCommunityTopicActivity.class);
                            intent.putExtra("topic_id", mTopicId);
                            startActivityForResult(intent, 35);
                        }
                    });

                }
            });
            mLlContainerRecommend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the emoji pager and the input bar, and optionally the keyboard. The reply button comes
     * back 300 ms later if it is still gone.
     */
    private void hideInputBar(boolean hideKeyboard) {
        mEmotionPager.setVisibility(View.GONE);
        mInputBar.setVisibility(View.GONE);
        if (hideKeyboard) {
            KeyboardUtils.hideKeyboard(TopicDetailsActivity.this, mInputText);
        }
        mInputBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mReplyButton.getVisibility() == View.GONE) {
                            mReplyButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, 300);
    }

    /**
     * Treats the coordinator layout's bottom edge moving by more than a third of the display
     * height as the keyboard opening or closing. On a 1920-pixel display the threshold is 640. A
     * bottom change from 1800 to 1000 shows the input bar without forcing the keyboard, and the
     * change back hides the bar without hiding the keyboard.
     */
    private void initLayoutListener() {
        //软键盘显示或者隐藏监听
        coordinator_layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                int keyboardThreshold = getWindowManager().getDefaultDisplay().getHeight() / 3;
                // A zero bottom on either side means there was no earlier layout, so first layouts
                // are ignored.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
                    // Layout changes from swapping between the keyboard and the emoji panel are
                    // ignored while the panel is open, so the bar stays up.
                    if (mEmotionShown) {
                        return;
                    }
                    showInputBar("", true);
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
                    if (mEmotionShown) {
                        return;
                    }
                    hideInputBar(false);
                }
            }
        });
    }

    /**
     * The flag is set before the keyboard is hidden, so the layout listener sees the layout grow
     * and does not close the input bar.
     */
    private void showEmotionPanel() {
        mEmotionShown = true;
        mEmotionPager.setVisibility(View.VISIBLE);
        KeyboardUtils.hideKeyboard(TopicDetailsActivity.this, mInputText);
    }

    /**
     * Swaps the reply button for the input bar and focuses the text field. An empty hint keeps the
     * previous hint, and onlyShowBar skips opening the keyboard when it is already up. The emoji
     * panel is always closed and mEmotionShown cleared.
     */
    private void showInputBar(String hint, boolean onlyShowBar) {
        if (mReplyButton.getVisibility() == View.VISIBLE) {
            mReplyButton.setVisibility(View.GONE);
        }
        mInputBar.setVisibility(View.VISIBLE);
        mInputText.requestFocus();
        if (!TextUtils.isEmpty(hint)) {
            mInputText.setHint(hint);
        }
        if (!onlyShowBar) {
            KeyboardUtils.showKeyboard(TopicDetailsActivity.this, mInputText);
        }
        hideEmotionPanel();
    }

    private void hideEmotionPanel() {
        mEmotionShown = false;
        mEmotionPager.setVisibility(View.GONE);
    }

    /**
     * Starts a reply to the point itself. The hint names the point's author, the keyboard opens,
     * and the row's reply-count view is scrolled above the input bar.
     */
    @Override
    public void onItemClick(CommentViewHolder holder, PointDetailsBean point) {
        mCommentHolder = holder;
        mPoint = point;
        // Replying to the point itself clears any sub-comment left from an earlier tap.
        mReplyComment = null;
        showInputBar("回复 " + point.getSender().getNickname(), false);
        setupInputBar(holder.getReplyCountView());
    }

    /**
     * Toggles the like on the server, and only after success is the local state flipped.
     */
    @Override
    public void onEndorseClick(final CommentViewHolder holder, final PointDetailsBean point) {
        if (!NetworkUtils.isAvailable(this)) {
            ToastUtils.show(this, "网络不可用..");
            return;
        }

        BusinessApi.getInstance().praisePoint(point.getPoint_id(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Both new values are computed from the old is_like before it is overwritten. A
                // point with is_like 0 and 4 likes becomes is_like 1 with 5, and tapping again
                // returns it to 0 and 4.
                int is_like = (point.getIs_like() == 0 ? 1 : 0);
                point.setLike_num(point.getIs_like() == 0 ? point.getLike_num() + 1 : point.getLike_num() - 1);
                point.setIs_like(is_like);
                holder.updateEndorseCount(point,true);
                //统计一点赞
                AnalyticsHelper.fillCommonProperties(TopicDetailsActivity.this, "onepoint_conversation_praise", null);

            }

            @Override
            public void onError(Request call, ResponseException e) {
                ToastUtils.show(getApplicationContext(), e.getMessage());
            }
        });
    }

    /**
     * Starts a reply to a sub-comment. Its parent holder is stored as the comment holder, and the
     * sub-comment row itself is scrolled into view.
     */
    @Override
    public void onSubCommentClick(CommentViewHolder.SubViewHolder holder, PointDetailsBean point,
                                  PointDetailsBean.CommentsBean comment) {
        mCommentHolder = holder.getParentHolder();
        mPoint = point;
        mReplyComment = comment;
        showInputBar("回复 " + comment.getSender().getNickname(), false);
        setupInputBar(holder.getItemView());
    }

    /**
     * Returns names "ee_1" up to "ee_<count>". Each must exist as a field in SmileUtils for
     * getGridChildView.
     */
    public List<String> getExpressionRes(int count) {
        List<String> reslist = new ArrayList<String>();
        // For count 35 the list runs from ee_1 to ee_35 in order, which matches the 20-name split
        // in getGridChildView.
        for (int x = 1; x <= count; x++) {
            String filename = "ee_" + x;

            reslist.add(filename);

        }
        return reslist;

    }

    /**
     * Closes the input bar and keyboard first, then sends only non-empty text. On empty text the
     * reply target fields stay as they were.
     */
    private void sendMessage() {
        hideInputBar(true);

        String text = mInputText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        sendComment(text);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_topic_details;
    }

    @Override
    protected void initTitle() {
        super.initTitle();

    }

    /**
     * Request 35 returns a newly created point as JSON under point_bean. It is inserted at the top
     * of the ordinary list and counted in mTotal. For this request only the presence of data is
     * checked, not the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 35 && data != null) {
            String beanJson = data.getStringExtra("point_bean");
            // Gson returns null for a null or empty string, and the check below handles that case.
            PointDetailsBean pointDetailsBean = new Gson().fromJson(beanJson, PointDetailsBean.class);
            if (pointDetailsBean != null) {
                mShowEmptyView = false;
                mPoints.add(0, pointDetailsBean);
                mTotal += 1;
                mAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                //刷新网络请求
                mOffset = 0;
                mTopPoints.clear();
                loadComments(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * A missing topic_id (default -1) finishes the activity before any view setup. The adapter is
     * attached before initData so the load callbacks can notify it, and initEmotions runs before
     * initListener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mTopicId = getIntent().getIntExtra("topic_id", -1);
        if (mTopicId == -1) {
            ToastUtils.show(this, "未能得到话题信息...");
            finish();
            return;
        }
        mScreenHeight = DensityUtils.getScreenHeight(this);
        mIvTopicPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mAdapter = new TopicAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // The reply button stays hidden until the topic abstract loads successfully.
        mReplyButton.setVisibility(View.GONE);
        initEmotions();
        initListener();
        initData();

        initShare();
    }

    //统计
    @Override
    public void onPause() {
        // Page timing pairs with onPageStart in onResume, and the keyboard is closed whenever the
        // activity leaves the foreground.
        super.onPause();
        AnalyticsHelper.onPageEnd(this, "onepoint_conversation");
        KeyboardUtils.hideKeyboard(this, mInputText);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.onPageStart(this, "onepoint_conversation");
    }

    /**
     * 显示推荐、最新、置顶列表.
     */
    private void handleCommentsResult(TopicDetailsBean result, boolean loadMore) {
        // For a next page, null or empty rows end paging and show the footer. For a first page,
        // mPoints is replaced and mTotal reset, and no rows means the header shows the no-comment
        // view.
        if (loadMore) {
            if (result == null) {
                mHasMore = false;
                mShowEmptyView = false;
                mAdapter.notifyDataSetChanged();
            } else {
                List<PointDetailsBean> points = result.getRows();
                if (points == null || points.size() == 0) {
                    mHasMore = false;
                    mShowEmptyView = false;
                    mAdapter.notifyDataSetChanged();
                } else {
                    // With mPageSize 10, a full page of 10 rows means more may follow, while 7
                    // rows ends paging.
                    mHasMore = points.size() == mPageSize;
                    addPoints(points);
                }
            }
            return;
        }
        if (result == null) {
            mShowEmptyView = true;
            mHasMore = false;
            mAdapter.notifyDataSetChanged();
        } else {
            mPoints.clear();
            List<PointDetailsBean> points = result.getRows();
            // Only first-page responses update mTotal.
            mTotal = result.getTotal();
            if (points == null || points.size() == 0) {
                mShowEmptyView = true;
                mHasMore = false;
                mAdapter.notifyDataSetChanged();
            } else {
                mHasMore = points.size() == mPageSize;
                addPoints(points);
            }
        }
    }

    /**
     * Routes points with is_top == 1 to the header list and the rest to the rows, keeping the
     * response order.
     */
    private void addPoints(List<PointDetailsBean> points) {
        mShowEmptyView = false;
        for (int i = 0; i < points.size(); i++) {
            PointDetailsBean point = points.get(i);
            if (point.getIs_top() == 1) {
                mTopPoints.add(point);
            } else {
                mPoints.add(point);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Captures the anchor's screen y now, then after a delay scrolls the list so the anchor's
     * bottom sits above the input bar. Example: y 1500, anchor height 60 and no navigation bar
     * give bottomY 1560. A 1920 screen, an 800 keyboard and a 120 bar give targetY 1000, so the
     * list scrolls by 560.
     */
    private void scrollToInput(View anchor) {
        // Before any keyboard has been measured the wait is 500 ms, which gives the layout
        // listener time to set mKeyboardHeight. After that it is 300 ms.
        int delay = mKeyboardShown ? 300 : 500;
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        final int y = loc[1];
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int anchorHeight = anchor.getHeight();
                int navBarHeight = WindowUtils.getNavigationBarHeight(TopicDetailsActivity.this);
                int bottomY = y + anchorHeight - navBarHeight;
                int targetY = mScreenHeight - mKeyboardHeight - mInputBar.getHeight();
                if (bottomY > targetY) {
                    mAutoScrolling = true;
                    mRecyclerView.smoothScrollBy(0, bottomY - targetY);
                    ZjhLogger.error("mRecyclerView_smoothScrollBy", "bottomY - targetY=" + (bottomY - targetY));
                    // mAutoScrolling stays set for 800 ms. During that time the scroll listener
                    // neither hides the bar nor loads pages.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAutoScrolling = false;
                        }
                    }, 800);
                }
            }
        }, delay);
    }
}
