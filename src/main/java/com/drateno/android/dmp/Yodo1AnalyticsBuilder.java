package com.drateno.android.dmp;

/**
 * Settings of the analytics plug-ins and the list of plug-in types; the declaration order of
 * {@link DMPType} is the order in which the manager reaches the plug-ins.
 */
public class Yodo1AnalyticsBuilder {
    private static final Yodo1AnalyticsBuilder instance = new Yodo1AnalyticsBuilder();

    /** Each value names its plug-in: com.drateno.plugin.dmp.&lt;name lower-cased&gt;.Yodo1AnalyticsFor&lt;name&gt;. */
    public enum DMPType {
        /**
         * Renaming a value changes the class looked up, and reordering the values changes the
         * order in which plug-ins are reached.
         */
        Swrve, UMeng, Appsflyer, Adjust
    }

    public static Yodo1AnalyticsBuilder getInstance() {
        return instance;
    }

    /** The AppsFlyer customer user id to use instead of the player id: the game sets none. */
    public String getAppsflyerCustomUserID() {
        return null;
    }
}
