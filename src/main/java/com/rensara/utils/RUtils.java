package com.rensara.utils;

import android.app.Activity;

/**
 * Looks up the SDK's resources by name, so that the SDK needs no R class of the game's.
 */
public class RUtils {

    public static String getString(Activity activity, String name) {
        return activity.getString(getId(activity, name, "string"));
    }

    public static int getStyleId(Activity activity, String name) {
        return getId(activity, name, "style");
    }

    public static int getId(Activity activity, String name, String type) {
        // Returns 0 when no resource has that name. activity.getString(0) then throws
        // Resources.NotFoundException.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }
}
