/*
 * Looks up the host app's resource ids by name and type through Resources.getIdentifier, and reads
 * string resources through those ids.
 */
package com.solrolio.sdk.util;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the host app's package.
 */
public final class ResUtils {

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, and the getters pass
     * that 0 on unchanged.
     */
    static int identifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(identifier(context, name, "string"));
    }

    public static int getLayoutId(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return identifier(context, name, "drawable");
    }
}
