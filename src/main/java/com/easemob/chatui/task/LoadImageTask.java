package com.easemob.chatui.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chatui.activity.ShowBigImage;
import com.easemob.chatui.utils.ImageCache;

import java.io.File;

/**
 * Loads an image message's thumbnail off the UI thread: the thumbnail file, else the full image
 * scaled down. Once loaded it is cached under the thumbnail path, shown, and a tap opens the
 * image full size. Parameters: thumbnail path, full image path, remote folder, chat type, the
 * ImageView, the activity, the message. With neither file there is nothing to show and the row
 * keeps its placeholder.
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
    /** Longest side of a thumbnail made from the full image, in pixels. */
    private static final int THUMBNAIL_SIZE = 160;

    private ImageView imageView;
    private String thumbnailPath;
    private String localFullSizePath;
    private String remotePath;
    private EMMessage.ChatType chatType;
    private Activity activity;
    private EMMessage message;

    @Override
    protected Bitmap doInBackground(Object... params) {
        thumbnailPath = (String) params[0];
        localFullSizePath = (String) params[1];
        remotePath = (String) params[2];
        chatType = (EMMessage.ChatType) params[3];
        imageView = (ImageView) params[4];
        activity = (Activity) params[5];
        message = (EMMessage) params[6];
        if (thumbnailPath != null && new File(thumbnailPath).exists()) {
            return BitmapFactory.decodeFile(thumbnailPath);
        }
        if (localFullSizePath != null && new File(localFullSizePath).exists()) {
            return decodeScaled(localFullSizePath);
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
                Intent intent = new Intent(activity, ShowBigImage.class);
                File file = localFullSizePath == null ? null : new File(localFullSizePath);
                if (file != null && file.exists()) {
                    intent.putExtra("uri", Uri.fromFile(file));
                } else {
                    intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
                    intent.putExtra("remotepath", remotePath);
                }
                // A received one-to-one image tells its sender that it was read.
                if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
                        && chatType == EMMessage.ChatType.Chat) {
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
    }

    private static Bitmap decodeScaled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= THUMBNAIL_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
