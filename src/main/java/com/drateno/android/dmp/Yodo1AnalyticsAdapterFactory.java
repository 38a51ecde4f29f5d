/*
 * Builds, on the first call, a map from each plug-in type name to a new instance of that type's
 * plug-in class, and gives every later caller that same map.
 */
package com.drateno.android.dmp;

import com.drateno.sdk.kit.YLog;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Finds the analytics plug-ins in the build, once: one per {@link Yodo1AnalyticsBuilder.DMPType},
 * keyed by the type's name. A plug-in that is not in the build is skipped.
 */
public class Yodo1AnalyticsAdapterFactory {
    private static final String TAG = "[Yodo1AnalyticsAdapterFactory] ";
    private static final Yodo1AnalyticsAdapterFactory instance = new Yodo1AnalyticsAdapterFactory();
    private Map<String, AdapterAnalyzeBase> adapters;

    public static Yodo1AnalyticsAdapterFactory getInstance() {
        return instance;
    }

    public synchronized Map<String, AdapterAnalyzeBase> getAdapters() {
        if (adapters == null) {
            // A LinkedHashMap filled in enum order keeps the declaration order, so Swrve comes
            // before UMeng, Appsflyer and Adjust.
            adapters = new LinkedHashMap<>();
            for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
                String name = type.name();
                // For Adjust this is com.drateno.plugin.dmp.adjust.Yodo1AnalyticsForAdjust;
                // Locale.ROOT keeps the lower-casing independent of the device language.
                String className = "com.drateno.plugin.dmp." + name.toLowerCase(Locale.ROOT) + ".Yodo1AnalyticsFor" + name;
                try {
                    adapters.put(name, (AdapterAnalyzeBase) Class.forName(className).newInstance());
                    YLog.d(TAG + "analytics plug-in found: " + className);
                } catch (Throwable e) {
                    YLog.d(TAG + "analytics plug-in not in the build: " + className);
                }
            }
        }
        return adapters;
    }
}
