package com.rensara.sdk.mgr;

import org.json.JSONObject;

import java.util.Map;

public class EGPayMgr {
    private static EGPayMgr mInstance;
    /** What the game sets before it pays: goods_id, server_id, role_id, pay_description, notify_cp_url. */
    public Map<String, String> mPayInfo;
    public Purchase mPurchase;

    public static EGPayMgr getInstance() {
        if (mInstance == null) {
            mInstance = new EGPayMgr();
        }
        return mInstance;
    }

    public interface PurchaseCallback {
        void onPurchaseResult(int code, Purchase purchase);
    }

    /**
     * This is the server's answer about goods together with its code. It is not the Google Play
     * purchase in com.rensara.sdk.pay.gp.
     */
    public static class Purchase {
        public int code;
        /** The goods as the server answers them, or null when the lookup failed. */
        public JSONObject goods;
    }
}
