package com.lorvivia.zjh.ui.widgets.imageloader;

/**
 * How ImageLoader loads one image: placeholder and error images, scaling, circle crop, thumbnail,
 * disk caching, priority, fade-in and whether to decode as a still bitmap. Made by its Builder.
 */
public class ImageLoadConfig {
    /**
     * Value of imageScaleType that crops the image to fill the view.
     */
    public static final int SCALE_CENTER_CROP = 1;

    public enum DiskCache {
        /** Keeps the source and the resized result. */
        ALL,
        /** Keeps the resized result only. */
        RESULT
    }

    public enum LoadPriority {
        NORMAL, IMMEDIATE
    }

    final int placeholderResId;
    final int errorResId;
    final boolean isCircle;
    final int imageScaleType;
    final float thumbnailSizeFactor;
    final boolean originSrcScaleType;
    final DiskCache diskCacheStrategy;
    final LoadPriority loadPriority;
    final boolean crossFade;
    final boolean asBitmap;

    private ImageLoadConfig(Builder builder) {
        placeholderResId = builder.placeholderResId;
        errorResId = builder.errorResId;
        isCircle = builder.isCircle;
        imageScaleType = builder.imageScaleType;
        thumbnailSizeFactor = builder.thumbnailSizeFactor;
        originSrcScaleType = builder.originSrcScaleType;
        diskCacheStrategy = builder.diskCacheStrategy;
        loadPriority = builder.loadPriority;
        crossFade = builder.crossFade;
        asBitmap = builder.asBitmap;
    }

    /**
     * A builder holding the given configuration's values.
     */
    public static Builder builderFrom(ImageLoadConfig config) {
        Builder builder = new Builder();
        builder.placeholderResId = config.placeholderResId;
        builder.errorResId = config.errorResId;
        builder.isCircle = config.isCircle;
        builder.imageScaleType = config.imageScaleType;
        builder.thumbnailSizeFactor = config.thumbnailSizeFactor;
        builder.originSrcScaleType = config.originSrcScaleType;
        builder.diskCacheStrategy = config.diskCacheStrategy;
        builder.loadPriority = config.loadPriority;
        builder.crossFade = config.crossFade;
        builder.asBitmap = config.asBitmap;
        return builder;
    }

    public static class Builder {
        private int placeholderResId;
        private int errorResId;
        private boolean isCircle;
        private int imageScaleType;
        private float thumbnailSizeFactor;
        private boolean originSrcScaleType;
        private DiskCache diskCacheStrategy = DiskCache.ALL;
        private LoadPriority loadPriority = LoadPriority.NORMAL;
        private boolean crossFade = true;
        private boolean asBitmap;

        public Builder placeholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public Builder errorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder isCircle(boolean isCircle) {
            this.isCircle = isCircle;
            return this;
        }

        /**
         * SCALE_CENTER_CROP crops to fill the view; 0 fits the whole image.
         */
        public Builder imageScaleType(int imageScaleType) {
            this.imageScaleType = imageScaleType;
            return this;
        }

        /**
         * Shows a thumbnail of this fraction of the size (0 to 1) until the image is in.
         */
        public Builder thumbnailSizeFactor(float thumbnailSizeFactor) {
            this.thumbnailSizeFactor = thumbnailSizeFactor;
            return this;
        }

        /**
         * true leaves the scaling to the ImageView's own scale type.
         */
        public Builder originSrcScaleType(boolean originSrcScaleType) {
            this.originSrcScaleType = originSrcScaleType;
            return this;
        }

        public Builder diskCacheStrategy(DiskCache diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder loadPriority(LoadPriority loadPriority) {
            this.loadPriority = loadPriority;
            return this;
        }

        public Builder crossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        /**
         * true decodes the image as a still bitmap (an animated GIF shows its first frame).
         */
        public Builder asBitmap(boolean asBitmap) {
            this.asBitmap = asBitmap;
            return this;
        }

        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }
}
