/*
 * Queries the media store for the paths of external images, newest first, fills a grid with them
 * and turns a tapped picture into a small JPEG portrait file. loadImagePaths runs in onCreate
 * before the adapter is set, so the grid's count is final from the start. A tap passes the path to
 * choose, which decodes it scaled to PORTRAIT_SIZE, writes it to the temporary portrait path and
 * returns that path with RESULT_OK.
 */
package com.lorvivia.zjh.ui.activity.user;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.BitmapUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures, newest first, for choosing a portrait (UserDetailActivity, request 5).
 * The chosen picture is scaled down into UserDetailActivity.TEMP_PORTRAIT_PATH, which the caller
 * previews, and that file's path goes back as "pic" for the upload.
 */
public class ShowImageActivity extends BaseActivity {
    /**
     * Target width and height in pixels passed to BitmapUtils.loadBitmapScaled when decoding the
     * chosen picture.
     */
    private static final int PORTRAIT_SIZE = 320;

    private final List<String> imagePaths = new ArrayList<>();

    @Override
    protected int getContentRes() {
        return R.layout.activity_show_image;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.select_from_gallery);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadImagePaths();
        GridView gridView = (GridView) findViewById(R.id.grid_images);
        gridView.setEmptyView(findViewById(R.id.grid_images_empty));
        gridView.setAdapter(new ImageAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(imagePaths.get(position));
            }
        });
    }

    private void loadImagePaths() {
        // Only the DATA column is requested, so column 0 of each row is the file path read below;
        // DATE_ADDED DESC puts the newest picture first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves imagePaths empty, and the grid then shows its empty view.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                imagePaths.add(cursor.getString(0));
            }
        } finally {
            // Closed in finally so an exception while reading still releases the cursor.
            cursor.close();
        }
    }

    private void choose(String path) {
        Bitmap bitmap = BitmapUtils.loadBitmapScaled(path, PORTRAIT_SIZE, PORTRAIT_SIZE, 200);
        // A file that cannot be decoded keeps the screen open with a toast instead of returning a
        // result.
        if (bitmap == null) {
            ToastUtils.showTextToast(this, getString(R.string.image_unreadable));
            return;
        }
        File portrait = new File(UserDetailActivity.TEMP_PORTRAIT_PATH);
        try {
            // The fixed path is split into folder and file name because saveBitmapAsJpeg takes
            // them separately; on failure no result is set and the screen stays open.
            BitmapUtils.saveBitmapAsJpeg(portrait.getParent(), bitmap, portrait.getName());
        } catch (IOException e) {
            ToastUtils.showTextToast(this, getString(R.string.image_unreadable));
            return;
        }
        Intent data = new Intent();
        data.putExtra("pic", portrait.getPath());
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast needs the root of griditem_show_image to be an ImageView; recycled cells
            // are reused and only given the new file URI.
            ImageView imageView = (ImageView) (convertView != null ? convertView
                    : LayoutInflater.from(ShowImageActivity.this).inflate(R.layout.griditem_show_image, parent, false));
            ImageLoaderUtils.loadPlain(ImageLoaderUtils.Scheme.FILE.addPrefix(imagePaths.get(position)), imageView);
            return imageView;
        }
    }
}
