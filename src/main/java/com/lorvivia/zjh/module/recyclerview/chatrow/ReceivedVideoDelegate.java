/*
 * Binds a received video message to its chat row, matching messages of type VIDEO with direction
 * RECEIVE. convert stores the message and the row's views in fields, then calls bindUser,
 * updateTimestamp and bindVideo in that order; the helpers read those fields, so the fields always
 * describe the row bound most recently. While the message is in progress, a download callback
 * shows the progress views and refreshes the whole adapter when the download ends or fails.
 * Tapping a cached thumbnail opens ShowVideoActivity and may send a read receipt, and a long press
 * opens the context menu.
 */
package com.lorvivia.zjh.module.recyclerview.chatrow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.activity.ShowVideoActivity;
import com.easemob.chatui.task.LoadVideoImageTask;
import com.easemob.chatui.utils.DateUtils;
import com.easemob.chatui.utils.ImageCache;
import com.easemob.util.EMLog;
import com.easemob.util.TextFormater;

import java.io.File;
import java.util.Date;
import java.util.List;

public class ReceivedVideoDelegate implements ItemViewDelegate<EMMessage> {

    /**
     * The view and message fields are overwritten on every convert call, so code that runs later,
     * such as callbacks, must capture what it needs in locals.
     */
    private User user;
    private String chatUserId;
    private EMMessage message;
    private MultiItemTypeAdapter adapter;
    private ImageView thumbnailView;
    private BaseActivity activity;

    private TextView timestampView;
    private TextView userIdView;
    private RoundImageView userHeadView;
    private ImageView downloadButton;
    private ProgressBar progressBar;
    private TextView percentageView;
    private TextView lengthView;
    private TextView sizeView;


    /**
     * user may be null; bindUser then falls through to the fixed-id branches, and chatUserId is
     * compared against fixed ids there.
     */
    public ReceivedVideoDelegate(BaseActivity activity, User user, String chatUserId, MultiItemTypeAdapter adapter) {
        this.activity = activity;
        this.user = user;
        this.chatUserId = chatUserId;
        this.adapter = adapter;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.row_received_video;
    }

    @Override
    public boolean isForViewType(EMMessage bean, int position) {
        // The adapter calls this to choose a delegate, so only received video messages reach
        // convert and the VideoMessageBody cast in bindVideo.
        return bean.getType() == EMMessage.Type.VIDEO && bean.direct == EMMessage.Direct.RECEIVE;
    }

    @Override
    public void convert(RecyclerViewHolder holder, List<EMMessage> datas, final int position) {
        message = datas.get(position);

        timestampView = holder.getView(R.id.timestamp);
        userIdView = holder.getView(R.id.tv_userid);
        userHeadView = holder.getView(R.id.iv_userhead);
        progressBar = holder.getView(R.id.progressBar);
        percentageView = holder.getView(R.id.percentage);
        sizeView = holder.getView(R.id.chatting_size_iv);
        thumbnailView = holder.getView(R.id.chatting_content_iv);
        lengthView = holder.getView(R.id.chatting_length_iv);
        downloadButton = holder.getView(R.id.chatting_status_btn);

        // bindVideo reads the message field set above, so it must run after the assignment at the
        // top of convert.
        bindUser();
        updateTimestamp(datas, position);
        bindVideo(position);
    }

    /**
     * Position 0 always shows its time; a later message shows it only when the previous entry is
     * null or not close enough in time by DateUtils.isCloseEnough. For example, a message right
     * after a close one at position 2 hides its timestamp with GONE, which also removes its space.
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
     * With a user and a chat id other than "zanjiahao-guanjia1", the user's photo and nickname are
     * shown; "zanjiahao-guanjia1" always gets a fixed avatar and name, even with a user.
     * "zanjiahao-gonggao" is reached only when user is null, and it hides the name. If no branch
     * matches, the recycled views keep whatever the previous binding left.
     */
    private void bindUser() {
        if (user != null && !"zanjiahao-guanjia1".equals(chatUserId)) {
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

    private void bindVideo(final int position) {

        final VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
        // 视频消息体
        String localThumb = videoBody.getLocalThumb();

        // The long press sends the row position and the VIDEO ordinal to ContextMenu, and the
        // result comes back to the activity with request code 3.
        thumbnailView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                activity.startActivityForResult(new Intent(activity, ContextMenu.class).putExtra("position", position).putExtra("type", EMMessage.Type.VIDEO.ordinal()), 3);
                return true;
            }
        });

        // A thumbnail is looked up only when a local thumbnail path exists; otherwise the row
        // keeps its default image.
        if (localThumb != null) {
            loadThumbnail(localThumb, videoBody.getThumbnailUrl(), message);

        }

        // The length is in seconds and is formatted by toTimeBySecond; a length of zero or less
        // leaves the recycled text unchanged.
        if (videoBody.getLength() > 0) {
            String time = DateUtils.toTimeBySecond(videoBody.getLength());
            lengthView.setText(time);
        }

        downloadButton.setImageResource(R.drawable.video_download_btn_nor);
        if (message.direct == EMMessage.Direct.RECEIVE) {
            // The file size is formatted by TextFormater.getDataSize and is shown only when it is
            // positive.
            if (videoBody.getVideoFileLength() > 0) {
                String size = TextFormater.getDataSize(videoBody.getVideoFileLength());
                sizeView.setText(size);
            }
        } else {
            // 发送的消息
            if (videoBody.getLocalUrl() != null && new File(videoBody.getLocalUrl()).exists()) {
                String size = TextFormater.getDataSize(new File(videoBody.getLocalUrl()).length());
                sizeView.setText(size);
            }

        }

        // setImageResource replaces any bitmap set by the lookup above, so an in-progress row
        // shows the default image until the download callback refreshes the adapter. A finished
        // row is reset and then loaded again, so a cache hit ends up on screen.
        if (message.status == EMMessage.Status.INPROGRESS) {
            // 可能是发送的also could be
            // downloading the pictures of others' sent
            thumbnailView.setImageResource(R.drawable.default_image);
            startDownload();
        } else {
            thumbnailView.setImageResource(R.drawable.default_image);
            if (localThumb != null) {
                loadThumbnail(localThumb, videoBody.getThumbnailUrl(), message);
            }

        }

    }

    /**
     * The progress bar and percentage view are copied into locals because the fields may point at
     * another row by the time the download callbacks run.
     */
    private void startDownload() {
        final FileMessageBody videoBody = (FileMessageBody) message.getBody();
        final ProgressBar bar = progressBar;
        final TextView percent = percentageView;
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if (percentageView != null)
            percentageView.setVisibility(View.VISIBLE);
        // Each callback posts its view work through runOnUiThread, since views may only be changed
        // on the UI thread.
        videoBody.setDownloadCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message.getType() == EMMessage.Type.VIDEO) {
                            bar.setVisibility(View.GONE);
                            percent.setVisibility(View.GONE);
                        }
                        // notifyDataSetChanged rebinds every row, so this row is redrawn from its
                        // new message status.
                        adapter.notifyDataSetChanged();

                    }
                });

            }

            @Override
            public void onProgress(final int progress, String status) {

                if (message.getType() == EMMessage.Type.IMAGE) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            percentageView.setText(String.format(activity.getString(R.string.percent), String.valueOf(progress)));
                        }
                    });
                }

            }

            // A failed download hides this row's captured progress views and refreshes the adapter
            // so the row is bound again.
            @Override
            public void onError(int code, String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bar.setVisibility(View.GONE);
                        percent.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

        });
    }

    /**
     * 加载视频图片
     *
     * @param thumbernailPath 缩略图的本地路径
     * @param thumbnailUrl    远程图片地址
     */
    private void loadThumbnail(String thumbernailPath, String thumbnailUrl, final EMMessage message) {

        // ImageCache is keyed by the local thumbnail path. On a hit, the bitmap is shown and the
        // tap handler is attached here. On a miss, LoadVideoImageTask gets the path, remote URL,
        // view, activity, message and adapter, and this method attaches no click handler.
        Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
        if (bitmap != null) {
            // thumbnail image is already loaded, reuse the drawable
            thumbnailView.setImageBitmap(bitmap);
            thumbnailView.setClickable(true);
            thumbnailView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
                    EMLog.d("msg", "video view is on click");
                    // The player receives the local path, the secret and the remote URL, so it can
                    // play a local file or fetch the remote one.
                    Intent intent = new Intent(activity, ShowVideoActivity.class);
                    intent.putExtra("localpath", videoBody.getLocalUrl());
                    intent.putExtra("secret", videoBody.getSecret());
                    intent.putExtra("remotepath", videoBody.getRemoteUrl());
                    // A read receipt is sent only for a received, unacknowledged one-to-one
                    // message. isAcked is set before the call, so later taps do not send another
                    // receipt even if ackMessageRead throws; the exception is printed and the
                    // player still starts.
                    if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked && message.getChatType() != EMMessage.ChatType.GroupChat
                            && message.getChatType() != EMMessage.ChatType.ChatRoom) {
                        message.isAcked = true;
                        try {
                            // 视频没看就发已读回执
                            EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    activity.startActivity(intent);
                }
            });

        } else {
            new LoadVideoImageTask().execute(thumbernailPath, thumbnailUrl, thumbnailView, activity, message, adapter);
        }

    }
}
