/*
 * Process-wide registry of share adapters, keyed by channel code. initShareAdapters registers the
 * system-chooser adapter once; lookups before that return nothing. All access holds the instance
 * monitor.
 */
package com.drateno.share;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享渠道，按渠道代码；"Drateno" 为系统分享面板
 */
public class Yodo1ShareAdapterFactory {

    /**
     * Created lazily on the first getInstance call.
     */
    private static Yodo1ShareAdapterFactory instance;

    /**
     * Only accessed inside synchronized methods.
     */
    private final Map<String, ShareAdapterBase> adapters = new HashMap<String, ShareAdapterBase>();

    public static synchronized Yodo1ShareAdapterFactory getInstance() {
        if (instance == null) {
            instance = new Yodo1ShareAdapterFactory();
        }
        return instance;
    }

    public synchronized void initShareAdapters(Application application) {
        // Calling it again keeps the existing adapter instance.
        if (!adapters.containsKey("Drateno")) {
            adapters.put("Drateno", new ShareAdapterDrateno());
        }
    }

    public synchronized Map<String, ShareAdapterBase> getAllShareAdapter() {
        // Returns a copy, so callers cannot change the registry, although the adapters themselves
        // are shared.
        return new HashMap<String, ShareAdapterBase>(adapters);
    }

    public synchronized ShareAdapterBase getShareAdapter(String channelCode) {
        // Returns null for an unknown code, or when init has not run.
        return adapters.get(channelCode);
    }
}
