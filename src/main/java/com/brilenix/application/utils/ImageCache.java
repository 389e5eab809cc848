package com.brilenix.application.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The app's in-memory bitmap cache, keyed by text (the lists use the contact's name). It holds up
 * to an eighth of the app's heap; the least recently used bitmaps are dropped first.
 */
public enum ImageCache {
    INSTANCE;

    private final LruCache<String, Bitmap> mMemoryCache;

    ImageCache() {
        final int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024);
        mMemoryCache = new LruCache<String, Bitmap>(maxKilobytes / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /** The bitmap stored under the key, or null if there is none. */
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }
}
