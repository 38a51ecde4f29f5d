/*
 * Loads the drateno_eventInfo.properties asset once into a map from event ids to Adjust event
 * tokens, and answers token lookups from that map through one shared instance. init must run
 * before getToken can return anything. Until then, or when an id has no entry, getToken returns
 * null.
 */
package com.drateno.plugin.dmp.adjust;

import android.content.Context;

import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class AdjustTokenUtils {

    private final String FILE_NAME_PROPERTIES = "drateno_eventInfo.properties";

    /**
     * Null until init runs. A failed asset load leaves an empty map, and init only loads while
     * this is null, so later calls never retry and every lookup returns null.
     */
    private Map<Object, Object> entries;
    private static AdjustTokenUtils adjustTokenUtils;

    private AdjustTokenUtils() {

    }

    public static AdjustTokenUtils getInstance() {
        if(adjustTokenUtils == null) {
            adjustTokenUtils = new AdjustTokenUtils();
        }
        return adjustTokenUtils;
    }

    public String getToken(Context context, String eventId) {
        String eventToken = null;
        if(entries != null) {
            eventToken = (String) entries.get(eventId);
        }
        return eventToken;
    }

    public void init(Context context) {
        if(entries == null) {
            entries = new HashMap<Object, Object>();
            try {
                Properties properties = Yodo1PropertiesUtils.getPropertiesFromAssets( context, FILE_NAME_PROPERTIES );
                Iterator<Object> iterator = properties.keySet().iterator();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    entries.put(key, properties.get(key));
                }

                YLog.d("AdjustTokenUtils", "eventInfo count:" +  entries.size() );
            } catch ( Exception e ) {
                YLog.d("AdjustTokenUtils", e );
            }
        }
    }
}
