package com.easemob.chatui.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.module.easemob.ChatFragment;
import com.lorvivia.zjh.module.easemob.ChatMessageAdapter;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.util.EMLog;

import java.io.File;

/**
 * Plays a voice message when its icon is tapped. One clip plays at a time: tapping another stops
 * the one playing, tapping the playing one stops it. While it plays, its id is the chat's playing
 * message id (which the voice rows read to animate their icon) and the icon animates.
 */
public class VoicePlayClickListener implements View.OnClickListener {
    private static final String TAG = "VoicePlayClickListener";

    public static boolean sIsPlaying = false;
    public static VoicePlayClickListener sCurrentPlayListener = null;

    private final EMMessage message;
    private final ImageView voiceIcon;
    private final ImageView unreadIcon;
    private final MultiItemTypeAdapter adapter;
    private final Activity activity;
    private MediaPlayer mediaPlayer;

    /**
     * playMsgId: the id of the message playing when the row was bound (the row animates by it).
     */
    public VoicePlayClickListener(EMMessage message, ImageView voiceIcon, ImageView unreadIcon,
                                  MultiItemTypeAdapter adapter, Activity activity, String playMsgId) {
        this.message = message;
        this.voiceIcon = voiceIcon;
        this.unreadIcon = unreadIcon;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (sIsPlaying && sCurrentPlayListener != null) {
            boolean same = sCurrentPlayListener.message.getMsgId().equals(message.getMsgId());
            sCurrentPlayListener.stopPlayVoice();
            if (same) {
                return;
            }
        }
        String path = ((VoiceMessageBody) message.getBody()).getLocalUrl();
        if (path == null || !new File(path).exists()) {
            EMLog.e(TAG, "no voice file to play: " + path);
            return;
        }
        playVoice(path);
    }

    private void playVoice(String path) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            sIsPlaying = true;
            sCurrentPlayListener = this;
            setPlayMsgId(message.getMsgId());
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        voiceIcon.setImageResource(R.drawable.voice_from_icon);
        ((AnimationDrawable) voiceIcon.getDrawable()).start();
        // Heard once: the unread dot goes.
        if (message.direct == EMMessage.Direct.RECEIVE && !message.isListened()) {
            message.setListened(true);
            if (unreadIcon != null) {
                unreadIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void stopPlayVoice() {
        if (voiceIcon.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) voiceIcon.getDrawable()).stop();
        }
        voiceIcon.setImageResource(R.drawable.chatfrom_voice_playing);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        sIsPlaying = false;
        sCurrentPlayListener = null;
        setPlayMsgId(null);
        adapter.notifyDataSetChanged();
    }

    /** The voice rows read the playing id from the chat screen, or from the chat fragment. */
    private void setPlayMsgId(String msgId) {
        if (activity instanceof ChatActivity) {
            ((ChatActivity) activity).mPlayMsgId = msgId;
        }
        if (adapter instanceof ChatMessageAdapter) {
            ((ChatFragment) ((ChatMessageAdapter) adapter).getFragment()).playMsgId = msgId;
        }
    }
}
