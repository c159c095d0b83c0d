/*
 * Binds one sent location message row, and sends the message itself when its status is none of the
 * three it handles. convert loads views into fields, then sets the avatar from the logged-in
 * user's photo, the timestamp header, the address with its listeners and status views, and the
 * resend tap. The send result goes to notifySendResult, which may show a failure toast and then
 * refreshes the list. Long-press, resend and refresh use messageAdapter when one exists, else the
 * activity or callback, with their own request codes.
 */
package com.lorvivia.zjh.module.recyclerview.chatrow;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.module.easemob.ChatMessageAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.user.MapActivity;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chatui.activity.AlertDialog;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.utils.DateUtils;
import com.easemob.util.EMLog;
import com.easemob.util.LatLng;

import java.util.Date;
import java.util.List;

public class SentLocationRow implements ItemViewDelegate<EMMessage> {

	private EMMessage message;
	private BaseActivity activity;
	private ChatAdapter callback;
	private ChatMessageAdapter messageAdapter;

	private TextView timeView;
	private TextView locationView;
	private ProgressBar sendingProgress;
	private ImageView statusView;

	public SentLocationRow(BaseActivity activity, ChatAdapter callback, ChatMessageAdapter messageAdapter) {
		this.activity = activity;
		this.callback = callback;
		this.messageAdapter = messageAdapter;
	}

	private void bindLocation(final int position) {
		final LocationMessageBody locBody = (LocationMessageBody) message.getBody();
		locationView.setText(locBody.getAddress());
		final LatLng latLng = new LatLng(locBody.getLatitude(), locBody.getLongitude());
		locationView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MapActivity.class);
				intent.putExtra("view_mode", 0);
				intent.putExtra("extra_latitude", latLng.latitude);
				intent.putExtra("extra_longitude", latLng.longitude);
				intent.putExtra("extra_address", locBody.getAddress());
				activity.startActivity(intent);
			}
		});

		locationView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (messageAdapter == null) {
					activity.startActivityForResult(
							(new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type",
									EMMessage.Type.LOCATION.ordinal()), 3);
				} else {
					messageAdapter.getFragment().startActivityForResult(
							(new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type",
									EMMessage.Type.LOCATION.ordinal()), 4);
				}
				return true;
			}
		});
		// SUCCESS, FAIL and INPROGRESS only toggle the spinner and failure icon. Any other status
		// calls send() during binding, which itself switches the row to the spinner.
		switch (message.status) {
		case SUCCESS:
			sendingProgress.setVisibility(View.GONE);
			statusView.setVisibility(View.GONE);
			break;
		case FAIL:
			sendingProgress.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			break;
		case INPROGRESS:
			sendingProgress.setVisibility(View.VISIBLE);
			statusView.setVisibility(View.GONE);
			break;
		default:
			send();
		}
	}

	/**
	 * The failure icon opens a resend confirmation dialog carrying the position, so the result
	 * handler can find the message. It uses request code 18 through the fragment, or 8 through the
	 * activity.
	 */
	private void bindResendAction(final int position) {
		statusView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, AlertDialog.class);
				intent.putExtra("msg", activity.getString(R.string.confirm_resend));
				intent.putExtra("title", activity.getString(R.string.resend));
				intent.putExtra("cancel", true);
				intent.putExtra("position", position);
				if (messageAdapter == null) {
					activity.startActivityForResult(intent, 8);
				} else {
					messageAdapter.getFragment().startActivityForResult(intent, 18);
				}
			}
		});
	}

	private void bindAvatar(RecyclerViewHolder holder) {
		RoundImageView avatar = (RoundImageView) holder.getView(R.id.iv_userhead);
		LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
		// A missing login bean falls back to an empty url rather than null.
		String url = bean != null ? bean.userPhoto : "";
		ImageLoaderUtils.loadWithPlaceholder(url, avatar, R.drawable.icon_morentouxiang_40pt);

	}

	/**
	 * Shows the header at position 0, and wherever DateUtils.isCloseEnough rejects the gap to the
	 * previous message.
	 */
	private void bindTimestamp(List<EMMessage> mDatas, int position) {
		EMMessage msg = mDatas.get(position);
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

	/**
	 * Takes the message captured at send time rather than the field, which later converts
	 * overwrite. Only FAIL shows a toast, with its second part chosen by error code. Each of the
	 * two listed codes has its own resource, and any other code uses connect_fail_toast.
	 */
	private void notifySendResult(final EMMessage message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EMLog.d("msg", "message status : " + message.status);
				if (message.status == EMMessage.Status.FAIL) {
					if (message.getError() == -2001) {
						Toast.makeText(
								activity,
								activity.getString(R.string.send_fail)
										+ activity.getString(R.string.error_send_invalid_content), Toast.LENGTH_SHORT)
								.show();
					} else if (message.getError() == -2000) {
						Toast.makeText(
								activity,
								activity.getString(R.string.send_fail)
										+ activity.getString(R.string.error_send_not_in_the_group), Toast.LENGTH_SHORT)
								.show();

					} else {
						Toast.makeText(
								activity,
								activity.getString(R.string.send_fail)
										+ activity.getString(R.string.connect_fail_toast), Toast.LENGTH_SHORT).show();
					}

				}
				// Both success and failure refresh the list. messageAdapter is tested first, so
				// callback must be set when there is no adapter.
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
		message = mDatas.get(position);
		timeView = (TextView) holder.getView(R.id.timestamp);
		locationView = (TextView) holder.getView(R.id.tv_location);
		sendingProgress = (ProgressBar) holder.getView(R.id.pb_sending);
		statusView = (ImageView) holder.getView(R.id.msg_status);

		bindAvatar(holder);
		bindTimestamp(mDatas, position);
		bindLocation(position);
		bindResendAction(position);
	}

	@Override
	public boolean isForViewType(EMMessage item, int position) {
		return item.getType() == EMMessage.Type.LOCATION && item.direct == EMMessage.Direct.SEND;
	}

	@Override
	public int getItemViewLayoutId() {
		return R.layout.row_sent_location;
	}

	/**
	 * Acts on the message and views from the most recent convert. The message is copied into a
	 * final local because the callbacks may run after another convert.
	 */
	public void send() {
		statusView.setVisibility(View.GONE);
		sendingProgress.setVisibility(View.VISIBLE);
		final EMMessage sent = message;
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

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
		// The housekeeper notification fires after sendMessage returns, whatever the callback
		// later reports. It fires only when messageAdapter and its listener both exist.
		if ("zanjiahao-guanjia1".equals(message.getTo())) {
			if (messageAdapter != null && messageAdapter.getListener() != null) {
				messageAdapter.getListener().onHousekeeperMessageSent();
			}
		}
	}

}
