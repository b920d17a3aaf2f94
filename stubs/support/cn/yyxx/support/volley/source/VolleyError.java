/*
 * Stands in for the outside utility library cn.yyxx.support (its HTTP request kit): a failed request. With an HTTP
 * reply that was not 2xx, networkResponse holds it; a network failure (no connection, timeout) has none.
 */
package cn.yyxx.support.volley.source;

public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError(NetworkResponse response) {
        this.networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }
}
