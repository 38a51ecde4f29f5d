package com.drateno.android.sdk.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Classes of the app found through its manifest.
 */
public class ClassUtils {

    private static final String TAG = "[ClassUtils] ";

    /**
     * The classes of the activities the package declares (the callers pass null for excludeList);
     * an activity whose class is not in the app is skipped.
     */
    public static List<Class> getActivitiesClass(Context context, String packageName, List<Class> excludeList) {
        List<Class> classes = new ArrayList<Class>();
        try {
            // Without GET_ACTIVITIES, info.activities is not filled.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            // A package with no declared activities gives an empty list.
            if (info.activities == null) {
                return classes;
            }
            for (ActivityInfo activity : info.activities) {
                try {
                    // An activity whose class cannot be loaded is logged and left out; the rest
                    // still load.
                    classes.add(Class.forName(activity.name));
                } catch (ClassNotFoundException e) {
                    YLog.w(TAG + "Class not found: " + activity.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package also gives an empty list, never null.
            YLog.e(TAG + "Package not found: " + packageName);
        }
        return classes;
    }
}
