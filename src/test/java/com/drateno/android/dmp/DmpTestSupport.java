package com.drateno.android.dmp;

import com.drateno.sdk.kit.Yodo1PropertiesUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;

/** Settings of the game's config file for one test, and counting what reached an SDK. */
public class DmpTestSupport {
    /** Sets (or, for null, removes) one basic-config value, as the config file would hold it. */
    public static void config(String key, String value) throws Exception {
        Yodo1PropertiesUtils utils = Yodo1PropertiesUtils.getInstance();
        utils.getBasicConfigValue(key);
        Field field = Yodo1PropertiesUtils.class.getDeclaredField("basicConfig");
        field.setAccessible(true);
        Properties properties = (Properties) field.get(utils);
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    public static int count(List<String> calls, String call) {
        int n = 0;
        synchronized (calls) {
            for (String c : calls) {
                n += c.equals(call) ? 1 : 0;
            }
        }
        return n;
    }
}
