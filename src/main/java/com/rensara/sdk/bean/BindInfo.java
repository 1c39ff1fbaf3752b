package com.rensara.sdk.bean;

import java.util.Map;

/**
 * A reply's code and its bound third accounts. EGParserJson gives an empty map, never null, when
 * the reply failed.
 */
public class BindInfo {
    private final int code;
    private final Map<String, String> binds;

    /**
     * @param binds the third accounts bound, third type to third id
     */
    public BindInfo(int code, Map<String, String> binds) {
        this.code = code;
        this.binds = binds;
    }

    public int getCode() {
        return code;
    }

    public Map<String, String> getBinds() {
        return binds;
    }
}
