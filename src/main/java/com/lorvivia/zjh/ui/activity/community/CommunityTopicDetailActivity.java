/*
 * Shows one community topic and keeps it current. onCreate wires the views and the two buttons,
 * then binds the topic passed in the intent and asks the server for a fresh copy. The topic field
 * is the one shared state: the server reply replaces it, and a like mutates it. After either
 * change bindTopic redraws every view from it. A sent comment does not edit the field but reloads
 * the topic, so the new comment comes from the server.
 */
package com.lorvivia.zjh.ui.activity.community;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CommunityTopicBean;
import com.lorvivia.zjh.bridge.PhotoBean;
import com.lorvivia.zjh.bridge.SenderInfoBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.CombineImageView;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * A neighbour's topic (post) in full: sender, time, type, text, pictures, likes and every comment.
 * Shown at once from the "topic_bean" the caller hands over, then read again from the server.
 * The like button toggles the user's like; a sent comment reloads the topic.
 */
public class CommunityTopicDetailActivity extends BaseActivity {
    /**
     * Replaced by each successful reload and changed in place by toggleLike; bindTopic reads only
     * this field.
     */
    private CommunityTopicBean topic;

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private TextView typeView;
    private TextView contentView;
    private CombineImageView imagesView;
    private TextView likeView;
    private TextView commentCountView;
    private CommentList commentList;
    private EditText commentInput;

    @Override
    protected int getContentRes() {
        return R.layout.activity_community_topic_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.topic_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avatarView = (ImageView) findViewById(R.id.iv_topic_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_topic_nickname);
        timeView = (TextView) findViewById(R.id.tv_topic_time);
        typeView = (TextView) findViewById(R.id.tv_topic_type);
        contentView = (TextView) findViewById(R.id.tv_topic_content);
        imagesView = (CombineImageView) findViewById(R.id.civ_topic_images);
        likeView = (TextView) findViewById(R.id.tv_topic_like);
        commentCountView = (TextView) findViewById(R.id.tv_topic_comment_count);
        commentList = (CommentList) findViewById(R.id.topic_comment_list);
        // The click listeners are set before the intent check, but a missing topic finishes the
        // screen before any can be tapped.
        commentInput = (EditText) findViewById(R.id.et_topic_comment);
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });
        findViewById(R.id.btn_topic_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        topic = getIntent().getParcelableExtra("topic_bean");
        // Without a "topic_bean" extra there is nothing to show or reload, so the screen closes at
        // once.
        if (topic == null) {
            finish();
            return;
        }
        bindTopic();
        loadTopic();
    }

    private void bindTopic() {
        SenderInfoBean sender = topic.getSender();
        if (sender != null) {
            ImageLoaderUtils.loadAvatar(sender.getUserPhoto(), avatarView);
            nicknameView.setText(sender.getNickname());
        }
        // create_time is in seconds; times 1000 gives the milliseconds the formatter takes, e.g.
        // 1500000000 becomes 1500000000000.
        timeView.setText(DateUtils2.formatMonthDayTime(topic.getCreate_time() * 1000L));
        // type_id is 1-based into community_tab_items; an id outside it shows no type.
        String[] types = getResources().getStringArray(R.array.community_tab_items);
        int typeId = topic.getType_id();
        // With five tab names, type_id 3 shows types[2]; 0 or 6 falls outside 1..5 and shows an
        // empty type.
        typeView.setText(typeId >= 1 && typeId <= types.length ? types[typeId - 1] : "");
        contentView.setText(topic.getContent());
        List<String> imageUrls = new ArrayList<>();
        // Null pictures count as none: the list stays empty and the image view is hidden, yet
        // setImageUrls still gets the topic id with that empty list.
        if (topic.getPictures() != null) {
            for (PhotoBean photo : topic.getPictures()) {
                imageUrls.add(photo.getUrl());
            }
        }
        imagesView.setVisibility(imageUrls.isEmpty() ? View.GONE : View.VISIBLE);
        imagesView.setImageUrls(topic.getTopic_id(), imageUrls);
        likeView.setText(AppUtils.formatCount(topic.getLike_num()));
        // The selected state of the like view marks whether the user has liked the topic; only
        // is_like 1 counts as liked.
        likeView.setSelected(topic.getIs_like() == 1);
        commentCountView.setText(AppUtils.formatCount(topic.getComment_num()));
        // The detail shows every comment, not the five of the lists.
        commentList.setComments(topic, Integer.MAX_VALUE);
    }

    private void loadTopic() {
        BusinessApi.getInstance().getTopicDetail(topic.getTopic_id(), new ResponseCallback<CommunityTopicBean>() {
            @Override
            public void onSuccess(CommunityTopicBean result) {
                // A reply that arrives after the screen began finishing, or an empty reply, leaves
                // the views untouched.
                if (isFinishing() || result == null) {
                    return;
                }
                topic = result;
                bindTopic();
            }

            @Override
            public void onError(Request call, ResponseException e) {
            }
        });
    }

    /**
     * The server toggles the like; the count follows: 5 likes not liked become 6 liked, and back.
     */
    private void toggleLike() {
        BusinessApi.getInstance().praiseTopic(topic.getTopic_id(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The state is read when the server answers, not at the click, and the count moves
                // by one in the direction of the new state.
                boolean liked = topic.getIs_like() == 1;
                topic.setLike_num(liked ? topic.getLike_num() - 1 : topic.getLike_num() + 1);
                topic.setIs_like(liked ? 0 : 1);
                bindTopic();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // The toast shows the server's own error message.
                ToastUtils.showTextToast(getApplicationContext(), e.getMessage());
            }
        });
    }

    private void sendComment() {
        // The text is trimmed first, so input of only spaces counts as empty and is not sent.
        final String content = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showResToast(this, R.string.please_input_comment);
            return;
        }
        BusinessApi.getInstance().commentTopic(topic.getTopic_id(), content, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (isFinishing()) {
                    return;
                }
                // The input is cleared only on success; on failure the typed text stays for
                // another try.
                commentInput.setText("");
                // The new comment is not added locally; the reload fetches the topic with it and
                // rebinds everything.
                loadTopic();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                ToastUtils.showResToast(getApplicationContext(), R.string.send_fail);
            }
        });
    }
}
