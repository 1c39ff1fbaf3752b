/*
 * Immutable pair of a server result code and a url; EGParserJson passes null for the url when the
 * reply has none.
 */
package com.rensara.sdk.bean;

public class ActInfo {
    private final int code;
    private final String url;

    public ActInfo(int code, String url) {
        this.code = code;
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
