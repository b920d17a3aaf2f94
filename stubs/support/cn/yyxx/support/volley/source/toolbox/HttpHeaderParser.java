/*
 * Stands in for the outside utility library cn.yyxx.support (its HTTP request kit): reads the reply's headers.
 */
package cn.yyxx.support.volley.source.toolbox;

import cn.yyxx.support.volley.source.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

    /** The reply's headers, which a cache would keep with it. */
    public static Map<String, String> parseCacheHeaders(NetworkResponse response) {
        return response.headers;
    }
}
