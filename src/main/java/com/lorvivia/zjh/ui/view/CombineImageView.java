/*
 * Builds and shows one composite picture from up to four image URLs, cached as a JPEG file named
 * by a hash of the category id and the URLs. setImageUrls first looks for that file and loads it
 * if it exists. Otherwise it shows a background colour and starts a CombineTask. The task reads
 * the slice layout for the image count from a raw properties resource, loads and crops each image
 * into a shared map, and draws the pieces onto a 200x200 canvas. It then saves the canvas and,
 * back on the main thread, shows the file only if it still matches the latest request.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.security.hash.StringHasher;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.BitmapUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.RawPropertiesUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Desc: 拼合图片View
 */
public class CombineImageView extends ImageView {
    /**
     * These fields are shared between the view and its running CombineTask. The task keeps its
     * own copies taken when it is created, and each call to setImageUrls that starts a task
     * replaces latch, bitmaps and fileName.
     */
    private CountDownLatch latch;
    private int imageCount;
    private Map<Integer, Bitmap> bitmaps = null;
    private List<String> imageUrls;
    private String saveDir = AppConstants.FilePaths.imageCacheDir;
    private String fileName;

    public CombineImageView(Context context) {
        this(context, null);
    }

    public CombineImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Concatenates the category id with every URL in list order and hashes the result. The same id
     * and list always map to the same cache file, for example id 7 with ["a","b"] hashes "7ab".
     * All URLs count, including any past the fourth, and reordering the URLs gives a different
     * file.
     */
    private String buildFileName(long categoryId, List<String> imageUrls) {
        StringBuilder builder = new StringBuilder();
        builder.append(categoryId);
        for (String url : imageUrls) {
            builder.append(url);
        }
        return new StringHasher().hash(builder.toString());
    }

    /**
     * 加载一共所需加载的图像的配置
     */
    private List<BitmapBean> loadSlices(int sliceCount) {
        // Looks up the property named by the slice count, such as "3", in R.raw.imagesize. An
        // empty or missing value yields an empty list, so no image gets a slice and the composite
        // stays white.
        List<BitmapBean> result = new ArrayList<>();
        String content = RawPropertiesUtils.readRawProperty(getContext(), String.valueOf(sliceCount),
                R.raw.imagesize);
        if (TextUtils.isEmpty(content)) return result;

        // Entries are separated by ';' and each must hold at least four comma-separated floats in
        // the order x, y, width and height. For example "0,0,100,200;100,0,100,100" yields two
        // slices.
        String[] configs = content.split(";");
        for (String config : configs) {
            String[] bounds = config.split(",");
            BitmapBean information = new BitmapBean();
            information.setX(Float.valueOf(bounds[0]));
            information.setY(Float.valueOf(bounds[1]));
            information.setWidth(Float.valueOf(bounds[2]));
            information.setHeight(Float.valueOf(bounds[3]));
            result.add(information);
        }
        return result;
    }

    public void setImageUrls(long categoryId, List<String> imageUrls) {
        // Null or empty input returns early, so the view keeps whatever it showed before.
        if (imageUrls == null || imageUrls.size() <= 0) return;

        this.imageUrls = imageUrls;
        // At most four images are combined, so six URLs load only the first four while the file
        // name still hashes all six.
        this.imageCount = imageUrls.size() > 4 ? 4 : imageUrls.size();
        fileName = buildFileName(categoryId, this.imageUrls);

        String targetPath = saveDir + File.separator + fileName;
        // A cache hit skips the task entirely and still updates fileName, so any older task still
        // running sees the mismatch and will not overwrite this image.
        if (new File(targetPath).exists()) {
            ImageLoaderUtils.loadWithPlaceholder(ImageLoaderUtils.Scheme.FILE.addPrefix(targetPath),
                    this, R.color.report_bg_color);
        } else {
            setImageResource(R.color.report_bg_color);
            // The latch count equals the number of loaders started, and each loader counts down
            // once.
            latch = new CountDownLatch(this.imageCount);
            // A new map per request keeps bitmaps from an older task out of this one.
            bitmaps = new HashMap<>(4);
            CombineTask imageCombineTask = new CombineTask();
            imageCombineTask.execute();
        }
    }

    /**
     * The field initializers run inside setImageUrls at construction, after latch, bitmaps and
     * fileName were replaced, so the task captures this request's values.
     */
    private class CombineTask extends AsyncTask<Void, Integer, String> {
        private final CountDownLatch taskLatch = latch;
        private final Map<Integer, Bitmap> taskBitmaps = bitmaps;
        private final String taskFileName = fileName;
        private final List<String> taskUrls = imageUrls;
        private final int taskCount = imageCount;
        private List<BitmapBean> taskSlices;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so taskSlices is filled before any loader
            // reads it.
            taskSlices = loadSlices(taskCount);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Loaders run one after another on this background thread, and loader i handles URL i
            // and slice i.
            for (int index = 0; index < taskCount; index++) {
                ImageLoadTask loader = new ImageLoadTask(taskLatch, taskUrls.get(index), index);
                loader.bitmaps = taskBitmaps;
                loader.slices = taskSlices;
                loader.run();
            }

            try {
                // Once every loader has counted down, await returns at once. An interrupt is only
                // logged, and combining then goes on with whatever the map holds.
                taskLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Slice coordinates and sizes from the resource are pixels on this 200x200 canvas, and
            // uncovered areas stay white.
            Bitmap pictureBackground = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(pictureBackground);
            canvas.drawColor(Color.WHITE);

            // The loop follows the slice list, not the image count. A slice with no bitmap stays
            // white, and each drawn bitmap is recycled because nothing reads it afterwards.
            for (int position = 0; position < taskSlices.size(); position++) {
                Bitmap bitmap = taskBitmaps.get(position);
                if (bitmap != null && !bitmap.isRecycled()) {
                    BitmapBean information = taskSlices.get(position);
                    canvas.drawBitmap(bitmap, information.x, information.y, null);
                    canvas.save();
                    canvas.restore();
                    bitmap.recycle();
                }
            }

            try {
                // A save failure returns null, which makes onPostExecute do nothing.
                BitmapUtils.saveBitmapAsJpeg(saveDir, pictureBackground, taskFileName);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return saveDir + File.separator + taskFileName;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The view's fileName equals taskFileName only if no later setImageUrls call changed
            // it. This stops a slow task from replacing a newer image.
            if (result == null || !taskFileName.equals(fileName)) return;
            ImageLoaderUtils.loadWithPlaceholder(ImageLoaderUtils.Scheme.FILE.addPrefix(result),
                    CombineImageView.this, R.color.report_bg_color);
        }
    }

    /**
     * Holds one slice's position and size on the 200x200 canvas. CombineTask reads x and y
     * directly, while the loaders use width and height for cropping.
     */
    public static class BitmapBean {
        private float height;
        private float width;
        private float x;
        private float y;
        private int index = -1;

        public float getHeight() {
            return height;
        }

        public float getWidth() {
            return width;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        @Override
        public String toString() {
            return "BitmapBean{" +
                    "x=" + x +
                    ", y=" + y +
                    ", width=" + width +
                    ", height=" + height +
                    ", index=" + index +
                    '}';
        }
    }

    /**
     * Loads one image into its slot of the task's map and counts the latch down once. The caller
     * sets bitmaps and slices before run.
     */
    private class ImageLoadTask implements Runnable {
        private CountDownLatch latch;
        private Map<Integer, Bitmap> bitmaps;
        private List<BitmapBean> slices;
        private String url;
        private int index;

        public ImageLoadTask(CountDownLatch latch, String url, int index) {
            this.latch = latch;
            this.url = url;
            this.index = index;
        }

        @Override
        public void run() {
            Bitmap loadedImage = ImageLoaderUtils.loadBitmap(getContext(), url, 480, 480);
            // A null load is replaced with a 200x200 tile in the background colour, so every slice
            // can still be filled.
            if (loadedImage == null) {
                loadedImage = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(loadedImage);
                canvas.drawColor(ContextCompat.getColor(getContext(), R.color.report_bg_color));
            }

            // If the layout has fewer slices than images, the extra image is dropped, but the
            // latch is still counted down below.
            if (slices.size() > index) {
                // extractThumbnail scales and centre-crops to the slice's exact size, with float
                // sizes truncated to ints, so 99.9 becomes 99.
                bitmaps.put(index, ThumbnailUtils.extractThumbnail(loadedImage,
                        (int) slices.get(index).getWidth(), (int) slices.get(index).getHeight()));
            }
            latch.countDown();
        }
    }
}
