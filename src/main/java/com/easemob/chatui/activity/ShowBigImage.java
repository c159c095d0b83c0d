package com.easemob.chatui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;

/**
 * A chat image full size: the local file "uri". An image that is only on the chat's file server
 * ("secret", "remotepath") can't be fetched here, so the placeholder shows. A tap closes it.
 */
public class ShowBigImage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBuilder.setTitleBarMode(View.GONE);

        ImageView image = (ImageView) findViewById(R.id.image);
        Uri uri = getIntent().getParcelableExtra("uri");
        Bitmap bitmap = uri == null || uri.getPath() == null ? null : BitmapFactory.decodeFile(uri.getPath());
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setImageResource(R.drawable.default_image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_show_big_image;
    }
}
