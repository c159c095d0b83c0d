/*
 * Shows one user's profile header above a paged, pull-to-refresh list of that user's topics and
 * dynamics, with a bottom bar of contact actions. On start, the user record and the first list
 * page are requested side by side. The user reply fills the header and then starts a contact check
 * that decides the bottom bar. Each list reply appends to or replaces the shared dynamics list and
 * adjusts paging. targetUserId is read from the intent in initTitle and must be set before either
 * request is built. Tapping a row opens a topic or dynamic detail screen, and deleting a friend
 * runs the contact check again.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CommunityTopicAndDynamicBean;
import com.lorvivia.zjh.bridge.CommunityTopicAndDynamicListBean;
import com.lorvivia.zjh.bridge.CommunityTopicBean;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.bridge.SenderInfoBean;
import com.lorvivia.zjh.data.HandlerResultCallback;
import com.lorvivia.zjh.data.ResultCallback;
import com.lorvivia.zjh.data.ResultCallback.CallbackInfo;
import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.db.bean.CommunityMessageBean;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.db.dao.CommunityMessageDao;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.recyclerview.model.HeaderWrapperAdapter;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;
import com.lorvivia.zjh.module.recyclerview.view.LinearDividerDecoration;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.DynamicDetailActivity;
import com.lorvivia.zjh.ui.activity.user.AddContactReasonActivity;
import com.lorvivia.zjh.ui.view.BadgeView;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.easemob.chatui.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 小区话题历史界面
 */
public class UserDynamicInfoActivity extends BaseActivity {


    @BindView(R.id.prr_community_topic_history_list)
    PullToRefreshRecyclerView mTopicHistoryList;
    @BindView(R.id.ll_community_list_empty)
    LinearLayout mCommunityListEmpty;
    @BindView(R.id.tv_empty_text)
    TextView mEmptyText;
    @BindView(R.id.btn_topic_history_delete_friend)
    Button mTopicHistoryDeleteFriend;
    @BindView(R.id.btn_topic_history_add_as_neighbor)
    Button mTopicHistoryAddAsNeighbor;
    @BindView(R.id.btn_topic_history_middle_empty)
    TextView mMiddleEmptyView;
    @BindView(R.id.ll_topic_history_bottom_bar)
    LinearLayout mTopicHistoryBottomBar;

    private HeaderWrapperAdapter headerAdapter;
    private HeaderHolder headerHolder;
    /**
     * The inner adapter is built over this list, and replies change it in place rather than
     * swapping in a new list.
     */
    private List<CommunityTopicAndDynamicBean> dynamics = new ArrayList<CommunityTopicAndDynamicBean>();
    /**
     * Id of the profile owner; 0 when the intent has no user_info_id.
     */
    private long targetUserId;
    /**
     * Paging token from the last successful list reply, sent back by loadNextPage; null until the
     * first reply arrives.
     */
    private String nextPageStr;
    /**
     * Read when a list reply arrives, so it reflects whichever of refreshDynamics or loadNextPage
     * ran last: true replaces the list, false appends.
     */
    private boolean pullRefresh = false;


    /**
     * Copies the sender fields into the person type that the dynamic detail bean holds; a null
     * sender gives an empty bean, never null.
     */
    private DynamicPersonInfoBean convertSender(SenderInfoBean senderInfoBean) {
        DynamicPersonInfoBean bean = new DynamicPersonInfoBean();
        if (senderInfoBean != null) {
            bean.setUserID(senderInfoBean.getUserID());
            bean.setNickname(senderInfoBean.getNickname());
            bean.setTruename(senderInfoBean.getTruename());
            bean.setUserPhoto(senderInfoBean.getUserPhoto());
            bean.setSex(senderInfoBean.getSex());
        }

        return bean;
    }

    /**
     * Builds the request for one page; limit 15 is the page size that onSuccess compares against
     * to decide whether more pages exist.
     */
    private Map<String, Object> buildQueryParams(String pageStr) {
        Map<String, Object> params = new HashMap<>();
        params.put("village_id", ZJHApplication.getInstance().getVillageId());
        params.put("uid", targetUserId);
        params.put("page_str", pageStr);
        params.put("limit", 15);
        return params;
    }

    /**
     * Asks only for targetUserId's record. A failed reply, an empty list or a null user just
     * closes the loading dialog and leaves the header as inflated. On success the dialog stays up
     * until loadRelation or RelationCallback closes it.
     */
    private void loadUser() {
        showLoadingDialog();
        List<Long> userIds = new ArrayList<>(1);
        userIds.add(targetUserId);
        ChatContactManager.getInstance().queryUsers(userIds, null, new ResponseCallback<List<User>>() {
            @Override
            public void onError(okhttp3.Request call, ResponseException exception) {
                // Replies that arrive after finish() are ignored, so the views of a closing screen
                // are not touched.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(List<User> dataList) {
                if (isFinishing()) {
                    return;
                }
                if (dataList == null || dataList.size() <= 0) {
                    dismissLoadingDialog();
                    return;
                }
                // Only the first user is used, since exactly one id was asked for.
                User user = dataList.get(0);
                if (user == null) {
                    dismissLoadingDialog();
                    return;
                }
                bindHeader(user);
                loadRelation(user);
            }
        });
    }

    /**
     * Passes the list bean itself as the topic_bean extra.
     */
    private void openTopicDetail(CommunityTopicBean bean) {
        Intent intent = new Intent(this, CommunityTopicDetailActivity.class);
        intent.putExtra("topic_bean", bean);
        startActivity(intent);
    }

    /**
     * The detail screen takes a DynamicItemBean, so the list bean is copied field by field and its
     * sender converted; village_id is also sent as its own extra.
     */
    private void openDynamicDetail(CommunityTopicAndDynamicBean bean) {
        DynamicItemBean itemBean = new DynamicItemBean();
        itemBean.setId(bean.getId());
        itemBean.setVillage_id(bean.getVillage_id());
        itemBean.setContent(bean.getContent());
        itemBean.setSfl_type(bean.getSfl_type());
        itemBean.setImg_num(bean.getImg_num());
        itemBean.setTo_range(bean.getTo_range());
        itemBean.setSender_flowerorknife_num(bean.getSender_flowerorknife_num());
        itemBean.setFlower_num(bean.getFlower_num());
        itemBean.setKnife_num(bean.getKnife_num());
        itemBean.setLike_num(bean.getLike_num());
        itemBean.setComment_num(bean.getComment_num());
        itemBean.setCreate_time(bean.getCreate_time());
        itemBean.setAuto_heat(bean.getAuto_heat());
        itemBean.setManual_heat(bean.getManual_heat());
        itemBean.setIs_like(bean.getIs_like());
        itemBean.setAnonymous(bean.getAnonymous());
        itemBean.setPictures(bean.getPictures());
        itemBean.setSender(convertSender(bean.getSender()));
        itemBean.setTo(bean.getTo());
        itemBean.setComments(bean.getComments());
        Intent intent = new Intent(this, DynamicDetailActivity.class);
        intent.putExtra("dynamic_bean", itemBean);
        intent.putExtra("village_id", bean.getVillage_id());
        startActivity(intent);
    }

    /**
     * The content adapter over dynamics is wrapped by headerAdapter, which puts the inflated
     * profile header at the top. headerHolder keeps that header's views for later updates.
     */
    private void setupList() {
        RecyclerView list = mTopicHistoryList.getRefreshableView();
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));
        LinearDividerDecoration decoration = new LinearDividerDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.divider_rec_transparent_12dp);
        list.addItemDecoration(decoration);
        MultiItemTypeAdapter adapter = new CommunityTopicAndDynamicAdapter(this, dynamics);

        headerAdapter = new HeaderWrapperAdapter(adapter);
        View header = View.inflate(this, R.layout.view_user_info_header, null);
        headerHolder = new HeaderHolder(header);
        headerAdapter.addHeaderView(header);
        list.setAdapter(headerAdapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Position 0 is the header, so row positions are shifted by one: position 3 maps
                // to dynamics index 2.
                if (position <= 0) { // 头部
                    return;
                }
                CommunityTopicAndDynamicBean bean = dynamics.get(position - 1);
                // A row counts as a topic if its type is 1 or it has a positive topic id; anything
                // else opens as a dynamic.
                if (bean.getType() == 1 || bean.getTopic_id() > 0) {
                    openTopicDetail(dynamics.get(position - 1));
                } else {
                    openDynamicDetail(dynamics.get(position - 1));
                }
            }


            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Pulling down restarts from the first page; pulling up fetches the page after
        // nextPageStr.
        mTopicHistoryList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshDynamics();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadNextPage();
            }
        });
    }

    /**
     * Fetches one page for pageStr. onAfter stops the refresh indicator, and onSuccess merges the
     * rows into dynamics.
     */
    private void loadDynamics(String pageStr) {
        Map<String, Object> params = buildQueryParams(pageStr);

        BusinessApi.getInstance().getTopicAndDynamicList(params, new ResponseCallback<CommunityTopicAndDynamicListBean>() {

            @Override
            public void onError(Request call, ResponseException exception) {
                if (isFinishing()) {
                    return;
                }
            }


            @Override
            public void onAfter() {
                if (isFinishing()) {
                    return;
                }
                mTopicHistoryList.onRefreshComplete();
            }

            @Override
            public void onSuccess(CommunityTopicAndDynamicListBean rowBean) {
                if (isFinishing()) {
                    return;
                }
                if (rowBean == null) {
                    return;
                }
                List<CommunityTopicAndDynamicBean> list = rowBean.getRows();
                // The token is saved before the rows are checked, so a reply without rows still
                // advances paging.
                nextPageStr = rowBean.getPage_str();
                headerHolder.mAddress.setText(rowBean.getSender().getAddress());
                // A reply with no rows list shows the header's empty text and leaves dynamics and
                // the pull mode unchanged.
                if (list == null) {
                    if (headerHolder != null) {
                        headerHolder.mEmptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // Only a pull-down refresh drops earlier rows; a next-page load appends.
                if (pullRefresh) {
                    dynamics.clear();
                }
                dynamics.addAll(list);
                if (headerHolder != null) {
                    // Visibility follows the size of the accumulated list, not this page alone.
                    headerHolder.mEmptyView.setVisibility(dynamics.size() > 0 ? View.GONE : View.VISIBLE);
                }

                // A page shorter than the limit of 15 is taken as the last one. With 9 rows the
                // mode becomes PULL_FROM_START and pull-up loading stops, while a full page of 15
                // keeps BOTH so another page can be pulled.
                if (list.size() < 15) {
                    mTopicHistoryList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mTopicHistoryList.setMode(PullToRefreshBase.Mode.BOTH);
                }


                // Notifies the wrapper, since it, not the inner adapter, is set on the
                // RecyclerView.
                headerAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadNextPage() {
        pullRefresh = false;
        loadDynamics(nextPageStr);
    }

    /**
     * Uses a fixed first-page token and marks the load as a refresh, so the reply replaces the
     * list.
     */
    private void refreshDynamics() {
        pullRefresh = true;
        loadDynamics("t0s0");
    }

    /**
     * A null user id is treated as 0. Viewing one's own profile hides the bottom bar and skips the
     * contact check; otherwise RelationCallback handles the answer.
     */
    private void loadRelation(final User user) {
        long userId = user.getUserID() == null ? 0 : user.getUserID();
        if (userId == ZJHApplication.getInstance().getLoginUserId()) {
            dismissLoadingDialog();
            mTopicHistoryBottomBar.setVisibility(View.GONE);
            return;
        }
        ChatContactManager.getInstance().isContact(userId, new RelationCallback(this, user, userId));
    }

    /**
     * Receives the contact-check result and moves to the UI thread before touching views. It keeps
     * the activity, user and id in fields because a static nested class has no outer instance.
     */
    private static class RelationCallback implements ResultCallback {
        final UserDynamicInfoActivity activity;
        final User user;
        final long userId;

        RelationCallback(UserDynamicInfoActivity activity, User user, long userId) {
            this.activity = activity;
            this.user = user;
            this.userId = userId;
        }

        @Override
        public void callback(CallbackInfo<?> callbackInfo) {
            // A result for a finishing activity is dropped.
            if (activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(new UpdateRelationRunnable(this, callbackInfo));
        }

        private static class UpdateRelationRunnable implements Runnable {
            final RelationCallback callback;
            final CallbackInfo<?> info;

            UpdateRelationRunnable(RelationCallback callback, CallbackInfo<?> info) {
                this.callback = callback;
                this.info = info;
            }

            @Override
            public void run() {
                callback.activity.dismissLoadingDialog();
                // The result data is unboxed as a Boolean; true means the user is already a
                // contact.
                boolean isFriend = (Boolean) info.data;
                // The bar is shown for both outcomes; only the buttons inside it differ.
                callback.activity.mTopicHistoryBottomBar.setVisibility(View.VISIBLE);
                if (isFriend) {
                    callback.activity.showFriendActions(callback.user);
                } else {
                    callback.activity.showAddFriendAction(callback.userId);
                }
            }
        }
    }

    /**
     * Fills the header from the user record; returns early if the header was never built.
     */
    private void bindHeader(User user) {
        if (headerHolder == null) {
            return;
        }
        ImageLoaderUtils.loadWithPlaceholder(user.getUserPhoto(), headerHolder.mHeadImage, R.drawable.default_headicon);
        headerHolder.mUserName.setText(user.getNickname());
        // Only the exact sex value "GG" gets the male icon; any other value, including null, gets
        // the female icon.
        if ("GG".equals(user.getSex())) { // 男
            headerHolder.mUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sex_male, 0);
        } else {
            headerHolder.mUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sex_female, 0);
        }
        headerHolder.mUserInfoSign.setText(user.getSign());
        headerHolder.mUserInfoTags.setText(user.getTags());
    }

    /**
     * Asks for confirmation first; only the positive choice deletes, and cancel does nothing.
     */
    private void confirmDeleteFriend(final User user) {
        showConfirmDialog(getString(R.string.delete_contact), getString(R.string.delete_friend_msg, user.getNickname()), true, new ISimpleDialogListener() {
            @Override
            public void onSelected(int which) {
                deleteFriend(user);
            }

            @Override
            public void onCanceled(int which) {
            }
        });
    }

    /**
     * Friend state: shows the delete button and the spacer, and turns the shared action button
     * into send-message. The button's click listener is replaced on each call, so it acts for the
     * state shown last.
     */
    final void showFriendActions(final User user) {
        mTopicHistoryDeleteFriend.setVisibility(View.VISIBLE);
        mMiddleEmptyView.setVisibility(View.VISIBLE);
        mTopicHistoryAddAsNeighbor.setVisibility(View.VISIBLE);
        mTopicHistoryAddAsNeighbor.setText(R.string.send_msg);
        mTopicHistoryAddAsNeighbor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserDynamicInfoActivity.this, ChatActivity.class);
                // The chat screen receives the user id in AppUtils' encoded form, with chat type
                // 1.
                intent.putExtra("userId", AppUtils.encodeUserId(user.getUserID()));
                intent.putExtra("chatType", 1);
                startActivity(intent);
            }
        });
        mTopicHistoryDeleteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDeleteFriend(user);
            }
        });
    }

    /**
     * Non-friend state: hides the delete button and the spacer, and points the same button at the
     * add-contact screen with the raw user id.
     */
    final void showAddFriendAction(final long userId) {
        mTopicHistoryDeleteFriend.setVisibility(View.GONE);
        mMiddleEmptyView.setVisibility(View.GONE);
        mTopicHistoryAddAsNeighbor.setVisibility(View.VISIBLE);
        mTopicHistoryAddAsNeighbor.setText(R.string.add_friend);
        mTopicHistoryAddAsNeighbor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserDynamicInfoActivity.this, AddContactReasonActivity.class);
                intent.putExtra("extra_user_id", userId);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the refresh indicator, then starts the user request and the first-page request
     * together; neither waits for the other.
     */
    private void initData() {
        mTopicHistoryList.setRefreshing(true);
        loadUser();
        refreshDynamics();
    }

    /**
     * Views must be bound before setupList reads mTopicHistoryList.
     */
    private void initView() {
        ButterKnife.bind(this);
        setupList();
    }

    /**
     * Shows a submit dialog while the contact is removed. On success the contact check runs again
     * so the bottom bar matches the new relation; on failure a toast is shown.
     */
    public void deleteFriend(final User user) {
        showSubmitDialog(R.string.processing);
        // The Handler is created here, so it is tied to the looper of the calling thread.
        ChatContactManager.getInstance().deleteContact(user.getUserID(), new HandlerResultCallback(new Handler()) {

            @Override
            public void callbackOnHandler(CallbackInfo<?> callbackInfo) {
                if (isFinishing()) {
                    return;
                }
                dismissSubmitDialog();
                // A null result counts as a failure, as does one flagged with error.
                boolean ok = !(callbackInfo == null || callbackInfo.error);
                if (ok) {
                    loadRelation(user);
                } else {
                    ToastUtils.showResToast(getApplicationContext(), R.string.delete_contact_failure);
                }
            }
        });
    }

    /**
     * Ignored while a refresh is running; otherwise reloads both the header and the list.
     */
    @OnClick(R.id.ll_community_list_empty)
    public void clickEmptyView(){
        if (mTopicHistoryList.isRefreshing()) {
            return;
        }
        initData();
    }

    /**
     * Holds the header views, which ButterKnife fills from the inflated header in the constructor.
     */
    static class HeaderHolder {
        @BindView(R.id.iv_user_info_head_image)
        RoundImageView mHeadImage;

        @BindView(R.id.tv_user_info_user_name)
        TextView mUserName;

        @BindView(R.id.tv_user_info_address)
        TextView mAddress;

        @BindView(R.id.tv_user_info_sign)
        TextView mUserInfoSign;

        @BindView(R.id.tv_user_info_tags)
        TextView mUserInfoTags;

        @BindView(R.id.tv_empty_view)
        TextView mEmptyView;

        HeaderHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must come before initData, since the loads write into the bound list and
        // header.
        initView();
        initData();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // targetUserId is set here and read by every later request; a missing extra leaves it 0.
        targetUserId = getIntent().getLongExtra("user_info_id", 0);
        String userNickname = getIntent().getStringExtra("user_info_name");
        // Another user's profile gets a plain title; one's own profile gets a right icon that
        // opens the new-message screen, plus an unread badge.
        if (targetUserId != ZJHApplication.getInstance().getLoginUserId()) {
            mTitleBuilder.setTitleText(userNickname);
        } else {
            mTitleBuilder.setTitleBar(0, userNickname, R.drawable.icon_talk, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.title_ib_right:
                            Intent intent = new Intent(UserDynamicInfoActivity.this, CommunityNewMessageActivity.class);
                            intent.putExtra("message_type", false);
                            startActivity(intent);
                            // Opening the message screen hides the unread badge at once.
                            mTitleBuilder.findView(R.id.bv_unread_msg).setVisibility(View.GONE);
                            break;
                        case R.id.title_ib_left:
                            finish();
                            break;
                    }
                }
            });
            // The badge shows the count of the current user's unread community messages. An empty
            // result leaves it unset, and a failed query is logged and leaves it unchanged.
            try {
                List<CommunityMessageBean> messages = CommunityMessageDao.getInstance().queryUnreadForCurrentUser();
                if (messages != null && !messages.isEmpty()) {
                    ((BadgeView) mTitleBuilder.findView(R.id.bv_unread_msg)).setBadgeCount(messages.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_user_dynamic_info_history;
    }
}
