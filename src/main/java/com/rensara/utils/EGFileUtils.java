package com.rensara.utils;

import android.content.Context;

/**
 * The SDK's saved values, in its own SharedPreferences.
 */
public class EGFileUtils {
    /**
     * Every key lives in this one private file. Renaming it loses all saved values.
     */
    private static final String PREFS = "eg_sdk";
    public static final String EG_SDK_ADID = "eg_sdk_adid";
    public static final String EG_SDK_DEVICE_ID = "eg_sdk_device_id";
    public static final String EG_SDK_SYNC_CFG = "eg_sdk_sync_cfg";
    public static final String EG_SDK_GOOGLE_KEY = "eg_sdk_google_key";

    public static void saveString(Context context, String key, String value) {
        // commit writes synchronously, so the value is stored before saveString returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** The value saved under key, or empty when none is. */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }
}
