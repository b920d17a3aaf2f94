package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the outside analytics SDK class com.qq.gdt.action.GDTAction. Each call only logs
 * what it was given.
 */
public class GDTAction {
    private static final String TAG = "GDTAction";

    public static void init(Context context, String actionSetId, String secretKey) {
        Log.i(TAG, "init: actionSetId=" + actionSetId + ", secretKey=" + secretKey);
    }

    public static void logAction(String action, JSONObject params) {
        Log.i(TAG, "logAction: " + action + " " + params);
    }

    public static void logAction(String action) {
        Log.i(TAG, "logAction: " + action);
    }
}
