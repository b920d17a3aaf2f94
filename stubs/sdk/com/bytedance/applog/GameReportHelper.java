/*
 * These events are only logged here, whereas the real helper reports them as analytics.
 */
package com.bytedance.applog;

import android.util.Log;

/**
 * Stand-in for the outside analytics SDK class com.bytedance.applog.GameReportHelper. Each call
 * only logs what it was given.
 */
public class GameReportHelper {
    private static final String TAG = "GameReportHelper";

    public static void onEventRegister(String method, boolean success) {
        Log.i(TAG, "onEventRegister: " + method + ", " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.i(TAG, "onEventPurchase: type=" + type + ", name=" + name + ", id=" + id + ", num=" + num
                + ", channel=" + channel + ", currency=" + currency + ", success=" + success + ", amount=" + amount);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.i(TAG, "onEventLogin: " + method + ", " + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.i(TAG, "onEventCreateGameRole: " + roleId);
    }
}
