/*
 * Stands in for the outside utility library cn.yyxx.support: the one request queue of the app.
 */
package cn.yyxx.support.volley;

import android.content.Context;

import cn.yyxx.support.volley.source.Request;
import cn.yyxx.support.volley.source.RequestQueue;

public class VolleySingleton {

    private static VolleySingleton instance = null;

    private final RequestQueue requestQueue = new RequestQueue();

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public void addToRequestQueue(Context context, Request<?> request) {
        requestQueue.add(request);
    }
}
