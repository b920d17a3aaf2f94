package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the outside analytics SDK class com.kwai.monitor.log.TurboAgent. Each call only
 * logs what it was given.
 */
public class TurboAgent {
    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.i(TAG, "init: appId=" + config.appId + ", appName=" + config.appName
                + ", appChannel=" + config.appChannel + ", enableDebug=" + config.enableDebug);
    }

    public static void onAppActive() {
        Log.i(TAG, "onAppActive");
    }

    public static void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public static void onPay(double amount) {
        Log.i(TAG, "onPay: " + amount);
    }

    public static void onPagePause(Activity activity) {
        Log.i(TAG, "onPagePause: " + activity);
    }

    public static void onPageResume(Activity activity) {
        Log.i(TAG, "onPageResume: " + activity);
    }

    public static void onGameCreateRole(String roleName) {
        Log.i(TAG, "onGameCreateRole: " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        Log.i(TAG, "onGameUpgradeRole: " + level);
    }
}
