/*
 * Binds a received voice message to its chat row, matching messages of type VOICE with direction
 * RECEIVE. convert stores the message and views in fields, then calls updateTimestamp, bindUser
 * and bindVoice. The id of the message now playing is read from the chat fragment when one was
 * given, or from the activity cast to ChatActivity. Comparing that id with this message, together
 * with VoicePlayClickListener.sIsPlaying, decides whether the row animates. Long presses go to
 * ContextMenu through the fragment or the activity, and in-progress downloads show a progress bar
 * until a callback hides it.
 */
package com.lorvivia.zjh.module.recyclerview.chatrow;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.module.easemob.ChatFragment;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.adapter.VoicePlayClickListener;
import com.easemob.chatui.utils.DateUtils;
import com.easemob.util.EMLog;

import java.util.Date;
import java.util.List;

public class ReceivedVoiceDelegate implements ItemViewDelegate<EMMessage> {

    private EMMessage message;
    private User user;
    private String chatUserId;
    private MultiItemTypeAdapter adapter;
    private ChatFragment chatFragment;
    private BaseActivity activity;

    private TextView timestampView;
    private TextView userIdView;
    private RoundImageView userHeadView;
    private ImageView voiceIcon;
    private TextView lengthView;
    private ProgressBar progressBar;
    private ImageView unreadIcon;


    /**
     * chatFragment may be null; in that case activity must be a ChatActivity, because bindVoice
     * casts it to read mPlayMsgId.
     */
    public ReceivedVoiceDelegate(BaseActivity activity, User user, String chatUserId, MultiItemTypeAdapter adapter,ChatFragment chatFragment) {
        this.activity = activity;
        this.user = user;
        this.chatUserId = chatUserId;
        this.adapter = adapter;
        this.chatFragment = chatFragment;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.row_received_voice;
    }

    @Override
    public boolean isForViewType(EMMessage bean, int position) {
        return bean.getType() == EMMessage.Type.VOICE && bean.direct == EMMessage.Direct.RECEIVE;
    }

    @Override
    public void convert(RecyclerViewHolder holder, List<EMMessage> datas, final int position) {
        // The field is replaced on every bind and read by bindVoice, which runs last in this
        // method.
        message = datas.get(position);

        voiceIcon = holder.getView(R.id.iv_voice);
        lengthView = holder.getView(R.id.tv_length);
        progressBar = holder.getView(R.id.pb_sending);
        unreadIcon = holder.getView(R.id.iv_unread_voice);
        timestampView = holder.getView(R.id.timestamp);
        userIdView = holder.getView(R.id.tv_userid);
        userHeadView = holder.getView(R.id.iv_userhead);

        updateTimestamp(datas, position);
        bindUser();

        bindVoice(position);
    }

    /**
     * Position 0 always shows its time; later rows hide it with GONE when DateUtils.isCloseEnough
     * finds them close to the previous message.
     */
    private void updateTimestamp(List<EMMessage> datas, final int position) {
        final EMMessage message = datas.get(position);
        if (position == 0) {
            timestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            timestampView.setVisibility(View.VISIBLE);
        } else {
            // show time stamp unless the message is close enough to the previous one
            EMMessage prevMessage = datas.get(position - 1);
            if (prevMessage == null || !DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                timestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timestampView.setVisibility(View.VISIBLE);
            } else {
                timestampView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The fixed id "zanjiahao-guanjia1" wins over a non-null user, and "zanjiahao-gonggao" applies
     * only when user is null. With no match, the recycled views are left unchanged.
     */
    private void bindUser() {
        if (user != null  && !"zanjiahao-guanjia1".equals(chatUserId)) {
            ImageLoaderUtils.loadWithPlaceholder(user.getUserPhoto(), userHeadView, R.drawable.icon_morentouxiang_40pt);
            userIdView.setText(user.getNickname());
        } else if ("zanjiahao-guanjia1".equals(chatUserId)) {

            userHeadView.setImageResource(R.drawable.personal_house_keeper);
            userIdView.setText(R.string.private_house_keeper_nick);
        } else if ("zanjiahao-gonggao".equals(chatUserId)) {
            userHeadView.setImageResource(R.drawable.ic_area_notice_normal);
            userIdView.setVisibility(View.GONE);
        }
    }

    private void bindVoice(final int position) {
        VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
        // The length in seconds gets a trailing double quote, so 12 is shown as 12". INVISIBLE
        // keeps the space when there is no length, so the row layout does not shift.
        if (voiceBody.getLength() > 0) {
            lengthView.setText(voiceBody.getLength() + "\"");
            lengthView.setVisibility(View.VISIBLE);
        } else {
            lengthView.setVisibility(View.INVISIBLE);
        }

        String mPlayMsgId;
        // The play id is read once at bind time, so a change in playback shows up only after the
        // row is bound again.
        if(null == chatFragment){
            mPlayMsgId = ((ChatActivity)activity).mPlayMsgId;
        }else{
            mPlayMsgId = chatFragment.playMsgId;
        }

        // 设置播放监听
        voiceIcon.setOnClickListener(new VoicePlayClickListener(message, voiceIcon, unreadIcon, adapter, activity,
                mPlayMsgId));


        voiceIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no fragment, the activity receives the context-menu result with request
                // code 3; otherwise the fragment receives it with code 4. Both carry the position
                // and the VOICE ordinal.
                if (chatFragment == null){
                    activity.startActivityForResult(new Intent(activity, ContextMenu.class).putExtra("position", position).putExtra("type", EMMessage.Type.VOICE.ordinal()), 3);
                }else{
                    chatFragment.startActivityForResult(new Intent(activity, ContextMenu.class).putExtra("position", position).putExtra("type", EMMessage.Type.VOICE.ordinal()), 4);
                }
                return true;
            }
        });
        // The row animates only when its id matches the playing id and the shared playing flag is
        // set. The cast works only if voice_from_icon is an animation drawable.
        if (mPlayMsgId != null
                && mPlayMsgId.equals(message.getMsgId())
                && VoicePlayClickListener.sIsPlaying) {
            voiceIcon.setImageResource(R.drawable.voice_from_icon);
            AnimationDrawable voiceAnimation = (AnimationDrawable) voiceIcon.getDrawable();
            voiceAnimation.start();
        } else {
            voiceIcon.setImageResource(R.drawable.chatfrom_voice_playing);
        }
        // The unread dot stays visible until the message is marked as listened, and INVISIBLE
        // keeps its space.
        if (message.isListened()) {
            // 隐藏自己未播放这条语音消息时的标志
            unreadIcon.setVisibility(View.INVISIBLE);
        } else {
            unreadIcon.setVisibility(View.VISIBLE);
        }
        EMLog.d("msg", "it is receive msg");
        // The progress bar shows while the file is still in progress. On success the bar is hidden
        // and the adapter refreshed, so the rows are bound again from their status. On error only
        // the bar captured for this row is hidden, and the adapter is not refreshed.
        if (message.status == EMMessage.Status.INPROGRESS) {
            progressBar.setVisibility(View.VISIBLE);
            EMLog.d("msg", "!!!! back receive");
            final ProgressBar rowProgressBar = progressBar;
            ((FileMessageBody) message.getBody()).setDownloadCallback(new EMCallBack() {

                @Override
                public void onSuccess() {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                    });

                }

                // Progress values are ignored, so this row shows no percentage.
                @Override
                public void onProgress(int p, String s) {
                }

                @Override
                public void onError(int code, String message) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            rowProgressBar.setVisibility(View.INVISIBLE);

                        }
                    });

                }
            });
        } else {
            // Finished or failed rows hide the bar, which also clears the state a recycled
            // in-progress row left behind.
            progressBar.setVisibility(View.INVISIBLE);
        }

    }
}
