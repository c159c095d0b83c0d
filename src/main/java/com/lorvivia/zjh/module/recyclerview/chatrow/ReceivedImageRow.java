/*
 * Fills one received-image chat row per convert call: views are looked up from the holder into
 * fields, then the timestamp header, sender header and picture are bound, each reading those
 * fields. The picture is handled in one of two ways. One way starts a download through the message
 * body's callback. The other resolves thumbnail and full-size paths and shows the thumbnail from
 * ImageCache or through LoadImageTask. A finished download asks whichever adapter is set to reload
 * the messages.
 */
package com.lorvivia.zjh.module.recyclerview.chatrow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.module.easemob.ChatMessageAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.activity.ShowBigImage;
import com.easemob.chatui.task.LoadImageTask;
import com.easemob.chatui.utils.DateUtils;
import com.easemob.chatui.utils.ImageCache;
import com.easemob.chatui.utils.ImageUtils;
import com.easemob.util.EMLog;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Renders a received image. While the message is INPROGRESS it downloads the image; otherwise it
 * shows the cached or loaded thumbnail. Fields are overwritten on each convert, so callbacks capture
 * the message and views of the row they were set up for.
 */
public class ReceivedImageRow implements ItemViewDelegate<EMMessage> {

	/**
	 * startDownload and loadImage copy this into a final local before registering their listeners.
	 */
	private EMMessage message;
	private BaseActivity activity;
	private User user;
	private String chatId;
	/**
	 * When a download finishes, messageAdapter is called only if this is null, so at least one of
	 * the two must be set for that path.
	 */
	private ChatAdapter callback;
	private ChatMessageAdapter messageAdapter;

	private TextView timeView;
	private TextView nameView;
	private RoundImageView avatarView;
	private ProgressBar progressBar;
	private ImageView pictureView;
	private TextView percentageView;

	public ReceivedImageRow(BaseActivity activity, User user, String chatId, ChatAdapter callback,
			ChatMessageAdapter messageAdapter) {
		this.activity = activity;
		this.user = user;
		this.chatId = chatId;
		this.callback = callback;
		this.messageAdapter = messageAdapter;
	}

	/**
	 * Long-press passes the position and the IMAGE ordinal to ContextMenu. It uses request code 4
	 * through messageAdapter's fragment when an adapter exists, otherwise code 3 through the
	 * activity.
	 */
	private void bindPicture(final int position) {

		progressBar.setTag(position);

		pictureView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (messageAdapter != null) {
					messageAdapter.getFragment().startActivityForResult(
							(new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type",
									EMMessage.Type.IMAGE.ordinal()), 4);
				} else {
					activity.startActivityForResult(
							(new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type",
									EMMessage.Type.IMAGE.ordinal()), 3);
				}
				return true;
			}
		});

		// INPROGRESS shows the placeholder and starts the download, which reveals the progress
		// views. Any other status hides them and loads the thumbnail only when the body has a
		// local URL.
		if (message.status == EMMessage.Status.INPROGRESS) {
			pictureView.setImageResource(R.drawable.default_image);
			startDownload();
		} else {
			// 消息已下载，显示缩略图
			progressBar.setVisibility(View.GONE);
			percentageView.setVisibility(View.GONE);
			pictureView.setImageResource(R.drawable.default_image);

			ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
			if (imgBody.getLocalUrl() != null) {
				String remote = imgBody.getRemoteUrl();
				String filePath = ImageUtils.getImagePath(remote);
				String thumbRemoteUrl = imgBody.getThumbnailUrl();
				// Falls back to the full-size remote URL when there is no thumbnail URL. For
				// example, an empty thumbnail URL with a set remote URL derives both paths from
				// the remote URL. If both are empty, the empty thumbnail URL is passed on
				// unchanged.
				if (TextUtils.isEmpty(thumbRemoteUrl) && !TextUtils.isEmpty(remote)) {
					thumbRemoteUrl = remote;
				}
				String thumb = ImageUtils.getThumbnailImagePath(thumbRemoteUrl);
				loadImage(thumb, filePath, imgBody.getRemoteUrl());
			}
		}

	}

	/**
	 * Position 0 always shows the time. A later row hides it only when DateUtils.isCloseEnough
	 * holds for its time and the previous message's time. For example, if row 5 is close to row 4,
	 * row 5 has no header, and a null previous message keeps it shown.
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
	 * The housekeeper chat id gets its fixed avatar and nickname even when a user is given. The
	 * notice id with a null user gets its icon and hides the name. A null user on any other id
	 * leaves both views untouched.
	 */
	private void bindSender() {
		if (user == null || "zanjiahao-guanjia1".equals(chatId)) {
			if ("zanjiahao-guanjia1".equals(chatId)) {
				avatarView.setImageResource(R.drawable.personal_house_keeper);
				nameView.setText(R.string.private_house_keeper_nick);
			} else if ("zanjiahao-gonggao".equals(chatId)) {
				avatarView.setImageResource(R.drawable.ic_area_notice_normal);
				nameView.setVisibility(View.GONE);
			}
		} else {
			ImageLoaderUtils.loadWithPlaceholder(user.getUserPhoto(), avatarView, R.drawable.icon_morentouxiang_40pt);
			nameView.setText(user.getNickname());
		}
	}

	/**
	 * Both callback paths hop to the UI thread with runOnUiThread before touching views. Progress
	 * fills the percentage through the percent format string.
	 */
	private void startDownload() {
		final EMMessage msg = message;
		final ProgressBar bar = progressBar;
		final TextView percent = percentageView;
		final FileMessageBody imgBody = (FileMessageBody) msg.getBody();
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		if (percentageView != null) {
			percentageView.setVisibility(View.VISIBLE);
		}
		imgBody.setDownloadCallback(new EMCallBack() {

			@Override
			public void onSuccess() {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (msg.getType() == EMMessage.Type.IMAGE) {
							bar.setVisibility(View.GONE);
							percent.setVisibility(View.GONE);
						}
						// Here callback is preferred and messageAdapter is used only when callback is
						// null, unlike the other paths, which test messageAdapter first.
						if (callback == null) {
							messageAdapter.requestLoadMessages();
						} else {
							callback.requestLoadMessages();
						}
					}
				});

			}

			@Override
			public void onProgress(final int progress, String status) {
				if (msg.getType() == EMMessage.Type.IMAGE) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							percent.setText(String.format(activity.getString(R.string.percent),
									String.valueOf(progress)));
						}
					});
				}
			}

			@Override
			public void onError(int code, String message) {
				// Errors take the success path, hiding the progress views and reloading the
				// messages, with no separate error display.
				onSuccess();
			}
		});
	}

	/**
	 * Shows a cached thumbnail synchronously with a click handler. On a cache miss, it hands the
	 * paths, chat type, view, activity and message to LoadImageTask.
	 */
	private boolean loadImage(String thumbernailPath, final String localFullSizePath, final String remoteDir) {
		EMLog.d("###", "local = " + localFullSizePath + " remote: " + remoteDir);
		final EMMessage msg = message;
		// first check if the thumbnail image already loaded into cache
		Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
		if (bitmap != null) {
			// thumbnail image is already loaded, reuse the drawable
			pictureView.setImageBitmap(bitmap);
			pictureView.setClickable(true);
			pictureView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EMLog.d("msg", "image view on click");
					Intent intent = new Intent(activity, ShowBigImage.class);
					File file = new File(localFullSizePath);
					// An existing full-size file is passed as a uri. Otherwise the secret and
					// remote path go to ShowBigImage so it can fetch the image.
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						intent.putExtra("uri", uri);
						EMLog.d("msg", "here need to check why download everytime");
					} else {
						ImageMessageBody body = (ImageMessageBody) msg.getBody();
						intent.putExtra("secret", body.getSecret());
						intent.putExtra("remotepath", remoteDir);
					}
					// Opening a received one-to-one message sends a read ack once; group and
					// chat-room messages are skipped. isAcked is set only after ackMessageRead
					// returns, so a failure is printed and the ack is tried again on the next
					// click. The viewer opens either way.
					if (msg != null && msg.direct == EMMessage.Direct.RECEIVE && !msg.isAcked
							&& msg.getChatType() != EMMessage.ChatType.GroupChat
							&& msg.getChatType() != EMMessage.ChatType.ChatRoom) {
						try {
							EMChatManager.getInstance().ackMessageRead(msg.getFrom(), msg.getMsgId());
							msg.isAcked = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					activity.startActivity(intent);

				}
			});

			return true;
		} else {
			new LoadImageTask().execute(thumbernailPath, localFullSizePath, remoteDir,
					message.getChatType(), pictureView, activity, message);

			return true;
		}

	}

	/**
	 * Looks up every view first, because the bind methods read the fields rather than the holder.
	 */
	@Override
	public void convert(RecyclerViewHolder holder, List<EMMessage> mDatas, int position) {
		message = mDatas.get(position);
		timeView = (TextView) holder.getView(R.id.timestamp);
		nameView = (TextView) holder.getView(R.id.tv_userid);
		avatarView = (RoundImageView) holder.getView(R.id.iv_userhead);
		progressBar = (ProgressBar) holder.getView(R.id.progressBar);
		pictureView = (ImageView) holder.getView(R.id.iv_sendPicture);
		percentageView = (TextView) holder.getView(R.id.percentage);

		bindTimestamp(mDatas, position);
		bindSender();
		bindPicture(position);
	}

	@Override
	public boolean isForViewType(EMMessage item, int position) {
		return item.getType() == EMMessage.Type.IMAGE && item.direct == EMMessage.Direct.RECEIVE;
	}

	@Override
	public int getItemViewLayoutId() {
		return R.layout.row_received_picture;
	}

}
