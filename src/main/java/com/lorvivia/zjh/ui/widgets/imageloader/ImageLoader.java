package com.lorvivia.zjh.ui.widgets.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Loads images (http/https/file/content/android.resource URLs, or "drawable://" + resource id)
 * into views or bitmaps with Glide, as an ImageLoadConfig says.
 */
public class ImageLoader {
    private static final String DRAWABLE_PREFIX = "drawable://";

    /**
     * Public and reassignable: load and builder() read it at call time, so replacing it changes
     * the defaults of every later call that does not pass its own config.
     */
    public static ImageLoadConfig defaultConfig = new ImageLoadConfig.Builder().build();

    /**
     * Application context of the last load, for getCacheFile.
     */
    private static Context appContext;

    /**
     * Seeds a builder from whatever defaultConfig holds now, so callers only set what differs from
     * the defaults.
     */
    public static ImageLoadConfig.Builder builder() {
        return ImageLoadConfig.builderFrom(defaultConfig);
    }

    public static void clear(ImageView imageView) {
        Glide.clear(imageView);
    }

    public static void load(ImageView imageView, String url) {
        loadWithConfig(imageView, url, defaultConfig);
    }

    public static void loadWithConfig(ImageView imageView, String url, ImageLoadConfig config) {
        loadWithListener(imageView, url, config, null);
    }

    public static void loadWithListener(ImageView imageView, String url, ImageLoadConfig config, final LoadListener listener) {
        Context context = imageView.getContext();
        // Refreshed on each load so that getCacheFile has a context. The application context is
        // kept instead of the view's, so the static field never holds an activity.
        appContext = context.getApplicationContext();
        Object model = toModel(url);
        // Both branches apply the same options in the same order. This branch decodes to a Bitmap
        // and has no crossFade call, so with crossFade set the request keeps Glide's default
        // animation for bitmaps.
        if (config.asBitmap) {
            BitmapRequestBuilder<Object, Bitmap> request = Glide.with(context).load(model).asBitmap()
                    .diskCacheStrategy(toStrategy(config.diskCacheStrategy))
                    .priority(toPriority(config.loadPriority));
            // A resource id of 0 means unset for both placeholder and error, since 0 is never a
            // valid resource id.
            if (config.placeholderResId != 0) {
                request.placeholder(config.placeholderResId);
            }
            if (config.errorResId != 0) {
                request.error(config.errorResId);
            }
            // A factor such as 0.1 first shows a copy at a tenth of the target size while the full
            // image loads. A factor of 0 or less skips the thumbnail.
            if (config.thumbnailSizeFactor > 0) {
                request.thumbnail(config.thumbnailSizeFactor);
            }
            // Circle takes precedence over scale type. centerCrop is added only when
            // originSrcScaleType is false and imageScaleType is SCALE_CENTER_CROP. In every other
            // case the ImageView's own scale type decides the fit.
            if (config.isCircle) {
                request.transform(new CircleTransform(context));
            } else if (!config.originSrcScaleType && config.imageScaleType == ImageLoadConfig.SCALE_CENTER_CROP) {
                request.centerCrop();
            }
            if (!config.crossFade) {
                request.dontAnimate();
            }
            if (listener != null) {
                // Returning false from both callbacks lets Glide carry on as usual, putting the
                // error drawable or the image into the view. The listener is told only afterwards
                // and gets neither the exception nor the image.
                request.listener(new RequestListener<Object, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        listener.onError();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        listener.onSuccess();
                        return false;
                    }
                });
            }
            // Returns early so the drawable request below is not also started into the same view.
            request.into(imageView);
            return;
        }
        DrawableRequestBuilder<Object> request = Glide.with(context).load(model)
                .diskCacheStrategy(toStrategy(config.diskCacheStrategy))
                .priority(toPriority(config.loadPriority));
        if (config.placeholderResId != 0) {
            request.placeholder(config.placeholderResId);
        }
        if (config.errorResId != 0) {
            request.error(config.errorResId);
        }
        if (config.thumbnailSizeFactor > 0) {
            request.thumbnail(config.thumbnailSizeFactor);
        }
        if (config.isCircle) {
            request.transform(new CircleTransform(context));
        } else if (!config.originSrcScaleType && config.imageScaleType == ImageLoadConfig.SCALE_CENTER_CROP) {
            request.centerCrop();
        }
        // Only drawable requests get an explicit crossFade. When crossFade is off, dontAnimate
        // makes the image appear at once.
        if (config.crossFade) {
            request.crossFade();
        } else {
            request.dontAnimate();
        }
        if (listener != null) {
            request.listener(new RequestListener<Object, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                    listener.onError();
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    listener.onSuccess();
                    return false;
                }
            });
        }
        request.into(imageView);
    }

    /**
     * Loads the image as a bitmap at its own size and hands it to the callback on the main thread.
     */
    public static void loadBitmap(Context context, String url, final BitmapCallback callback) {
        appContext = context.getApplicationContext();
        // SimpleTarget's no-argument constructor asks for the original size. Glide calls both
        // methods on the main thread, and failures reach the callback without the exception.
        Glide.with(context).load(toModel(url)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                callback.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                callback.onError();
            }
        });
    }

    /**
     * Loads the image as a bitmap of the given size and waits for it; null when it fails.
     */
    public static Bitmap loadBitmapSync(final Context context, final String url, final int width, final int height) {
        appContext = context.getApplicationContext();
        // The caller still blocks until the bitmap is ready. Any failure comes back as null, and
        // so does an interrupt while waiting.
        return waitInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                // Uses appContext so the request follows the application's lifecycle rather than
                // an activity's.
                return Glide.with(appContext).load(toModel(url)).asBitmap().into(width, height).get();
            }
        });
    }

    /**
     * The file Glide keeps for the URL's source image (fetched first if not on disk yet); null
     * when it can't be had or nothing has been loaded yet to give a context.
     */
    public static File getCacheFile(final String url) {
        // Null until some load has stored a context.
        if (appContext == null) {
            return null;
        }
        return waitInBackground(new Callable<File>() {
            @Override
            public File call() throws Exception {
                // downloadOnly at SIZE_ORIGINAL fetches the source image into Glide's disk cache
                // if needed and returns that cached file.
                return Glide.with(appContext).load(toModel(url)).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            }
        });
    }

    /**
     * Glide's blocking get() must not run on the main thread, so the work runs on a thread of its
     * own while the caller waits.
     */
    private static <T> T waitInBackground(Callable<T> work) {
        // Each call starts a new thread. task.get blocks the calling thread until the work ends.
        // An exception from the work arrives wrapped in ExecutionException and, like an interrupt,
        // is turned into null.
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task, "ImageLoader").start();
        try {
            return task.get();
        } catch (Exception e) {
            return null;
        }
    }

    private static Object toModel(String url) {
        if (url != null && url.startsWith(DRAWABLE_PREFIX)) {
            try {
                return Integer.valueOf(url.substring(DRAWABLE_PREFIX.length()));
            } catch (NumberFormatException e) {
                return url;
            }
        }
        // A null URL is passed on as an empty string, so the model is never null.
        return url == null ? "" : url;
    }

    private static DiskCacheStrategy toStrategy(ImageLoadConfig.DiskCache diskCache) {
        // Only RESULT caches just the transformed output. Every other value, null included, caches
        // both source and result.
        return diskCache == ImageLoadConfig.DiskCache.RESULT ? DiskCacheStrategy.RESULT : DiskCacheStrategy.ALL;
    }

    private static Priority toPriority(ImageLoadConfig.LoadPriority priority) {
        // Only IMMEDIATE maps to Glide's IMMEDIATE. Every other value, null included, loads at
        // NORMAL priority.
        return priority == ImageLoadConfig.LoadPriority.IMMEDIATE ? Priority.IMMEDIATE : Priority.NORMAL;
    }

    /**
     * Crops the image to the largest centred circle.
     */
    private static class CircleTransform extends BitmapTransformation {
        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // For a 200×120 target, size is 120. The source is centre-cropped to 120×120, then a
            // circle of radius 60 centred at (60, 60) is filled with a shader of that square, so
            // the corners are left undrawn.
            int size = Math.min(outWidth, outHeight);
            Bitmap square = TransformationUtils.centerCrop(pool.get(size, size, Bitmap.Config.ARGB_8888), toTransform, size, size);
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            // The pool returns null when it holds no bitmap of this size and config.
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache keys for transformed results. If the drawing
            // changes, the id must change too, or cached output from the old drawing is reused.
            return "com.lorvivia.zjh.ImageLoader.CircleTransform";
        }
    }

    /**
     * Receives loadBitmap's outcome. onError carries no detail about the failure.
     */
    public interface BitmapCallback {
        void onLoaded(Bitmap bitmap);

        void onError();
    }

    /**
     * Told when a loadWithListener request ends, after Glide has already put the image or the
     * error drawable into the view.
     */
    public interface LoadListener {
        void onSuccess();

        void onError();
    }
}
