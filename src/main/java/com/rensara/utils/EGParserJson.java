package com.rensara.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.rensara.sdk.bean.ActInfo;
import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGPayMgr;
import com.rensara.sdk.mgr.NetWorkMgr.NetworkResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the SDK server's replies, {"code": int, "msg": string, "data": ...}. A null or empty reply
 * is a network failure (-200), one that is not such JSON a server failure (-1). No parser returns
 * null.
 */
public class EGParserJson {

    /** The code, and as result the data as text, or msg when the code is not 0. */
    public static NetworkResult parserGetResult(String result) {
        NetworkResult networkResult = new NetworkResult();
        if (TextUtils.isEmpty(result)) {
            networkResult.networkErr();
            return networkResult;
        }
        try {
            JSONObject json = new JSONObject(result);
            // getInt throws when code is absent or not a number, so such a reply also counts as a
            // server error.
            networkResult.code = json.getInt("code");
            // On code 0, data is kept as text, so an object becomes its JSON. Otherwise msg is
            // kept, or empty when there is none.
            networkResult.result = networkResult.code == 0 ? json.optString("data") : json.optString("msg");
        } catch (JSONException e) {
            networkResult.serverErr();
        }
        return networkResult;
    }

    /**
     * POST replies use the same format as GET replies.
     */
    public static NetworkResult parserPostJson(String result) {
        return parserGetResult(result);
    }

    /** The reply's data object, empty when the reply failed or its data is no object. */
    private static JSONObject data(NetworkResult networkResult) {
        // A failed reply's result holds msg rather than data, so it is never parsed as data.
        if (networkResult.code == 0) {
            try {
                return new JSONObject(networkResult.result);
            } catch (JSONException e) {
                // data is no object
            }
        }
        return new JSONObject();
    }

    public static EGUserInfo parserLoginJson(String result) {
        NetworkResult networkResult = parserGetResult(result);
        JSONObject data = data(networkResult);
        EGUserInfo info = new EGUserInfo();
        info.code = networkResult.code;
        // The null fallback keeps a missing field null instead of empty. The server's uid goes to
        // longUid and cp_uid to uid.
        info.longUid = data.optString("uid", null);
        info.uid = data.optString("cp_uid", null);
        info.token = data.optString("token", null);
        return info;
    }

    /**
     * Only the code matters here; the data is not read.
     */
    public static boolean parserGGJson(String result, Activity activity) {
        return parserGetResult(result).code == 0;
    }

    public static void parserSyncCfg(String result, Activity activity) {
        save(result, activity, EGFileUtils.EG_SDK_SYNC_CFG);
    }

    public static void parserGoogleKeyJson(String result, Activity activity) {
        save(result, activity, EGFileUtils.EG_SDK_GOOGLE_KEY);
    }

    private static void save(String result, Activity activity, String key) {
        NetworkResult networkResult = parserGetResult(result);
        // A failed reply keeps the earlier saved value.
        if (networkResult.code == 0) {
            EGFileUtils.saveString(activity, key, networkResult.result);
        }
    }

    public static EGPayMgr.Purchase parserPurchaseJson(String result) {
        NetworkResult networkResult = parserGetResult(result);
        EGPayMgr.Purchase purchase = new EGPayMgr.Purchase();
        purchase.code = networkResult.code;
        // goods is null on failure. On code 0 with data that is not an object, goods is an empty
        // object.
        purchase.goods = networkResult.code == 0 ? data(networkResult) : null;
        return purchase;
    }

    public static AdvInfo parseAdvJson(String result) {
        NetworkResult networkResult = parserGetResult(result);
        return new AdvInfo(networkResult.code, data(networkResult).optJSONArray("ads"));
    }

    public static ActInfo parseActPage(String result) {
        NetworkResult networkResult = parserGetResult(result);
        return new ActInfo(networkResult.code, data(networkResult).optString("url", null));
    }

    public static BindInfo parseBindInfoJson(String result) {
        NetworkResult networkResult = parserGetResult(result);
        return new BindInfo(networkResult.code, toMap(data(networkResult)));
    }

    /** The data object as a map of fb id to cp uid; empty when the reply failed. */
    public static Map<String, String> parseGetFbCpUid(String result) {
        return toMap(data(parserGetResult(result)));
    }

    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value is stored as text: the number 5 becomes "5", and a nested object becomes
            // its JSON.
            map.put(key, json.optString(key));
        }
        return map;
    }
}
