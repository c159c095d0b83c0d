package com.easemob.chatui.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chatui.activity.ShowVideoActivity;
import com.easemob.chatui.utils.ImageCache;

import java.io.File;

/**
 * Loads a video message's thumbnail file off the UI thread; once loaded it is cached under its
 * path, shown, and a tap plays the video. Parameters: thumbnail path, thumbnail url, the
 * ImageView, the activity, the message (and the list's adapter). A thumbnail that is not on the
 * device leaves the row's placeholder: there is no file server here to fetch it from.
 */
public class LoadVideoImageTask extends AsyncTask<Object, Void, Bitmap> {
    private ImageView imageView;
    private String thumbnailPath;
    private Activity activity;
    private EMMessage message;

    @Override
    protected Bitmap doInBackground(Object... params) {
        thumbnailPath = (String) params[0];
        imageView = (ImageView) params[2];
        activity = (Activity) params[3];
        message = (EMMessage) params[4];
        if (thumbnailPath != null && new File(thumbnailPath).exists()) {
            return BitmapFactory.decodeFile(thumbnailPath);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ImageCache.getInstance().put(thumbnailPath, bitmap);
        imageView.setImageBitmap(bitmap);
        imageView.setClickable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
                Intent intent = new Intent(activity, ShowVideoActivity.class);
                intent.putExtra("localpath", videoBody.getLocalUrl());
                intent.putExtra("secret", videoBody.getSecret());
                intent.putExtra("remotepath", videoBody.getRemoteUrl());
                // A received one-to-one video tells its sender that it was seen.
                if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
                        && message.getChatType() == EMMessage.ChatType.Chat) {
                    message.isAcked = true;
                    try {
                        EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                activity.startActivity(intent);
            }
        });
    }
}
