/*
 * Shows a fixed-width grid of image thumbnails that can end with an upload tile. Tapping that tile
 * opens a two-option dialog: one option asks for camera permission and launches the camera, the
 * other asks for storage permission and launches a multi-image picker, each for a result. Tapping
 * a thumbnail opens one of three full-screen viewers. Images live in the items list as ImageItem
 * entries holding a file path, drawable id or URL, which ImageAdapter renders in list order. The
 * add methods insert before the upload tile, drop the tile once the list exceeds maxSelectCount,
 * and schedule a single delayed refresh through the handler.
 */
package com.lorvivia.zjh.ui.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.property.EditImageViewActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.ImagePagerActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.ImagePagerDeleteableActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.SelectDialog;
import com.lorvivia.zjh.utils.ImageLoaderUtils.Scheme;
import com.lorvivia.zjh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.BitmapUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;

/**
 * 选择图片
 */
public class PhotoSelectView extends GridViewForScrollView {
    public static final String TAG = PhotoSelectView.class.getSimpleName();

    /**
     * These are static, so they are shared by every instance; each init overwrites them from
     * dimension resources, and the adapter reads them for cell size and bitmap scaling.
     */
    public static int columnCount = 4;
    public static int columnWidth, columnHeight, itemSpacing;
    private ImageAdapter adapter = new ImageAdapter();
    /**
     * Display order of the grid; when the add tile is present it is kept as the last element,
     * which the insert methods and getImageUrls rely on.
     */
    private List<ImageItem> items = new ArrayList<ImageItem>();
    /**
     * A single sentinel tile, recognised everywhere by reference rather than by its type or value.
     */
    private ImageItem addButtonItem;
    boolean roundCorners;
    boolean showAddButton;
    public boolean editable = false;
    private boolean deleteable = false;
    /**
     * Set to a new timestamped file each time the camera is launched, so it always names the most
     * recent capture target.
     */
    @Getter private String capturePath;
    /**
     * Upper bound on items including the tile; once the size exceeds it the tile is removed, so
     * with the default 9, adding the ninth image gives 10 entries and the tile disappears.
     */
    private int maxSelectCount = 9;

    public PhotoSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // In the layout editor preview this returns before any resources are read or the adapter
        // is set, so the preview shows an empty grid.
        if(this.isInEditMode()){
            return;
        }

        itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.photo_select_span);
        columnWidth = context.getResources().getDimensionPixelSize(R.dimen.photo_select_width);
        columnHeight = context.getResources().getDimensionPixelSize(R.dimen.photo_select_height);
        LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setColumnWidth(columnWidth);
        setHorizontalSpacing(itemSpacing);
        setVerticalSpacing(itemSpacing);
        setNumColumns(columnCount);
        // NO_STRETCH keeps every column exactly columnWidth wide, so the gaps stay at itemSpacing
        // instead of absorbing spare width.
        setStretchMode(NO_STRETCH);

        addButtonItem = new ImageItem();
        addButtonItem.type = ImageEntityType.RES;
        addButtonItem.value = R.drawable.button_upload;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PhotoSelectView);
        // Both attributes default to true when absent.
        showAddButton = a.getBoolean(R.styleable.PhotoSelectView_showAddButton, true);
        roundCorners = a.getBoolean(R.styleable.PhotoSelectView_roundCorners, true);
        a.recycle();

        // The tile is added before anything else, so later inserts at size() - 1 land in front of
        // it and it stays last.
        if (showAddButton) {
            items.add(addButtonItem);
        }
        setAdapter(adapter);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setDeleteable(boolean deleteable) {
        this.deleteable = deleteable;
    }

    /**
     * Positions map straight to indexes in items; getItem and getItemId return fixed values, so
     * anything needing the entry must read items itself.
     */
    public class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            ImageView imageView;
            if (convertView == null) {
                imageView = createImageView();
            } else {
                // Recycled views always came from createImageView, so the cast holds for views
                // this adapter produced.
                imageView = (ImageView) convertView;
            }
            ImageItem image = items.get(position);
            if (image != null) {
                ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + image.type);
                // A recycled view may still have an earlier load in flight; cancelling first stops
                // that older image from arriving on top of the one being bound now.
                ImageLoaderUtils.cancelLoad(imageView);
                switch (image.type) {
                    case FILE:
                        loadLocalImage(imageView, image);
                        break;
                    case HTTP:
                        Object path = image.value;
                        // A null URL is passed on as an empty string rather than null.
                        ImageLoaderUtils.loadPlain(path == null ? "" : path.toString(), imageView);
                        break;
                    case RES:
                        setResImage(imageView, image);
                        break;
                    default:
                        break;
                }
            }
            imageView.setOnClickListener(null);

            // Reference comparison against the sentinel picks the click action, so a RES item that
            // is not the sentinel still opens the viewer.
            if (items.get(position) == addButtonItem) {
                imageView.setOnClickListener(new OnClickListener() {
                	@Override
                    public void onClick(View v) {
                        Context context = getContext();
                        // The dialog needs a BaseActivity for its permission prompts; under any
                        // other context a tap on the tile does nothing.
                        if (context instanceof BaseActivity) {
                            showSelectDialog((BaseActivity) context);
                        }
                    }
                });
            } else {
                imageView.setOnClickListener(new OnClickListener() {
                	@Override
                    public void onClick(View v) {
                        // The position doubles as the viewer's start index, which lines up because
                        // the tile is last and getImageUrls leaves it out.
                        openImagePager(position, getImageUrls());
                    }
                });
            }
            return imageView;
        }

        private void setResImage(ImageView imageView, ImageItem image) {
            imageView.setImageResource((int) image.value);
        }

        private void loadLocalImage(ImageView imageView, ImageItem image) {
            Object path = image.value;
            if (path != null) {
                // The bitmap is scaled toward the cell size held in the shared static fields.
                Bitmap bm = BitmapUtils.loadBitmapScaled(path.toString(), columnWidth, columnHeight, 30);
                imageView.setImageDrawable(new BitmapDrawable(bm));
            }
        }

        public ImageView createImageView() {
            ImageView imageView;

            // The shape is fixed when the view is created, so recycled views keep the shape chosen
            // by roundCorners.
            if (roundCorners) {
                CasualRoundCornerImageView roundCornerImageView = new CasualRoundCornerImageView(getContext());
                imageView = roundCornerImageView;
                roundCornerImageView.setAngle(true, true, true, true);
                roundCornerImageView.setRectAdius(5f);
            } else {
                imageView = new ImageView(getContext());
            }
            // The cell size matches the column width given to the grid in init, so cells fill
            // their columns exactly.
            LayoutParams layoutParams = new AbsListView.LayoutParams(columnWidth, columnHeight);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(layoutParams);
            return imageView;
        }
    }

    public static class ImageItem {
        public ImageEntityType type;
        /**
         * File path for FILE, drawable resource id for RES, URL for HTTP
         */
        public Object value;
    }

    public static enum ImageEntityType {
        FILE, RES, HTTP
    }

    /**
     * Returns raw values in display order, skipping the tile and null entries and adding no scheme
     * prefix: [file a, url b, tile] gives ["a", "b"], unlike getImageUrls.
     */
    public ArrayList<String> getImagePathList() {
        ArrayList<String> imagePathList = new ArrayList<>();
        for (ImageItem item : items) {
            if (item == null || item.value == null)
                continue;
            if (item != addButtonItem) {
                imagePathList.add(item.value.toString());
            }
        }
        return imagePathList;
    }

    /**
     * Accepts a local file path; with [A, tile] the new entry is inserted at index 1, giving [A,
     * new, tile].
     */
    public void addFileImage(String path) {
        ImageItem imageEntity = new ImageItem();
        imageEntity.type = ImageEntityType.FILE;
        imageEntity.value = path;
        // Inserts just before the add tile, which keeps it at the end; without the tile the image
        // is appended.
        items.add(items.contains(addButtonItem) ? items.size() - 1 : items.size(), imageEntity);

        // This only hides the tile; unlike addHttpImages, later calls still append images after
        // the tile is gone.
        if (items.size() > maxSelectCount) {
            items.remove(addButtonItem);
        }
        // Using a single message id with a 20 ms delay folds a burst of additions into one
        // notifyDataSetChanged.
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, 20);
        }
    }

    /**
     * Null URLs are skipped. With the tile shown and maxSelectCount 9, twelve URLs into [tile]
     * keep nine: the ninth insert makes 10 entries, the tile is removed, and the next pass breaks.
     * Without the tile, every URL is appended with no limit.
     */
    public void addHttpImages(List<String> strings) {
        if (strings != null) {
            for (int i = 0, size = strings.size(); i < size; i++) {
                String path = strings.get(i);
                if (path == null) continue;
                ImageItem imageEntity = new ImageItem();
                imageEntity.type = ImageEntityType.HTTP;
                imageEntity.value = path;
                if (showAddButton) {
                    if (!items.contains(addButtonItem)) break;
                    items.add(items.size() - 1, imageEntity);
                    if (items.size() > maxSelectCount) {
                        items.remove(addButtonItem);
                    }
                } else {
                    items.add(items.size(), imageEntity);
                }
            }
        }
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, 20);
        }
    }

    /**
     * Clears every entry, including file images, before loading the given URLs behind a fresh
     * tile.
     */
    public void setImages(List<String> strings){
        items.clear();
        if (showAddButton) {
            items.add(addButtonItem);
        }
        addHttpImages(strings);
    }


    /**
     * Handler(Callback) binds to the looper of the thread that constructs the view, so the refresh
     * runs on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            return true;
        }
    });

    /**
     * 显示选择弹窗
     */
    public void showSelectDialog(final BaseActivity activity) {
        final SelectDialog dialog = new SelectDialog(activity);
        // This local list of dialog labels shadows the items field inside this method.
        List<String> items = new ArrayList<String>();
        items.add(getContext().getString(R.string.take_photo));
        items.add(getContext().getString(R.string.select_from_gallery));
        dialog.setItems(items);
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shared holder so the permission callbacks can assign the intent
                final Intent[] intent = new Intent[1];
                switch (position) {
                    case 0:
                        // Position 0 is the camera option. A confirm dialog explains the request
                        // first, and only its onSelected starts the permission request.
                        activity.showConfirmDialog("权限提示", "相机功能需要相机权限，请您允许!", new ISimpleDialogListener() {
                            @Override
                            public void onSelected(int i) {
                                AndPermission.with(activity)
                                        .permission(Manifest.permission.CAMERA)
                                        .rationale((context, permissions, executor) -> {
                                            executor.execute();
                                        })
                                        .onGranted(new Action() {
                                            @Override
                                            public void onAction(List<String> data) {
                                                dialog.dismiss();
                                                // The camera is launched only while external storage
                                                // is mounted; otherwise a toast is shown and the
                                                // dialog has already been dismissed.
                                                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                                    intent[0] = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                    File tempDir = new File(AppConstants.FilePaths.captureDir);
                                                    if (!tempDir.exists()) {
                                                        tempDir.mkdirs();
                                                    }
                                                    capturePath = tempDir + "/" + "IMG_" + System.currentTimeMillis() + ".jpg";
                                                    // EXTRA_OUTPUT tells the camera to write the full
                                                    // image to capturePath; the result goes to the
                                                    // hosting activity with request code 34121.
                                                    intent[0].putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
                                                    intent[0].putExtra("orientation", 0);
                                                    ((Activity) getContext()).startActivityForResult(intent[0], 34121);
                                                } else {
                                                    ToastUtils.showResToast(getContext(), R.string.please_confirm_sdcard);
                                                }
                                            }
                                        })
                                        .onDenied(new Action() {
                                            @Override
                                            public void onAction(List<String> data) {
                                                // Once the user has permanently refused, a settings
                                                // shortcut is offered; a plain refusal only gets an
                                                // informational alert.
                                                if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                                                    activity.showConfirmDialog("权限提示", "需要相机，否则无法使用！请到设置界面打开!", new ISimpleDialogListener() {
                                                        @Override
                                                        public void onSelected(int i) {
                                                            AndPermission.permissionSetting(activity).execute();
                                                        }

                                                        @Override
                                                        public void onCanceled(int i) {
                                                        }
                                                    });
                                                }
                                                else {
                                                    activity.showAlertDialog("权限提示", "需要相机权限，否则无法使用！", new ISimpleDialogListener() {
                                                        @Override
                                                        public void onSelected(int i) {
                                                        }

                                                        @Override
                                                        public void onCanceled(int i) {
                                                        }
                                                    });
                                                }
                                            }
                                        })
                                        .start();
                            }

                            @Override
                            public void onCanceled(int i) {
                            }
                        });

                        break;
                    case 1:
                        // Position 1 asks for both storage permissions in one request, after the
                        // same confirm-first step as the camera option.
                        activity.showConfirmDialog("权限提示", "选择图片功能需要存储权限，请您允许!", new ISimpleDialogListener() {
                            @Override
                            public void onSelected(int i) {
                                AndPermission.with(activity)
                                        .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .rationale((context, permissions, executor) -> {
                                            executor.execute();
                                        })
                                        .onGranted(new Action() {
                                            @Override
                                            public void onAction(List<String> data) {
                                                dialog.dismiss();
                                                intent[0] = new Intent(getContext(), MultiSelectImageActivity.class);
                                                // The picker limit is the free room: max 9 with 6
                                                // images already gives 3. If setMaxSelectCount
                                                // lowered the cap below the current count, the value
                                                // is negative and no limit extra is sent.
                                                int remainingCount = maxSelectCount - getImagePathList().size();
                                                if (remainingCount >= 0) {
                                                    intent[0].putExtra(MultiSelectImageActivity.EXTRA_MAX_SELECT_COUNT, remainingCount);
                                                }
                                                ((Activity) getContext()).startActivityForResult(intent[0], 34658);
                                            }
                                        })
                                        .onDenied(new Action() {
                                            @Override
                                            public void onAction(List<String> data) {
                                                // The denied path launches the picker in the same
                                                // way and with the same limit as the granted path.
                                                dialog.dismiss();
                                                intent[0] = new Intent(getContext(), MultiSelectImageActivity.class);
                                                int remainingCount = maxSelectCount - getImagePathList().size();
                                                if (remainingCount >= 0) {
                                                    intent[0].putExtra(MultiSelectImageActivity.EXTRA_MAX_SELECT_COUNT, remainingCount);
                                                }
                                                ((Activity) getContext()).startActivityForResult(intent[0], 34658);
                                                if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                                                }
                                            }
                                        })
                                        .start();
                            }

                            @Override
                            public void onCanceled(int i) {
                            }
                        });

                        break;
                }
            }
        });
        dialog.show();
    }

    private String[] getImageUrls() {
        // Leaves out the tile on the assumption that it is the last entry; entries with missing
        // data leave null slots, so indexes stay aligned with grid positions.
        int size = items.contains(addButtonItem) ? items.size() - 1 : items.size();
        String[] s = new String[size];
        for (int i = 0; i < size; i++) {
            ImageItem entity = items.get(i);
            if (entity == null || entity.type == null || entity.value == null)
                continue;
            switch (entity.type) {
                case FILE:
                    // Local files and drawables get scheme prefixes so the viewers can load every
                    // entry through the URL-based image loader.
                    s[i] = Scheme.FILE.addPrefix(entity.value.toString());
                    break;
                case RES:
                    s[i] = Scheme.DRAWABLE.addPrefix(entity.value.toString());
                    break;
                case HTTP:
                    s[i] = entity.value.toString();
                    break;
            }
        }
        return s;
    }

    private void openImagePager(int startInx, String[] imageUrls) {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Editable takes precedence over deleteable; both of those launch for a result with
            // request code 5 and pass an ArrayList, while the plain viewer gets a String array and
            // returns nothing.
            if (editable) {
                Intent intent = new Intent(activity, EditImageViewActivity.class);
                List<String> list = new ArrayList<>(Arrays.asList(imageUrls));
                intent.putStringArrayListExtra("image_urls_edit", new ArrayList<>(list));
                intent.putExtra("image_index", startInx);
                activity.startActivityForResult(intent, 5);
            } else if (deleteable) {
                Intent intent = new Intent(activity, ImagePagerDeleteableActivity.class);
                List<String> list = new ArrayList<>(Arrays.asList(imageUrls));
                intent.putStringArrayListExtra("image_urls_edit", new ArrayList<>(list));
                intent.putExtra("image_index", startInx);
                activity.startActivityForResult(intent, 5);
            } else {
                Intent intent = new Intent(activity, ImagePagerActivity.class);
                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("image_index", startInx);
                activity.startActivity(intent);
            }
        }
    }

    public void setMaxSelectCount(int count) {
        // The current items are not rechecked; the new cap applies at the next insert or picker
        // launch.
        this.maxSelectCount = count;
    }
}
