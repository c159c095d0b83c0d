package com.lorvivia.zjh.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.widgets.imageloader.ImageLoadConfig;
import com.lorvivia.zjh.ui.widgets.imageloader.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.Locale;

/**
 * 图片加载工具类
 *
 */
public class ImageLoaderUtils {
    
    /**
     * Each constant stores its scheme and its prefix with "://" added; UNKNOWN's prefix is just
     * "://".
     */
    public enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");
        private String scheme;
        private String prefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            prefix = scheme + "://";
        }

        private boolean matchesScheme(String uri) {
            return uri.toLowerCase(Locale.US).startsWith(prefix);
        }

        public String removePrefix(String uri) {
            if (!matchesScheme(uri)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
            }
            return uri.substring(prefix.length());
        }

        public String addPrefix(String suri){
            // Prepends without checking, so an address that already has the prefix gets it twice.
            return prefix+suri;
        }
    }

    public static void cancelLoad(ImageView imageView) {
        ImageLoader.clear(imageView);
    }

    public static void loadWithCallback(Context context, String imageUrl, ImageLoader.BitmapCallback callback) {
        imageUrl = toFullUrl(imageUrl);
        ImageLoader.loadBitmap(context, imageUrl, callback);
    }

    public static Bitmap loadBitmap(Context context, String url,int width, int height){
        url = toFullUrl(url);
       return ImageLoader.loadBitmapSync(context,url,width,height);
    }

    /**
     * 补全图片地址
     */
    public static String toFullUrl(String imageUrl){
        // The two-character text '' is treated the same as empty.
        if (TextUtils.isEmpty(imageUrl) || "''".equals(imageUrl)) {
            imageUrl = "";
        } else if (!imageUrl.startsWith("http://")&&
                !imageUrl.startsWith("file://") &&
                !imageUrl.startsWith("drawable://") &&
                !imageUrl.startsWith("https://") &&
                !imageUrl.startsWith("android.resource://") &&
                !imageUrl.startsWith("content://")) {
            // Example: "img/a.jpg" becomes host + "/" + "img/a.jpg", while "/img/a.jpg" is
            // appended as is, so the slash is not doubled.
            if (!imageUrl.startsWith("/")) {
                imageUrl = "https://api.community.example" + File.separator + imageUrl;
            } else {
                imageUrl = "https://api.community.example" + imageUrl;
            }
        }
        return imageUrl;
    }

    public static void loadFullSize(String url,ImageView imageView, ImageLoader.LoadListener listener){
        url = toFullUrl(url);
        ImageLoadConfig mImageLoadConfig = ImageLoader.builder()
                .thumbnailSizeFactor(0.1f)
                .imageScaleType(ImageLoadConfig.SCALE_CENTER_CROP)
                .build();
        // Every "_thumb" is removed so the full image is requested; for example, "a_thumb.jpg"
        // becomes "a.jpg".
        ImageLoader.loadWithListener(imageView, !TextUtils.isEmpty(url) && url.contains("_thumb") ? url.replace("_thumb","") : url, mImageLoadConfig, listener);
    }

    public static void loadPlain(String url,ImageView imageView){
        url = toFullUrl(url);
        ImageLoader.load(imageView,url);
    }

    public static void loadWithPlaceholder(String url,ImageView imageView,int placeholderRes){
        url = toFullUrl(url);
        // The same resource serves as both placeholder and error image.
        ImageLoadConfig imageLoadConfig = ImageLoadConfig.builderFrom(ImageLoader.defaultConfig)
                .placeholderResId(placeholderRes)
                .errorResId(placeholderRes).build();
        ImageLoader.loadWithConfig(imageView,url,imageLoadConfig);
    }

    public static void loadWithPlaceholderAndError(String url,ImageView imageView,int placeholderRes,int errorRes){
        ImageLoadConfig imageLoadConfig = null;
        // A resource id of 0 means that one is not set.
        if(placeholderRes == 0) {
            imageLoadConfig = ImageLoadConfig.builderFrom(ImageLoader.defaultConfig)
                    .errorResId(errorRes).build();
        }else if(errorRes == 0){
            imageLoadConfig = ImageLoadConfig.builderFrom(ImageLoader.defaultConfig)
                    .placeholderResId(placeholderRes).build();
        }else{
            imageLoadConfig = ImageLoadConfig.builderFrom(ImageLoader.defaultConfig)
                    .placeholderResId(placeholderRes)
                    .errorResId(errorRes).build();
        }
        // The address is normalised only here, after the config is chosen.
        ImageLoader.loadWithConfig(imageView,toFullUrl(url),imageLoadConfig);
    }

    public static void loadWithConfig(String url, ImageView imageView,ImageLoadConfig imageLoadConfig){
        ImageLoader.loadWithConfig(imageView,toFullUrl(url),imageLoadConfig);
    }

    public static void loadCircle(String url, ImageView imageView, int placeholderRes) {
        // Starts from the default config and adds a circle crop with center-crop scaling, using
        // placeholderRes for both the placeholder and the error image.
        ImageLoadConfig imageLoadConfig = ImageLoadConfig.builderFrom(ImageLoader.defaultConfig)
                .placeholderResId(placeholderRes)
                .errorResId(placeholderRes)
                .isCircle(true)
                .imageScaleType(ImageLoadConfig.SCALE_CENTER_CROP)
                .build();
        ImageLoader.loadWithConfig(imageView, toFullUrl(url), imageLoadConfig);
    }

    public static void loadAvatar(String url, ImageView imageView) {
        ImageLoadConfig imageLoadConfig = ImageLoadConfig.builderFrom(ImageLoader.defaultConfig)
                .placeholderResId(R.drawable.icon_morentouxiang_wode)
                .errorResId(R.drawable.icon_morentouxiang_wode).build();
        ImageLoader.loadWithConfig(imageView, toFullUrl(url), imageLoadConfig);
    }

    /**
     * 先按图片宽高比设置控件高度，再加载图片
     */
    public static void loadFitWidth(final Context context, final String thumbUrl, final ImageView imageView,
                                    final int placeHolderRes, final int screenWidth) {
        // This first load exists only to learn the image's dimensions.
        String url = toFullUrl(thumbUrl);
        Glide.with(context)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        int imgWidth = bitmap.getWidth();
                        int imgHeight = bitmap.getHeight();
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.width = screenWidth;
                        // The float cast keeps the ratio from truncating; for example, width 1080
                        // with a 400x300 image gives a height of 810.
                        params.height = (int)((float)params.width * imgHeight / imgWidth);
                        imageView.setLayoutParams(params);
                        ImageLoadConfig.Builder builder = new ImageLoadConfig.Builder();
                        builder.imageScaleType(ImageLoadConfig.SCALE_CENTER_CROP);
                        builder.originSrcScaleType(true);
                        builder.errorResId(R.drawable.bg_load_failed_1);
                        builder.diskCacheStrategy(ImageLoadConfig.DiskCache.ALL);
                        builder.loadPriority(ImageLoadConfig.LoadPriority.NORMAL);
                        // The derived builder sets errorResId again, to placeHolderRes, after
                        // bg_load_failed_1 was set on the base builder.
                        ImageLoadConfig options = ImageLoadConfig.builderFrom(builder.build())
                                .placeholderResId(placeHolderRes)
                                .errorResId(placeHolderRes)
                                .build();
                        // The second load goes into the resized view; toFullUrl on thumbUrl yields
                        // the same address as url above.
                        ImageLoader.loadWithConfig(imageView, toFullUrl(thumbUrl), options);
                    }
                });
    }

}
