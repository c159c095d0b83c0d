/*
 * Shares one least-recently-used bitmap cache across the process; callers obtain it through
 * getInstance, then store with put and read with get.
 */
package com.easemob.chatui.utils;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class ImageCache {

	private static ImageCache sImageCache;

	private LruCache<String, Bitmap> mCache = null;

	private ImageCache() {

		// The byte budget is an eighth of the heap limit, e.g. 256 MiB gives 32 MiB; sizeOf
		// charges each bitmap its pixel bytes against it.
		final int maxCache = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxCache) {
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public synchronized static ImageCache getInstance() {

		if (sImageCache == null) {
			sImageCache = new ImageCache();
		}

		return sImageCache;
	}

	public Bitmap get(String url) {

		return mCache.get(url);
	}

	public Bitmap put(String key, Bitmap cacheBitmap) {

		return mCache.put(key, cacheBitmap);
	}
}
