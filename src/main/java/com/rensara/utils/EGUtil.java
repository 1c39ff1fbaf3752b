package com.rensara.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.rensara.sdk.api.EGSDKImpl;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class EGUtil {
    private static final String TAG = "EGUtil";
    /**
     * volatile because a pool thread sets it while other threads read it.
     */
    private static volatile boolean adidDone;

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Lowercase hex MD5 of the params sorted by key, written k=v and joined with &amp;, followed by
     * the app key; a null value is left out, as EGHttpUtil leaves it out of the request.
     */
    public static String getMd5Sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts by key, and values are signed raw, not URL-encoded. For example, {b=2,
        // a=1} with app key K signs "a=1&b=2K".
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (e.getValue() != null) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        // Needs init first, since the app key comes from EGSDKImpl.
        return md5(sb.append(EGSDKImpl.getInstance().getAppKey()).toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x keeps the leading zeros that BigInteger drops, so the result is always 32 hex
            // digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getLocalInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Looks the advertising id up (blocking), saves one that is found, and returns the saved id,
     * or empty when none is saved.
     */
    public static String getAdvertiseIdInThread(Context context) {
        try {
            String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            if (!TextUtils.isEmpty(id)) {
                EGFileUtils.saveString(context, EGFileUtils.EG_SDK_ADID, id);
            }
        } catch (Exception e) {
            log(TAG, "advertising id lookup failed " + e);
        }
        // Set even when the lookup fails, so anyone waiting stops. It means finished, not found.
        adidDone = true;
        // The saved id may come from an earlier run when this lookup found none.
        return getAdvertiseIdBySave(context);
    }

    public static boolean isGetAdidDone() {
        return adidDone;
    }

    public static String getAdvertiseIdBySave(Context context) {
        return EGFileUtils.getString(context, EGFileUtils.EG_SDK_ADID);
    }

    public static String getAdvertiseIdByFastLogin(Context context) {
        // Blocks like getAdvertiseIdInThread, so call it off the main thread.
        return getAdvertiseIdInThread(context);
    }
}
