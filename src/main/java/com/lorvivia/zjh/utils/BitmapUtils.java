package com.lorvivia.zjh.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片解码、压缩与保存. Paths may carry a "file://" prefix.
 */
public class BitmapUtils {

    private static final int JPEG_QUALITY = 90;

    public static Bitmap decodeResource(Context context, int drawableRes) {
        return BitmapFactory.decodeResource(context.getResources(), drawableRes);
    }

    /** The whole image, or null when it can't be decoded. */
    public static Bitmap loadImage(String path) {
        return decodeFile(stripScheme(path), 1);
    }

    public static Bitmap loadCompressedBitmap(String path) {
        // Covers 480 x 800 and keeps the JPEG to at most 100 KB.
        return loadBitmapScaled(path, 480, 800, 100);
    }

    public static Bitmap loadBitmapFitScreen(Activity activity, String path) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        path = stripScheme(path);
        // Only reduces by sample size to cover the display's pixel size; there is no JPEG pass, so
        // quality is kept.
        return decodeFile(path, sampleSize(path, metrics.widthPixels, metrics.heightPixels));
    }

    /**
     * Decodes the image at the largest power-of-two reduction that still covers width x height,
     * then lowers its JPEG quality until it takes at most maxKb. Null when it can't be decoded.
     */
    public static Bitmap loadBitmapScaled(String path, int width, int height, int maxKb) {
        path = stripScheme(path);
        Bitmap bitmap = decodeFile(path, sampleSize(path, width, height));
        if (bitmap == null) {
            return null;
        }
        byte[] bytes = compressToJpeg(bitmap, maxKb);
        // The returned image is decoded fresh from the JPEG bytes, so the sampled bitmap is no
        // longer needed. The result is null if those bytes fail to decode.
        bitmap.recycle();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap compressImage(String path, int width, int height, int maxKb) {
        return loadBitmapScaled(path, width, height, maxKb);
    }

    public static Bitmap decodeStreamSafely(InputStream stream) {
        try {
            return BitmapFactory.decodeStream(stream);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /** PNG bytes of the bitmap (WeChat thumbData), recycling it when asked. */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored. The bytes are taken before any
        // recycle.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static void saveBitmap(String dir, Bitmap bitmap, String name) throws IOException {
        saveBitmapAsJpeg(dir, bitmap, name);
    }

    public static void saveBitmapAsJpeg(String dir, Bitmap bitmap, String name) throws IOException {
        // A limit of 0 means a single pass at quality 90.
        writeFile(dir, name, compressToJpeg(bitmap, 0));
    }

    /** Saves the bitmap as JPEG in at most maxKb (or at the lowest quality tried). */
    public static void saveCompressedJpeg(String dir, Bitmap bitmap, String name, int maxKb) throws IOException {
        writeFile(dir, name, compressToJpeg(bitmap, maxKb));
    }

    /** JPEG bytes, quality lowered in steps of 10 until they fit maxKb; 0 means no limit. */
    private static byte[] compressToJpeg(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = JPEG_QUALITY;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // For example, a 250 KB image with maxKb 100 is retried at 80, 70 and so on until it fits.
        // At quality 10 the loop stops, whatever the size.
        while (maxKb > 0 && out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            // Drops the previous attempt's bytes so only the latest encoding is returned.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    private static void writeFile(String dir, String name, byte[] bytes) throws IOException {
        File folder = new File(dir);
        // An existing folder is reused, and a file with the same name is overwritten.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        FileOutputStream out = new FileOutputStream(new File(folder, name));
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static int sampleSize(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions into outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the image, divided by the next sample, still covers both
        // targets. For 4000 x 3000 against 480 x 800 this gives 2, since 3000 / 4 = 750 falls
        // below 800. Non-positive targets or dimensions that couldn't be read leave the sample at
        // 1.
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap decodeFile(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory shrinks each side by this factor.
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String stripScheme(String path) {
        return path != null && path.startsWith("file://") ? path.substring("file://".length()) : path;
    }
}
