package com.drateno.android.sdk.kit;

/** The process's memory cache, cleared when an activity is destroyed; nothing in this build caches in it. */
public class YCacheUtils {
    private static final YCacheUtils instance = new YCacheUtils();

    public static YCacheUtils getInstanche() {
        return instance;
    }

    /**
     * Does nothing, so the cache stays empty.
     */
    public void clear() {
    }
}
