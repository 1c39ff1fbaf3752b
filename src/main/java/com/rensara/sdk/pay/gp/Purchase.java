package com.rensara.sdk.pay.gp;

/**
 * A Google Play purchase as the billing flow hands it in: its signed JSON and its signature.
 */
public class Purchase {
    /**
     * Kept as given, because the signature covers exactly this text. Rewriting the JSON would
     * break the check.
     */
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String originalJson, String signature) {
        mOriginalJson = originalJson;
        mSignature = signature;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
