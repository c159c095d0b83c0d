/*
 * Shows the current user's community messages from the local message store, either only the unread
 * ones or all of them, as chosen by the boolean "message_type" extra. onCreate binds the views,
 * loads the list from CommunityMessageDao, hands it to the RecyclerView adapter and then marks it
 * read in the store. Tapping a message fetches its topic through BusinessApi behind a loading
 * dialog and opens the topic detail screen. In unread mode the tapped message is then dropped from
 * the list, and the title bar's clear action marks everything read and empties the list.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CommunityTopicBean;
import com.lorvivia.zjh.db.bean.CommunityMessageBean;
import com.lorvivia.zjh.db.dao.CommunityMessageDao;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.recyclerview.TopSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class CommunityNewMessageActivity extends BaseActivity {
    @BindView(R.id.rv_community_new_message_list)
    RecyclerView mCommunityNewMessageList;
    @BindView(R.id.ll_community_loading_layout)
    LoadingLayout mCommunityLoadingLayout;
    private CommunityMessageAdapter messageAdapter;
    /**
     * loadMessages replaces this reference, and the adapter keeps whichever list it received in
     * setupRecyclerView, so removals and clears only show up if this field still points at that
     * same list.
     */
    private List<CommunityMessageBean> messages = new ArrayList<>();
    /**
     * True selects unread-only mode; defaults to showing all messages when the extra is absent.
     */
    private boolean messageType = false;

    private void openTopic(CommunityMessageBean messageBean) {
        BusinessApi.getInstance().getTopicDetail(messageBean.getTopic_id(), new ResponseCallback<CommunityTopicBean>() {
            @Override
            public void onSuccess(CommunityTopicBean result) {
                // A null topic or a finishing activity drops the result, so no screen is started
                // and the message stays in the list.
                if (result == null || isFinishing()) return;
                startTopicDetail(result);
                // Removal only follows a successful fetch and comes after the detail screen has
                // been launched.
                removeMessage(messageBean);
            }

            @Override
            public void onError(Request call, ResponseException exception) {

            }

            @Override
            public void onBefore(Request call) {
                showLoadingDialog();
            }

            @Override
            public void onAfter() {
                if (isFinishing()) return;
                dismissLoadingDialog();
            }
        });
    }

    private void startTopicDetail(CommunityTopicBean result) {
        Intent intent = new Intent(CommunityNewMessageActivity.this, CommunityTopicDetailActivity.class);
        intent.putExtra("topic_bean", result);
        startActivity(intent);
    }

    private void removeMessage(CommunityMessageBean messageBean) {
        // In the all-messages mode opened messages stay listed; only the unread view shrinks as
        // topics are opened.
        if (messageType) {
            messages.remove(messageBean);
            messageAdapter.notifyDataSetChanged();
        }
    }

    // Marks the loaded messages as read
    private void saveMessages() {
        // Runs right after the list is set up, so the store already treats these messages as read
        // while this screen still shows them; a null result from the DAO is skipped.
        if (messages != null) {
            CommunityMessageDao.getInstance().markAllRead(messages);
        }
    }

    private void setupRecyclerView() {
        mCommunityNewMessageList.setHasFixedSize(true);
        mCommunityNewMessageList.setLayoutManager(new LinearLayoutManager(this));
        mCommunityNewMessageList.addItemDecoration(new TopSpacingDecoration(12));
        messageAdapter = new CommunityMessageAdapter(this, R.layout.layout_community_new_message_list_item, messages);
        mCommunityNewMessageList.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes into the list the adapter was built with, so this lookup
                // matches the tapped row only while messages has not been reassigned since
                // setupRecyclerView.
                CommunityMessageBean messageBean = messages.get(position);
                if (messageBean == null) return;
                openTopic(messageBean);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void loadMessages() {
        View rightBtn = mTitleBuilder.findView(R.id.tv_right);
        // If the DAO throws, messages keeps its previous value (the initial empty list on first
        // load) and the title button is not updated, so the empty state is shown.
        try {
            if (messageType) {
                messages = CommunityMessageDao.getInstance().queryUnreadForCurrentUser();
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setClickable(true);
            } else {
                messages = CommunityMessageDao.getInstance().queryAllForCurrentUser();
                rightBtn.setVisibility(View.INVISIBLE);
                rightBtn.setClickable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (messages == null || messages.isEmpty()) {
            mCommunityLoadingLayout.showEmpty();
        } else {
            mCommunityLoadingLayout.showContent();
        }
    }

    private void initData() {
        if (getIntent() != null) {
            messageType = getIntent().getBooleanExtra("message_type", false);
        }
        // loadMessages must run before setupRecyclerView so the adapter is built on the loaded
        // list rather than the initial empty one, and marking read comes last so the unread query
        // still finds the unread messages.
        loadMessages();
        setupRecyclerView();
        saveMessages();
    }

    private void initView() {
        ButterKnife.bind(this);
    }


    @Override
    protected void initTitle() {
        super.initTitle();
        // The right-hand "clear" text is wired here, while loadMessages decides its visibility and
        // clickability from the mode.
        mTitleBuilder.setTitleBar(0, null, null, getString(R.string.message), 0, 0, getString(R.string.clear), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the shown messages read, then empties the same list instance the adapter
                // holds so the view drops to no rows.
                CommunityMessageDao.getInstance().markAllRead(messages);
                messages.clear();
                messageAdapter.notifyDataSetChanged();
            }
        }, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes first because loadMessages and setupRecyclerView use the bound list and
        // loading layout.
        initView();
        initData();
    }

    @Override
    protected int getContentRes() {
        // Layout supplied to BaseActivity as this screen's content.
        return R.layout.activity_community_new_message;
    }
}
