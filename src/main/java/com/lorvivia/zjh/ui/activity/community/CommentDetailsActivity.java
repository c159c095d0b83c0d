/*
 * Shows one community point with its comments and lets the user reply to it, like it and delete it
 * or their own comments. onCreate reads the point id, wires the input listeners and the emoji
 * pager, then initData fetches the point. refreshUI rebuilds the header holder and one sub-row per
 * comment each time the data changes. The reply target is either the point itself or one comment;
 * it is held in replyTarget and used by sendComment, which appends the new comment locally instead
 * of reloading. Deletions go through a bottom popup whose position argument selects the point (-1)
 * or a comment index, and a successful delete sets RESULT_OK for the caller.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PointDetailsBean;
import com.lorvivia.zjh.bridge.SimpleDataBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.community.holder.CommentViewHolder;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.WindowUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.easemob.chatui.adapter.ExpressionAdapter;
import com.easemob.chatui.adapter.ExpressionPagerAdapter;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.chatui.widget.ExpandGridView;
import com.easemob.chatui.widget.PasteEditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Implements CommentViewHolder.ItemListener so the header holder's reply and like buttons call
 * back into this activity; refreshUI registers it with setListener.
 */
public class CommentDetailsActivity extends BaseActivity implements CommentViewHolder.ItemListener {

    /**
     * Point being shown; set from the detail response and also replaced by the data passed to
     * onItemClick. Null until the first successful load.
     */
    private PointDetailsBean pointDetails;
    /**
     * Id from the launching intent's point_id extra; -1 means the extra was missing.
     */
    private int pointId;
    /**
     * Keyboard height in pixels, written by the layout listener registered in
     * listenKeyboardHeight.
     */
    private int keyboardHeight;

    @BindView(R.id.scroll_view)
    ScrollView mScrollView;
    @BindView(R.id.ll_container_top)
    LinearLayout mLlContainerTop;
    @BindView(R.id.ll_container_bottom)
    LinearLayout mLlContainerBottom;
    @BindView(R.id.tv_comment_count)
    TextView mTvCommentCount;
    @BindView(R.id.layout_dynamic_comment_input_bar)
    View mInputBar;
    @BindView(R.id.et_dynamic_send_message)
    PasteEditText mInputText;
    @BindView(R.id.iv_emoticons_normal)
    ImageView mEmotionIcon;
    @BindView(R.id.btn_send)
    Button mSendBtn;
    @BindView(R.id.vPager)
    ViewPager mEmotionPager;

    private List<String> expressionList;

    /**
     * Holder for the point shown at the top; rebuilt by each refreshUI and reassigned by
     * onItemClick, and used to create the sub-rows added after a reply.
     */
    private CommentViewHolder commentViewHolder;

    /**
     * Comment being replied to; null means the reply goes to the point itself, which gives
     * sendComment the point's sender as receiver and comment id 0.
     */
    private PointDetailsBean.CommentsBean replyTarget;

    /**
     * Kept so that listenKeyboardHeight registers the layout listener only once.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    /**
     * Restores full window opacity whenever a delete popup closes, by any route, undoing the 0.6
     * dim from showDeletePopup.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            WindowUtils.setWindowAlpha(CommentDetailsActivity.this, 1f);
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_comment_details;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.comment_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before any use of the annotated view fields below.
        ButterKnife.bind(this);
        // The -1 default marks a missing extra; returning right after finish skips the listener
        // setup and the fetch.
        pointId = getIntent().getIntExtra("point_id", -1);
        if (pointId == -1) {
            ToastUtils.show(this, "获取数据有误...");
            finish();
            return;
        }

        // Kept hidden until refreshUI has filled both containers, so a failed or null load shows
        // no content.
        mScrollView.setVisibility(View.GONE);

        initListener();
        initEmotionPager();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the soft keyboard whenever the activity leaves the foreground.
        KeyboardUtils.hideKeyboard(this, mInputText);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        showLoadingDialog();
        BusinessApi.getInstance().getPointDetail(pointId, new ResponseCallback<PointDetailsBean>() {
            @Override
            public void onSuccess(PointDetailsBean response) {
                // The loading dialog is dismissed on both paths; a null response returns early and
                // leaves the content hidden.
                dismissLoadingDialog();
                if (response == null) {
                    return;
                }
                pointDetails = response;
                refreshUI();
            }

            @Override
            public void onError(Request call, ResponseException error) {
                dismissLoadingDialog();
                ToastUtils.show(getApplicationContext(), error.getMessage());
            }
        });
    }

    private void initListener() {
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendInputText();
            }
        });
        mEmotionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleEmotionPanel();
            }
        });
        mInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the text field only hides the emoji pager; the input bar stays visible.
                mEmotionPager.setVisibility(View.GONE);
            }
        });
        mInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    ZjhLogger.debug("setOnEditorActionListener", "IME_ACTION_SEND");
                    sendInputText();
                }
                // Returns true for every action, so the editor consumes all IME actions, not only
                // Send.
                return true;
            }
        });
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes the input bar, the pager and the keyboard;
                // returning false lets the scroll view still handle the touch.
                hideInputPanel();
                return false;
            }
        });
    }

    /**
     * 发送输入文本
     */
    private void sendInputText() {
        // The panel closes even when the text is empty; empty input is dropped and no request is
        // made.
        hideInputPanel();
        String content = mInputText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        sendComment(content);
    }

    /**
     * 显示回复提示
     */
    private void showReplyHint(String content) {
        mInputBar.setVisibility(View.VISIBLE);
        mInputText.setHint(content);
        mInputText.requestFocus();
        KeyboardUtils.showKeyboard(this, mInputText);
        // hideEmotionPanel hides the pager and asks for the keyboard again, so the keyboard is
        // requested twice on this path.
        hideEmotionPanel();
    }

    /**
     * 隐藏输入面板
     */
    private void hideInputPanel() {
        mEmotionPager.setVisibility(View.GONE);
        mInputBar.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(this, mInputText);
    }

    /**
     * 显示表情面板
     */
    private void toggleEmotionPanel() {
        // Only shows the pager. It is hidden again by hideEmotionPanel, a tap on the text field,
        // or hideInputPanel.
        mEmotionPager.setVisibility(View.VISIBLE);
        KeyboardUtils.hideKeyboard(this, mInputText);
    }

    /**
     * 隐藏表情面板
     */
    private void hideEmotionPanel() {
        mEmotionPager.setVisibility(View.GONE);
        KeyboardUtils.showKeyboard(this, mInputText);
    }

    /**
     * 初始化表情面板
     */
    private void initEmotionPager() {
        // The input bar starts hidden and appears only when a reply is started.
        mInputBar.setVisibility(View.GONE);
        // 35 names are split over two pages: page 1 takes ee_1 to ee_20 and page 2 takes ee_21 to
        // ee_35. Each page also gets a trailing delete key, so the pages hold 21 and 16 cells.
        expressionList = getExpressionRes(35);
        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);

        views.add(gv1);
        views.add(gv2);
        mEmotionPager.setAdapter(new ExpressionPagerAdapter(views));
    }

    private View getGridChildView(int i) {
        View view = View.inflate(this, R.layout.expression_gridview, null);
        GridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        // Any page number other than 1 or 2 gets only the delete key.
        if (i == 1) {
            list.addAll(expressionList.subList(0, 20));
        } else if (i == 2) {
            list.addAll(expressionList.subList(20, expressionList.size()));
        }
        // Sentinel item that the click handler treats as backspace instead of an emoji.
        list.add("delete_expression");

        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String filename = expressionAdapter.getItem(position);
                try {
                    if (!"delete_expression".equals(filename)) { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class clz = Class.forName("com.easemob.chatui.utils.SmileUtils");
                        // The item name is looked up as a public static field of SmileUtils. Its
                        // String value is turned into smiley text and appended at the end of the
                        // input, not at the cursor.
                        Field field = clz.getField(filename);
                        mInputText.append(SmileUtils.getSmiledText(CommentDetailsActivity.this, (String) field.get(null)));
                    } else { // 删除文字或者表情
                        if (!TextUtils.isEmpty(mInputText.getText())) {

                            int selectionStart = mInputText.getSelectionStart();// 获取光标的位置
                            if (selectionStart > 0) {
                                String body = mInputText.getText().toString().substring(0, selectionStart);
                                // Deletes before the cursor: if the text from the last '[' up to
                                // the cursor is a known emoji key, the whole token goes, else one
                                // character. Example: text ok[x] with the cursor at 5 gives body
                                // ok[x] and i = 2. That deletes 2..5 when [x] is a key, otherwise
                                // only 4..5.
                                int i = body.lastIndexOf("[");// 获取最后一个表情的位置
                                if (i != -1) {
                                    CharSequence cs = body.substring(i, selectionStart);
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
                    // Reflection failures and other errors are printed and the tap is ignored.
                    e.printStackTrace();
                }

            }
        });
        return view;
    }

    /**
     * Returns names "ee_1" to "ee_" + count in order. A count of 0 or less gives an empty list.
     */
    public List<String> getExpressionRes(int count) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= count; x++) {
            String filename = "ee_" + x;
            reslist.add(filename);
        }
        return reslist;
    }

    /**
     * 检测键盘的高度
     */
    private void listenKeyboardHeight(View view) {
        // The bar is shown on every call, including when the listener already exists.
        mInputBar.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        mInputBar.getLocationOnScreen(location);
        // The layout listener is added once, on the first reply tap, and keeps running on later
        // layouts.
        if (keyboardLayoutListener != null) {
            return;
        }
        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                mInputBar.getWindowVisibleDisplayFrame(rect);
                int rootHeight = mInputBar.getRootView().getHeight();
                // Difference between the root height and the visible frame; above a third of the
                // root it is taken as a keyboard. Example: a root of 1920 and a visible frame of
                // 1000 give 920 > 640, so keyboardHeight becomes 920 minus the status bar height.
                int heightDifference = rootHeight - (rect.bottom - rect.top);
                if (heightDifference > (rootHeight / 3)) {
                    keyboardHeight = heightDifference - AppUtils.getStatusBarHeight(CommentDetailsActivity.this);
                }
            }
        };
        mInputBar.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    /**
     * 点击回复按钮回调
     */
    @Override
    public void onItemClick(CommentViewHolder holder, PointDetailsBean data) {
        // Replying from the header targets the point itself. replyTarget is cleared, and this
        // holder and data become the ones sendComment uses.
        commentViewHolder = holder;
        pointDetails = data;
        replyTarget = null;
        showReplyHint("回复 " + data.getSender().getNickname());
        listenKeyboardHeight(holder.getItemView());
    }

    /**
     * 点击点赞按钮回调
     */
    @Override
    public void onEndorseClick(CommentViewHolder holder, PointDetailsBean data) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络不可用..");
            return;
        }

        // Uses pointDetails, which is whatever onItemClick or the last load set.
        BusinessApi.getInstance().praisePoint(pointDetails.getPoint_id(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Flips the local state only after the server accepts. Example: is_like 0 with
                // like_num 5 becomes 1 with 6, and is_like 1 with 6 becomes 0 with 5. The header
                // holder then redraws the count.
                int isLike = pointDetails.getIs_like();
                pointDetails.setLike_num(
                        pointDetails.getIs_like() == 0 ? pointDetails.getLike_num() + 1 : pointDetails.getLike_num() - 1);
                pointDetails.setIs_like(isLike == 0 ? 1 : 0);
                commentViewHolder.updateEndorseCount(pointDetails, true);
            }

            @Override
            public void onError(Request call, ResponseException error) {
                ToastUtils.show(getApplicationContext(), error.getMessage());
            }
        });
    }

    /**
     * 字评论按钮点击回调
     */
    @Override
    public void onSubCommentClick(CommentViewHolder.SubViewHolder subViewHolder, PointDetailsBean data, PointDetailsBean.CommentsBean colData) {
        // Sets this comment as the reply target; pointDetails and commentViewHolder stay
        // unchanged.
        replyTarget = colData;
        showReplyHint("回复 " + colData.getSender().getNickname());
        listenKeyboardHeight(subViewHolder.getItemView());
    }

    /**
     * 刷新界面
     */
    private void refreshUI() {
        // Both containers are cleared because refreshUI also runs after a comment is deleted and
        // would otherwise stack duplicate rows.
        mLlContainerTop.removeAllViews();
        mLlContainerBottom.removeAllViews();
        View itemView = View.inflate(this, R.layout.item_topic_details, null);
        // A fresh header holder replaces any earlier one, so later sub-rows and count updates go
        // to the visible header.
        commentViewHolder = new CommentViewHolder(itemView);
        commentViewHolder.setListener(this);
        commentViewHolder.setRecommendVisible(false);

        commentViewHolder.bindData(pointDetails, false, false);
        mLlContainerTop.addView(commentViewHolder.getItemView());
        // Only the point's own sender gets the menu icon; position -1 tells showDeletePopup to
        // delete the whole point.
        if (pointDetails.getSender().getUser_id() == ZJHApplication.getInstance().getLoginUserId()) {
            mTitleBuilder.setRightIcon(R.drawable.icon_more, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeletePopup(v, -1);
                }
            });
        }

        final List<PointDetailsBean.CommentsBean> comments = pointDetails.getComments();
        for (int ci = 0; ci < comments.size(); ci++) {
            final CommentViewHolder.SubViewHolder subHolder = commentViewHolder.createSubViewHolder(this);
            // Copy of the loop index for the anonymous listeners. Each row's click replies to the
            // comment at that index, and its long click deletes it.
            final int index = ci;
            subHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubCommentClick(subHolder, pointDetails, comments.get(index));
                }
            });
            // Long-press delete is offered only on comments sent by the logged-in user.
            if (comments.get(ci).getSender().getUser_id() == ZJHApplication.getInstance().getLoginUserId()) {
                subHolder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeletePopup(v, index);
                        return true;
                    }
                });
            }
            subHolder.bind(comments.get(ci));
            mLlContainerBottom.addView(subHolder.getItemView());
        }

        // The list label shows the current number of comments in parentheses.
        mTvCommentCount.setText("全部回复(" + comments.size() + ")");
        mScrollView.setVisibility(View.VISIBLE);
    }

    private void showDeletePopup(View view, final int position) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_window_topic_delete, null);
        TextView deleteTv = (TextView) popupView.findViewById(R.id.tv_delete_topic);
        TextView cancelTv = (TextView) popupView.findViewById(R.id.tv_cancel_topic);
        // Focusable popup at full width. The ColorDrawable background lets touches outside the
        // popup and the back key dismiss it.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.PopupWindowFilter);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Dims the activity window to 0.6 while the popup is open; PopupDismissListener restores
        // it.
        WindowUtils.setWindowAlpha(this, 0.6f);
        popupWindow.setOnDismissListener(new PopupDismissListener());
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 selects the point; any other value is an index into pointDetails' comments.
                if (position == -1) {
                    deleteTopic();
                } else {
                    deleteComment(position);
                }
                popupWindow.dismiss();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void deleteTopic() {
        BusinessApi.getInstance().deletePoint(pointId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // RESULT_OK tells the caller the point is gone before the activity closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Request call, ResponseException error) {
                ToastUtils.show(CommentDetailsActivity.this, "删除失败，请重试！");
            }
        });
    }

    private void deleteComment(int position) {
        // The id is read when the request starts; the list entry at position is removed only once
        // the server confirms.
        int commentId = pointDetails.getComments().get(position).getComment_id();
        BusinessApi.getInstance().deletePointComment(commentId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                pointDetails.getComments().remove(position);
                pointDetails.setComment_num(pointDetails.getComment_num() - 1);
                // The whole list is redrawn, so the indices captured by the long-click listeners
                // match the shortened list.
                refreshUI();
                // RESULT_OK is set without finishing, so the caller learns of the change once the
                // user leaves.
                setResult(RESULT_OK);
            }

            @Override
            public void onError(Request call, ResponseException error) {
                ToastUtils.show(CommentDetailsActivity.this, "删除失败，请重试！");
            }
        });
    }

    /**
     * 发送回复信息
     *
     * @param content 回复内容
     */

    private void sendComment(final String content) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络不可用..");
            return;
        }

        if (commentViewHolder == null && pointDetails == null) {
            return;
        }

        // The defaults address the point: the receiver is its sender and the comment id is 0. A
        // reply target replaces both with that comment's sender and id.
        long receiverId = pointDetails.getSender().getUser_id();
        int commentId = 0;
        if (replyTarget != null) {
            receiverId = replyTarget.getSender().getUser_id();
            commentId = replyTarget.getComment_id();
        }

        BusinessApi.getInstance().commentPoint(
                pointDetails.getPoint_id(),
                content,
                receiverId,
                commentId,
                new ResponseCallback<SimpleDataBean>() {
                    @Override
                    public void onSuccess(SimpleDataBean response) {
                        PointDetailsBean.CommentsBean data = new PointDetailsBean.CommentsBean();
                        data.setComment_id(response.getComment_id());
                        data.setContent(content);
                        // The local copy is stamped with the device clock, converted from
                        // milliseconds to seconds.
                        data.setCreate_time(System.currentTimeMillis() / 1000);

                        if (replyTarget == null) {
                            // The replier name is the point sender's nickname for a top-level
                            // reply, else the nickname of the comment being replied to.
                            data.setReplier_name(pointDetails.getSender().getNickname());
                        } else {
                            data.setReplier_name(replyTarget.getSender().getNickname());
                        }
                        // Sender fields are filled from the logged-in user's info, so the new row
                        // shows the current user without a reload.
                        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
                        PointDetailsBean.SenderBean sender = new PointDetailsBean.SenderBean();
                        sender.setUser_id(loginInfo.getUserID());
                        sender.setNickname(loginInfo.getNickname());
                        sender.setTruename(loginInfo.getTruename());
                        sender.setUserPhoto(loginInfo.getUserPhoto());
                        sender.setSex(loginInfo.getSex());
                        data.setSender(sender);

                        // 改变数据源
                        pointDetails.getComments().add(data);
                        pointDetails.setComment_num(pointDetails.getComment_num() + 1);
                        // The header count and the list label are both updated from the
                        // incremented comment_num.
                        commentViewHolder.setReplyCount(pointDetails.getComment_num());
                        mTvCommentCount.setText("全部回复(" + pointDetails.getComment_num() + ")");

                        final CommentViewHolder.SubViewHolder holder = commentViewHolder.createSubViewHolder(CommentDetailsActivity.this);
                        holder.getItemView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onSubCommentClick(holder, pointDetails, data);
                            }
                        });
                        // 新回复在列表中的位置
                        final int index = pointDetails.getComments().size() - 1;
                        // Long-press delete is always offered here, since the new comment was sent
                        // by the current user.
                        holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showDeletePopup(v, index);
                                return true;
                            }
                        });
                        holder.bind(data);
                        // 插入回复的布局
                        mLlContainerBottom.addView(holder.getItemView());
                        // Scrolls to the bottom so the appended row is visible.
                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);

                        ZjhLogger.debug(CommentDetailsActivity.this.getClass().getSimpleName(), "回复成功..............");
                        // Both outcomes clear the reply target and the input, so the next send
                        // goes to the point unless a row is tapped again.
                        replyTarget = null;
                        mInputText.setText("");
                    }

                    @Override
                    public void onError(Request call, ResponseException error) {
                        ZjhLogger.debug(CommentDetailsActivity.this.getClass().getSimpleName(), "回复失败..............");
                        ToastUtils.show(getApplicationContext(), error.getMessage());
                        replyTarget = null;
                        mInputText.setText("");
                    }
                }
        );
    }
}
