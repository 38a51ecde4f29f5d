package com.drateno.android.sdk.kit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A memory cache of the process; the core clears it when an activity is destroyed. */
public class YCacheUtils {
    private static final YCacheUtils instance = new YCacheUtils();
    private final Map<String, Object> cache = new ConcurrentHashMap<>();

    public static YCacheUtils getInstanche() {
        return instance;
    }

    public void clear() {
        cache.clear();
    }
}
