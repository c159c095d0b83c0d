/*
 * Lists the image files in the device's media store in a grid and lets the user toggle them into a
 * selection capped at a maximum count. Two lists are the shared state. imagePaths is filled once
 * in onCreate, and each tap toggles that cell's path in selected. The adapter redraws every cell
 * from both lists, laying a tinted overlay over chosen ones. The title's right button shows the
 * running count, and clicking it returns the selection in tap order.
 */
package com.lorvivia.zjh.ui.widgets.imageselect;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to EXTRA_MAX_SELECT_COUNT (default 9) images from the device's media store, newest
 * first. "完成" returns RESULT_OK with the chosen files' paths (ArrayList<String>) under
 * EXTRA_SELECTED_IMAGES.
 */
public class MultiSelectImageActivity extends BaseActivity {
    public static final String EXTRA_MAX_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECTED_IMAGES = "selected_images";

    /**
     * Paths in query order, newest modification first, keeping only files that still exist. Grid
     * positions index straight into this list.
     */
    private final List<String> imagePaths = new ArrayList<>();
    /**
     * Kept in tap order. It never holds duplicates because toggle removes a path that is already
     * present. It is an ArrayList because putStringArrayListExtra requires one.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private ImageAdapter adapter;

    @Override
    protected int getContentRes() {
        return R.layout.activity_multi_select_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 9 when the extra is absent. A count of 0 or less would refuse every tap with
        // the toast.
        maxCount = getIntent().getIntExtra(EXTRA_MAX_SELECT_COUNT, 9);
        GridView gridView = (GridView) findViewById(R.id.gv_multi_select_image);
        // The adapter must exist before loadImages, which calls notifyDataSetChanged on it.
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(imagePaths.get(position));
            }
        });
        loadImages();
        // Called here so the button appears with "0/9" (for the default) before any tap.
        updateTitle();
    }

    private void loadImages() {
        // Only the DATA column, the file path, is read. A null selection means every image row,
        // sorted by modification date descending.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // The query can return null, leaving the grid empty.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Skips rows whose file is gone, so stale media entries do not show up as broken
                // cells.
                if (path != null && new File(path).exists()) {
                    imagePaths.add(path);
                }
            }
        } finally {
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    private void toggle(String path) {
        // Tapping a selected path always removes it, even at the cap. Adding at the cap is refused
        // with the toast and nothing is redrawn. For example, with max 9 and 9 chosen, a tenth tap
        // is refused, while tapping a chosen cell drops the count to 8.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    private void updateTitle() {
        mTitleBuilder.setTitleText("选择图片");
        // Rebuilt on every change because the label carries the count. The click handler reads
        // selected when clicked, so it returns whatever is chosen then, even an empty list, with
        // RESULT_OK.
        mTitleBuilder.setRightButton("完成(" + selected.size() + "/" + maxCount + ")", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        }, true);
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public String getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are. Child 0 is the image and child 1 the overlay,
            // and getView depends on that order.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                // The height is fixed when a cell is created: a third of the grid's width, for
                // example 360 px for a 1080 px grid. Before layout the width is 0, so 100 dp is
                // used instead, which is 300 px at density 3.
                int size = parent.getWidth() > 0 ? parent.getWidth() / 3
                        : (int) (100 * getResources().getDisplayMetrics().density);
                cell = new FrameLayout(MultiSelectImageActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView image = new ImageView(MultiSelectImageActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                View mark = new View(MultiSelectImageActivity.this);
                // Half-transparent tint. It is drawn above the image because it is added second.
                mark.setBackgroundColor(Color.argb(0x80, 0x14, 0xC9, 0xCC));
                cell.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            String path = getItem(position);
            ImageLoaderUtils.loadPlain(ImageLoaderUtils.Scheme.FILE.addPrefix(path), (ImageView) cell.getChildAt(0));
            // Set on every bind because a recycled cell still carries the previous path's state.
            cell.getChildAt(1).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
