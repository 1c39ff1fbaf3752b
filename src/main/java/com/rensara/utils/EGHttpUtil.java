/*
 * Sends form-encoded HTTP requests for the SDK and returns the reply bodies as text. doGet and
 * doPost both go through request, which a body turns into a POST; encode builds both query strings
 * and POST bodies. Failures come back as null, not as exceptions. Setting the SERVER_SETTING
 * system property sends requests aimed at SERVER to another address, as the tests do to reach a
 * local server.
 */
package com.rensara.utils;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class EGHttpUtil {
    private static final String TAG = "EGHttpUtil";
    private static final String SERVER = "https://api.sdkplatform.example";
    /** A system property that, when set, replaces the SDK server's address in every request. */
    public static final String SERVER_SETTING = "eg.sdk.server";

    public enum Method {
        GET, POST
    }

    /**
     * Only builds the URL and sends nothing: params {a="1 2"} give url + "?a=1+2".
     */
    public static String pingGetUrl(String url, Map<String, String> params) {
        return url + "?" + encode(params);
    }

    public static String doGet(String url) {
        return request(url, null);
    }

    public static String doPost(String url, Map<String, String> params) {
        return request(url, encode(params));
    }

    /** The params as URL-encoded k=v pairs joined with &amp;; a null value is left out. */
    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs follow the map's iteration order; getMd5Sign sorts on its own, so this order
            // does not change the signature.
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Null values are skipped the same way getMd5Sign skips them, which keeps request
                // and signature in step: {a="x", b=null} gives "a=x".
                if (e.getValue() != null) {
                    sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this line is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** Sends the request, a POST when it has a body; the reply's body, or null when it fails. */
    private static String request(String url, String body) {
        String server = System.getProperty(SERVER_SETTING);
        if (server != null && url.startsWith(SERVER)) {
            url = server + url.substring(SERVER.length());
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 s for connecting and 15 s for reading, each a separate limit.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // With no body the connection keeps HttpURLConnection's default GET.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status but 200, even another 2xx, counts as failure; EGParserJson reads the null
            // as network error -200.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return IOUtils.toString(in, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            EGUtil.log(TAG, "request failed " + url + " " + e);
            return null;
        } finally {
            // Releases the connection on every path, including the early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
