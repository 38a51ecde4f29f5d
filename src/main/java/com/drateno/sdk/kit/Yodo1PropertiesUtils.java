package com.drateno.sdk.kit;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's config file {@value #CONFIG_FILE} from assets. The file is loaded once, by
 * {@link #initProperties(Context)} or, when no caller did that yet, on the first read through the
 * application of the running process.
 */
public class Yodo1PropertiesUtils {
    private static final String TAG = "[Yodo1PropertiesUtils]";
    public static final String CONFIG_FILE = "drateno_config.properties";
    private static final Yodo1PropertiesUtils instance = new Yodo1PropertiesUtils();
    /**
     * Null until loaded. Once loaded it is never reread, even if the file changes.
     */
    private Properties basicConfig;

    public static Yodo1PropertiesUtils getInstance() {
        return instance;
    }

    public synchronized void initProperties(Context context) {
        // Loads only once. A null context leaves it unloaded so a later call can try again.
        if (basicConfig == null && context != null) {
            basicConfig = getPropertiesFromAssets(context, CONFIG_FILE);
        }
    }

    /** The value for the key in the config file, or null. */
    public String getBasicConfigValue(String key) {
        if (basicConfig == null) {
            // Falls back to the running application when no caller passed a context yet.
            initProperties(currentApplication());
        }
        return basicConfig == null ? null : basicConfig.getProperty(key);
    }

    /** The properties of an assets file; empty when the file is missing or unreadable. */
    public static Properties getPropertiesFromAssets(Context context, String fileName) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (Exception e) {
            // A missing file still yields an empty Properties. It is stored, so every key then
            // reads null with no retry.
            YLog.w(TAG, "Cannot read assets file " + fileName + ": " + e);
        }
        return properties;
    }

    private static Context currentApplication() {
        try {
            // currentApplication is reached by reflection. Any failure gives null and leaves the
            // config unloaded.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
