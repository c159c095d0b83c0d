package com.easemob.chatui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.ToastUtils;

import java.io.File;

/**
 * Plays a chat video from its local file ("localpath"). A video that is only on the chat's file
 * server ("secret", "remotepath") can't be fetched here: the screen says so and closes.
 */
public class ShowVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBuilder.setTitleBarMode(View.GONE);

        String localPath = getIntent().getStringExtra("localpath");
        if (localPath == null || !new File(localPath).exists()) {
            ToastUtils.showResToast(this, R.string.video_not_downloaded);
            finish();
            return;
        }
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(localPath);
        videoView.start();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_show_video;
    }
}
