/*
 * Draws a received file message, matched by FILE type and RECEIVE direction, filling the sender's
 * avatar and name and the row's timestamp. convert looks the views up into fields and then calls
 * bindUserInfo and bindTimestamp, which read them, so those fields describe the most recently
 * bound row.
 */
package com.lorvivia.zjh.module.recyclerview.chatrow;

import android.view.View;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class ReceivedFileDelegate implements ItemViewDelegate<EMMessage> {
    private User mUser;
    private String mConversationId;

    private RoundImageView mUserHead;
    private TextView mUserIdView;
    private TextView mTimestampView;

    public ReceivedFileDelegate(User user, String conversationId) {
        this.mUser = user;
        this.mConversationId = conversationId;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.row_received_file;
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // Unlike the business-card delegate, the choice rests on message type and direction, not
        // on attributes.
        return item.getType() == EMMessage.Type.FILE && item.direct == EMMessage.Direct.RECEIVE;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final List<EMMessage> messages, int position) {
        mTimestampView = holder.getView(R.id.timestamp);
        mUserIdView = holder.getView(R.id.tv_userid);
        mUserHead = holder.getView(R.id.iv_userhead);

        bindUserInfo();
        bindTimestamp(messages, position);
    }

    /**
     * Position 0 always shows its time. A later row shows one only when DateUtils.isCloseEnough is
     * false for its time and the previous message's time. Every path sets visibility because the
     * holder may come from another row.
     */
    private void bindTimestamp(List<EMMessage> messages, int position) {
        EMMessage message = messages.get(position);
        if (position == 0) {
            mTimestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            mTimestampView.setVisibility(View.VISIBLE);

        } else {
            //后面条目
            EMMessage lastMessage = messages.get(position - 1);
            if (lastMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), lastMessage.getMsgTime())) {
                mTimestampView.setVisibility(View.GONE);
            } else {
                mTimestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                mTimestampView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The "zanjiahao-guanjia1" conversation uses a fixed avatar and the private_house_keeper_nick
     * string, where the card delegate uses private_house_keeper. The "zanjiahao-gonggao" branch
     * runs only when mUser is null and hides the name.
     */
    private void bindUserInfo() {
        if (mUser != null && !"zanjiahao-guanjia1".equals(mConversationId)) {
            ImageLoaderUtils.loadWithPlaceholder(mUser.getUserPhoto(), mUserHead, R.drawable.icon_morentouxiang_40pt);
            mUserIdView.setText(mUser.getNickname());
        } else if ("zanjiahao-guanjia1".equals(mConversationId)) {
            mUserHead.setImageResource(R.drawable.personal_house_keeper);
            mUserIdView.setText(R.string.private_house_keeper_nick);
        } else if ("zanjiahao-gonggao".equals(mConversationId)) {
            mUserHead.setImageResource(R.drawable.ic_area_notice_normal);
            mUserIdView.setVisibility(View.GONE);
        }
    }
}
