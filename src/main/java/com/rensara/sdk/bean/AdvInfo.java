/*
 * Immutable pair of a server result code and the reply's ads array, which EGParserJson leaves null
 * when data holds no such array.
 */
package com.rensara.sdk.bean;

import org.json.JSONArray;

public class AdvInfo {
    private final int code;
    private final JSONArray ads;

    public AdvInfo(int code, JSONArray ads) {
        this.code = code;
        this.ads = ads;
    }

    public int getCode() {
        return code;
    }

    public JSONArray getAds() {
        return ads;
    }
}
