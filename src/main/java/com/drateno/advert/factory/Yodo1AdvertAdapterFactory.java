package com.drateno.advert.factory;

import android.content.Context;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.sdk.kit.YLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one adapter per channel code, keyed by the lower-cased code. Adapters are the classes
 * "com.drateno.advert.adapter.AdvertAdapter" + code that are in the build.
 */
public class Yodo1AdvertAdapterFactory {

    private static final String TAG = "[Yodo1AdvertAdapterFactory] ";
    private static final String ADAPTER_PREFIX = "com.drateno.advert.adapter.AdvertAdapter";
    /**
     * Only these codes are tried; they are already lower-case, as the config agent lower-cases its
     * codes too, and a code without its class in the build is logged and skipped.
     */
    private static final String[] CHANNEL_CODES = {"adcolony", "mintegral_gp"};

    private final Map<String, AdapterAdvertBase> adapters = new LinkedHashMap<>();
    private boolean initialized = false;

    private static class SingletonHolder {
        private static final Yodo1AdvertAdapterFactory INSTANCE = new Yodo1AdvertAdapterFactory();
    }

    private Yodo1AdvertAdapterFactory() {
    }

    public static Yodo1AdvertAdapterFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized void initAdvertAdapters(Context context) {
        if (initialized) {
            return;
        }
        // Set before the loop, so a second call, including every getAdapters call, does nothing
        // and a failed lookup is never retried; synchronized keeps two first callers from
        // registering twice.
        initialized = true;
        for (String code : CHANNEL_CODES) {
            try {
                Class<?> cls = Class.forName(ADAPTER_PREFIX + code);
                // Needs a public no-argument constructor and a subclass of the base; a missing
                // class, a failing constructor or a wrong type all end in the catch.
                adapters.put(code, (AdapterAdvertBase) cls.newInstance());
                YLog.d(TAG + "Registered adapter [" + code + "]");
            } catch (Exception e) {
                YLog.d(TAG + "No adapter for [" + code + "]: " + e.getMessage());
            }
        }
    }

    /**
     * Never null; registers the adapters on first use, as the lifecycle observer and the splash list
     * read it before the online config arrives.
     */
    public Map<String, AdapterAdvertBase> getAdapters() {
        // The registration does not use the context, so null is fine here.
        initAdvertAdapters(null);
        return adapters;
    }
}
