/*
 * Binds sent image messages into chat rows: convert picks the views, then fills in the timestamp,
 * the user's own avatar and the thumbnail, sets the progress and status views from the message
 * status, and wires a status tap to a resend confirmation. SUCCESS hides progress, FAIL shows the
 * status icon, INPROGRESS starts one 500 ms polling timer per message id, tracked in timers, and
 * any other status sends the message at once through resend. A thumbnail already in ImageCache is
 * shown directly and opens ShowBigImage on tap; otherwise LoadImageTask loads it. Send callbacks
 * and timer ticks post their view changes with runOnUiThread.
 */
package com.lorvivia.zjh.module.recyclerview.chatrow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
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
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chatui.activity.AlertDialog;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.activity.ShowBigImage;
import com.easemob.chatui.task.LoadImageTask;
import com.easemob.chatui.utils.DateUtils;
import com.easemob.chatui.utils.ImageCache;
import com.easemob.chatui.utils.ImageUtils;
import com.easemob.util.EMLog;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Binds one sent image message into a row. One instance serves every such row: convert stores the
 * current message and views in fields, and the listeners and callbacks read those fields when they
 * run, not when they were created. A polling timer task keeps the message and views it started with.
 */
public class SentPictureRow implements ItemViewDelegate<EMMessage> {
    private ImageView pictureView;
    private EMMessage message;
    private BaseActivity activity;
    private ChatAdapter listener;
    private ChatMessageAdapter messageAdapter;
    /**
     * Keyed by message id; an entry means a polling timer is running, so rebinding an INPROGRESS
     * row does not start a second one.
     */
    private Map<String, Timer> timers = new Hashtable<String, Timer>();
    private ProgressBar progressBar;
    private ImageView statusView;
    private TextView percentageView;
    private TextView timestampView;

    public SentPictureRow(final BaseActivity activity, ChatAdapter adapter, ChatMessageAdapter messageAdapter) {
        this.activity = activity;
        this.listener = adapter;
        this.messageAdapter = messageAdapter;
    }

    /**
     * Tapping the status icon asks for confirmation in AlertDialog. The result carries "position"
     * and comes back with request code 7 to the activity, or 17 to the fragment when messageAdapter
     * is set.
     */
    private void bindResendClick(final int position) {
        statusView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AlertDialog.class);
                intent.putExtra("msg", activity.getString(R.string.confirm_resend));
                intent.putExtra("title", activity.getString(R.string.resend));
                intent.putExtra("cancel", true);
                intent.putExtra("position", position);
                if (messageAdapter == null) {
                    activity.startActivityForResult(intent, 7);
                } else {
                    messageAdapter.getFragment().startActivityForResult(intent, 17);
                }

            }
        });

    }

    /**
     * Shows 0% and sends the current message. onSuccess and onError both hide progress and reload
     * messages through listener or messageAdapter; onError also shows the status icon and a
     * failure toast.
     */
    private void resend() {
        try {
            statusView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            percentageView.setVisibility(View.VISIBLE);
            percentageView.setText("0%");
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

                @Override
                public void onSuccess() {
                    Log.d("msg", "send image message successfully");
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            progressBar.setVisibility(View.GONE);
                            percentageView.setVisibility(View.GONE);
                            // Reloads through the adapter listener when there is one, otherwise
                            // through messageAdapter.
                            if (listener == null) {
                                messageAdapter.requestLoadMessages();
                            } else
                                listener.requestLoadMessages();
                        }
                    });

                }

                @Override
                public void onError(int code, String error) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            percentageView.setVisibility(View.GONE);
                            statusView.setVisibility(View.VISIBLE);
                            Toast.makeText(activity,
                                    activity.getString(R.string.send_fail) + activity.getString(R.string.connect_fail_toast), Toast.LENGTH_SHORT).show();
                            if (listener == null) {
                                messageAdapter.requestLoadMessages();
                            } else
                                listener.requestLoadMessages();
                        }
                    });

                }

                @Override
                public void onProgress(int progress, String status) {
                    // Formats message.progress rather than the progress argument, using the
                    // R.string.percent pattern.
                    final String str = activity.getString(R.string.percent);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            percentageView.setText(String.format(str, message.progress + ""));

                        }
                    });
                }
            });
            // Runs right after sendMessage is handed the message, not after onSuccess, so the
            // listener hears of every attempt to "zanjiahao-guanjia1".
            if ("zanjiahao-guanjia1".equals(message.getTo())) {
                if (messageAdapter != null && messageAdapter.getListener() != null) {
                    messageAdapter.getListener().onHousekeeperMessageSent();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The progressBar is tagged with the position. Long press opens ContextMenu with the IMAGE
     * type ordinal, sending the result to the activity with code 3, or to the fragment with code 4
     * when messageAdapter is set.
     */
    private void bindPicture(final int position) {
        progressBar.setTag(position);
        pictureView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (messageAdapter == null) {
                    activity.startActivityForResult((new Intent(activity, ContextMenu.class))
                                    .putExtra("position", position)
                                    .putExtra("type", EMMessage.Type.IMAGE.ordinal()),
                            3);
                } else {
                    messageAdapter.getFragment().startActivityForResult(
                            (new Intent(activity, ContextMenu.class)).putExtra("position", position)
                                    .putExtra("type", EMMessage.Type.IMAGE.ordinal()),
                            4);
                }
                return true;
            }
        });

        // If the local file exists, remoteDir is null; otherwise "chat/image/" is passed so the
        // image can be fetched.
        String filePath = ((ImageMessageBody) message.getBody()).getLocalUrl();
        if (filePath != null && new File(filePath).exists()) {
            loadImage(ImageUtils.getThumbnailImagePath(filePath), filePath,
                    null);
        } else {
            loadImage(ImageUtils.getThumbnailImagePath(filePath), filePath, "chat/image/");
        }

        switch (message.status) {
            case SUCCESS:
                progressBar.setVisibility(View.GONE);
                percentageView.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                break;
            case FAIL:
                progressBar.setVisibility(View.GONE);
                percentageView.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                statusView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                percentageView.setVisibility(View.VISIBLE);
                // The return leaves bindPicture; nothing follows the switch, so it acts like
                // break.
                if (timers.containsKey(message.getMsgId()))
                    return;
                final String str2 = activity.getString(R.string.percent);
                final Timer timer = new Timer();
                // These finals bind the task to this row's message and views, so polling continues
                // on them after convert reassigns the fields for another row.
                final EMMessage sendingMessage = message;
                final ProgressBar sendingProgressBar = progressBar;
                final TextView sendingPercentageView = percentageView;
                final ImageView sendingStatusView = statusView;
                timers.put(message.getMsgId(), timer);
                // Ticks start at once and repeat every 500 ms, so a send that takes 3 seconds gets
                // about 6 updates. Each tick stops the timer once the status is SUCCESS or FAIL;
                // FAIL also shows the status icon and a toast.
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                sendingProgressBar.setVisibility(View.VISIBLE);
                                sendingPercentageView.setVisibility(View.VISIBLE);
                                sendingPercentageView.setText(String.format(str2, sendingMessage.progress + ""));
                                if (sendingMessage.status == EMMessage.Status.SUCCESS) {
                                    sendingProgressBar.setVisibility(View.GONE);
                                    sendingPercentageView.setVisibility(View.GONE);
                                    // The entry is removed as well as cancelled, so a later
                                    // INPROGRESS bind of the same message can start a new timer.
                                    timers.remove(sendingMessage.getMsgId());
                                    timer.cancel();
                                } else if (sendingMessage.status == EMMessage.Status.FAIL) {
                                    sendingProgressBar.setVisibility(View.GONE);
                                    sendingPercentageView.setVisibility(View.GONE);
                                    sendingStatusView.setVisibility(View.VISIBLE);
                                    timers.remove(sendingMessage.getMsgId());
                                    Toast.makeText(activity,
                                            activity.getString(R.string.send_fail)
                                                    + activity.getString(R.string.connect_fail_toast),
                                            Toast.LENGTH_SHORT).show();
                                    timer.cancel();
                                }
                            }
                        });

                    }
                }, 0, 500);
                break;
            // Any status other than the three above makes binding send the message straight away.
            default:
                resend();
        }
    }

    /**
     * The avatar is always the logged-in user's own photo; when there is no login info an empty
     * path is passed with the default placeholder.
     */
    private void bindAvatar(RecyclerViewHolder holder) {
        RoundImageView iv_userhead = holder.getView(R.id.iv_userhead);
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        String userPhoto = loginJsonBean == null ? "" : loginJsonBean.userPhoto;

        ImageLoaderUtils.loadWithPlaceholder(userPhoto, iv_userhead, R.drawable.icon_morentouxiang_40pt);

    }

    /**
     * Same rule as the received text row: the first row always shows its time, later rows hide it
     * when close to the previous message.
     */
    private void bindTimestamp(List<EMMessage> messages, int position) {
        EMMessage message = messages.get(position);
        if (position == 0) {
            timestampView.setText(DateUtils.getTimestampString(new Date(message
                    .getMsgTime())));
            timestampView.setVisibility(View.VISIBLE);
        } else {
            // hide the time stamp when the previous message was sent close enough in time
            EMMessage prevMessage = messages.get(position - 1);
            if (prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                timestampView.setVisibility(View.GONE);
            } else {
                timestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timestampView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Always returns true. On a cache hit the bitmap and a click listener are set here; on a miss
     * LoadImageTask gets pictureView, the activity and the message, and no click listener is set
     * by this method.
     */
    private boolean loadImage(final String thumbernailPath, final String localFullSizePath,
                              final String remoteDir) {
        // first check if the thumbnail image already loaded into cache
        EMLog.d("###", "local = " + localFullSizePath + " remote: "
                + remoteDir);
        // The cache is keyed by the thumbnail path.
        Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
        if (bitmap != null) {
            // thumbnail image is already loaded, reuse the bitmap
            pictureView.setImageBitmap(bitmap);
            pictureView.setClickable(true);
            pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLog.d("msg", "image view on click");
                    Intent intent = new Intent(activity, ShowBigImage.class);
                    File file = new File(localFullSizePath);
                    // The file is checked at click time; when it is missing, the secret and
                    // remoteDir go to ShowBigImage instead of a file URI.
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        intent.putExtra("uri", uri);
                        EMLog.d("msg", "here need to check why download everytime");
                    } else {
                        // The local full size pic does not exist yet,
                        // so pass the secret and remote path instead
                        intent.putExtra("secret",
                                ((ImageMessageBody) message.getBody()).getSecret());
                        intent.putExtra("remotepath", remoteDir);
                    }
                    // A read ack is sent only for a received, unacked one-to-one message, and
                    // isAcked is set so it goes out once.
                    if (message != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
                            && message.getChatType() != EMMessage.ChatType.GroupChat
                            && message.getChatType() != EMMessage.ChatType.ChatRoom) {
                        try {
                            EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                            message.isAcked = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    activity.startActivity(intent);
                }
            });
            return true;
        } else {
            new LoadImageTask().execute(thumbernailPath, localFullSizePath, remoteDir, message.getChatType(), pictureView,
                    activity, message);
            return true;
        }
    }

    @Override
    public void convert(RecyclerViewHolder holder, List<EMMessage> messages, int position) {
        // Fields must be set before the binders run, since each binder reads them.
        this.message = messages.get(position);

        timestampView = holder.getView(R.id.timestamp);
        progressBar = holder.getView(R.id.progressBar);
        percentageView = holder.getView(R.id.percentage);
        statusView = holder.getView(R.id.msg_status);
        pictureView = holder.getView(R.id.iv_sendPicture);

        bindTimestamp(messages, position);
        bindAvatar(holder);
        bindPicture(position);
        bindResendClick(position);
    }

    @Override
    public boolean isForViewType(EMMessage bean, int position) {
        // Accepts only outgoing image messages.
        return bean.getType() == EMMessage.Type.IMAGE && bean.direct == EMMessage.Direct.SEND;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.row_sent_picture;
    }
}
