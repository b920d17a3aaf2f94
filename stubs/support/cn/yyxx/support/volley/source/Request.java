/*
 * Stands in for the outside utility library cn.yyxx.support (its HTTP request kit): one HTTP request; a subclass
 * turns the reply into T and hands it on.
 */
package cn.yyxx.support.volley.source;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    final int method;
    final String url;
    final Response.ErrorListener errorListener;
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /** The request body; null sends none. */
    public byte[] getBody() {
        return null;
    }

    /** Runs on the network thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Runs on the main thread. */
    protected abstract void deliverResponse(T response);
}
