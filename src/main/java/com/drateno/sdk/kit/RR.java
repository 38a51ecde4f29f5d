package com.drateno.sdk.kit;

import android.content.Context;

/** Resources of the app package looked up by name; 0 when the name is absent. */
public class RR {
    public static int layout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int id(Context context, String name) {
        return get(context, name, "id");
    }

    public static int drawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int string(Context context, String name) {
        return get(context, name, "string");
    }

    /** The text of the string resource, or "" when it is absent. */
    public static String stringTo(Context context, String name) {
        int id = string(context, name);
        // The id is checked first because getString with id 0 throws instead of returning text.
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * getIdentifier looks only in the app's own package, so SDK resources must be merged into the
     * app. 0 means not found.
     */
    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
