/*
 * Nothing is sent anywhere here, whereas the real AppLog reports these events.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the outside analytics SDK class com.bytedance.applog.AppLog. Each call only logs
 * what it was given.
 */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID: " + id);
    }

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init: appId=" + config.appId + ", channel=" + config.channel);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "onEventV3: " + event + " " + params);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause: " + context);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume: " + context);
    }
}
