/*
 * Row delegate for voice messages this user sent, used by a chat list driven either by a
 * ChatAdapter on the chat screen or by a ChatMessageAdapter inside a chat fragment. A null
 * messageAdapter selects the first mode throughout: it decides where the playing clip is tracked,
 * which request codes are used and which list is refreshed. convert looks up the row's views into
 * fields, then the bind methods fill the avatar, timestamp, voice state and resend action. A
 * message whose status is not SUCCESS, FAIL or INPROGRESS is sent from bindVoice. The send
 * callback reports back through notifySendResult, which refreshes the list so the row is bound
 * again with its new status.
 */
package com.lorvivia.zjh.module.recyclerview.chatrow;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.module.easemob.ChatFragment;
import com.lorvivia.zjh.module.easemob.ChatMessageAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.activity.AlertDialog;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.adapter.VoicePlayClickListener;
import com.easemob.chatui.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * Renders a sent voice message with its length and send status, plays it on a tap, and sends
 * messages not yet sent. Fields are overwritten on each convert, so they refer to the row bound
 * last.
 */
public class SentVoiceRow implements ItemViewDelegate<EMMessage> {

	private EMMessage message;
	private BaseActivity activity;
	/**
	 * Used as the play listener's adapter, and refreshed after a send, only when messageAdapter is
	 * null.
	 */
	private ChatAdapter callback;
	private ChatMessageAdapter messageAdapter;

	private TextView timeView;
	private ImageView voiceIcon;
	private TextView lengthView;
	private ProgressBar sendingProgress;
	private ImageView statusView;

	public SentVoiceRow(BaseActivity activity, ChatAdapter callback, ChatMessageAdapter messageAdapter) {
		this.activity = activity;
		this.callback = callback;
		this.messageAdapter = messageAdapter;
	}

	private void bindVoice(final int position) {
		VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
		// A length of 5 shows as 5"; a zero length hides the label but keeps its space, since an
		// INVISIBLE view still takes part in layout.
		if (voiceBody.getLength() > 0) {
			lengthView.setText(voiceBody.getLength() + "\"");
			lengthView.setVisibility(View.VISIBLE);
		} else {
			lengthView.setVisibility(View.INVISIBLE);
		}
		// The id of the clip playing is kept by the chat fragment, or by the chat screen without one.
		String playMsgId = messageAdapter == null ? ((ChatActivity) activity).mPlayMsgId
				: ((ChatFragment) messageAdapter.getFragment()).playMsgId;
		voiceIcon.setOnClickListener(new VoicePlayClickListener(message, voiceIcon, null,
				messageAdapter == null ? callback : messageAdapter, activity, playMsgId));
		voiceIcon.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Long press opens the context menu for this position, with request code 3 on the
				// screen or 4 on the fragment, so each host can tell the result apart.
				if (messageAdapter == null) {
					activity.startActivityForResult(
							(new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type",
									EMMessage.Type.VOICE.ordinal()), 3);
				} else {
					messageAdapter.getFragment().startActivityForResult(
							(new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type",
									EMMessage.Type.VOICE.ordinal()), 4);
				}
				return true;
			}
		});
		// Only the clip whose id matches the one recorded as playing, while the listener reports
		// playback, shows the animated icon; every other row gets the still icon, which also
		// resets a recycled row that was animating.
		if (playMsgId != null && playMsgId.equals(message.getMsgId()) && VoicePlayClickListener.sIsPlaying) {
			voiceIcon.setImageResource(R.drawable.voice_from_icon);
			((AnimationDrawable) voiceIcon.getDrawable()).start();
		} else {
			voiceIcon.setImageResource(R.drawable.chatfrom_voice_playing);
		}
		// As in the other sent rows, drawing a newly created message is what sends it.
		switch (message.status) {
		case SUCCESS:
			sendingProgress.setVisibility(View.GONE);
			statusView.setVisibility(View.GONE);
			break;
		case FAIL:
			sendingProgress.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			break;
		// The status icon is left as it was while the send is in progress.
		case INPROGRESS:
			sendingProgress.setVisibility(View.VISIBLE);
			break;
		default:
			send();
		}
	}

	private void bindResendAction(final int position) {
		statusView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, AlertDialog.class);
				intent.putExtra("msg", activity.getString(R.string.confirm_resend));
				intent.putExtra("title", activity.getString(R.string.resend));
				intent.putExtra("cancel", true);
				intent.putExtra("position", position);
				// The resend confirmation returns under 6 to the activity or 16 to the fragment.
				if (messageAdapter == null) {
					activity.startActivityForResult(intent, 6);
				} else {
					messageAdapter.getFragment().startActivityForResult(intent, 16);
				}
			}
		});
	}

	private void bindAvatar(RecyclerViewHolder holder) {
		RoundImageView avatar = (RoundImageView) holder.getView(R.id.iv_userhead);
		LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
		// Without login info an empty URL is passed to the loader.
		String url = bean != null ? bean.userPhoto : "";
		ImageLoaderUtils.loadWithPlaceholder(url, avatar, R.drawable.icon_morentouxiang_40pt);
	}

	private void bindTimestamp(List<EMMessage> mDatas, int position) {
		EMMessage msg = mDatas.get(position);
		// The first row always shows its time; any later row shows it only when its message is not
		// close enough in time to the one above.
		if (position == 0) {
			timeView.setText(DateUtils.getTimestampString(new Date(msg.getMsgTime())));
			timeView.setVisibility(View.VISIBLE);
		} else {
			EMMessage prevMessage = mDatas.get(position - 1);
			if (prevMessage != null && DateUtils.isCloseEnough(msg.getMsgTime(), prevMessage.getMsgTime())) {
				timeView.setVisibility(View.GONE);
			} else {
				timeView.setText(DateUtils.getTimestampString(new Date(msg.getMsgTime())));
				timeView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void notifySendResult(final EMMessage message) {
		// Posted to the UI thread because it shows toasts and refreshes the list; if already on
		// that thread, runOnUiThread runs it at once.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (message.status == EMMessage.Status.FAIL) {
					// Two error codes get their own text after the common failure prefix; any
					// other failure is shown with the connection message.
					if (message.getError() == -2001) {
						Toast.makeText(activity, activity.getString(R.string.send_fail)
								+ activity.getString(R.string.error_send_invalid_content), Toast.LENGTH_SHORT).show();
					} else if (message.getError() == -2000) {
						Toast.makeText(activity, activity.getString(R.string.send_fail)
								+ activity.getString(R.string.error_send_not_in_the_group), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, activity.getString(R.string.send_fail)
								+ activity.getString(R.string.connect_fail_toast), Toast.LENGTH_SHORT).show();
					}
				}
				// The list is refreshed on success and on failure alike, so the row is redrawn and
				// its new status picks the progress and status icons in bindVoice.
				if (messageAdapter == null) {
					callback.refreshAndScrollToBottom();
				} else {
					messageAdapter.refreshAndScrollToEnd();
				}
			}
		});
	}

	@Override
	public void convert(RecyclerViewHolder holder, List<EMMessage> mDatas, int position) {
		// Views are looked up before the bind methods run, because those methods read them from
		// the fields.
		message = mDatas.get(position);
		timeView = (TextView) holder.getView(R.id.timestamp);
		voiceIcon = (ImageView) holder.getView(R.id.iv_voice);
		lengthView = (TextView) holder.getView(R.id.tv_length);
		sendingProgress = (ProgressBar) holder.getView(R.id.pb_sending);
		statusView = (ImageView) holder.getView(R.id.msg_status);

		bindAvatar(holder);
		bindTimestamp(mDatas, position);
		bindVoice(position);
		bindResendAction(position);
	}

	@Override
	public boolean isForViewType(EMMessage item, int position) {
		// Only outgoing voice messages match; received voice messages are claimed by another
		// delegate.
		return item.getType() == EMMessage.Type.VOICE && item.direct == EMMessage.Direct.SEND;
	}

	@Override
	public int getItemViewLayoutId() {
		return R.layout.row_sent_voice;
	}

	public void send() {
		// The failure icon is hidden and progress shown before the send starts, so a resent row
		// shows as pending.
		statusView.setVisibility(View.GONE);
		sendingProgress.setVisibility(View.VISIBLE);
		// The message is captured here because, by the time the callback runs, the field may point
		// at whatever row was bound next.
		final EMMessage sent = message;
		EMChatManager.getInstance().sendMessage(sent, new EMCallBack() {

			@Override
			public void onSuccess() {
				notifySendResult(sent);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				notifySendResult(sent);
			}
		});
	}
}
