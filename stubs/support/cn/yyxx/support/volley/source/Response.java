/*
 * Stands in for the outside utility library cn.yyxx.support (its HTTP request kit): a parsed reply or the error that
 * took its place, and the listeners that receive them.
 */
package cn.yyxx.support.volley.source;

import java.util.Map;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    final T result;
    final VolleyError error;

    private Response(T result, VolleyError error) {
        this.result = result;
        this.error = error;
    }

    /** cacheHeaders: what HttpHeaderParser.parseCacheHeaders gives; this kit keeps no cache, so it is not used. */
    public static <T> Response<T> success(T result, Map<String, String> cacheHeaders) {
        return new Response<>(result, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(null, error);
    }
}
