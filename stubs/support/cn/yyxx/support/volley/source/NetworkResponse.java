/*
 * Stands in for the outside utility library cn.yyxx.support (its HTTP request kit): the raw HTTP reply.
 */
package cn.yyxx.support.volley.source;

import java.util.Map;

public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
