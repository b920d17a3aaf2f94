package com.gism.sdk;

import android.util.Log;

import com.gism.sdk.event.IGismEvent;

/**
 * Stand-in for the outside analytics SDK class com.gism.sdk.GismSDK. Each call only logs what it
 * was given.
 */
public class GismSDK {
    private static final String TAG = "GismSDK";

    public static void debug() {
        Log.i(TAG, "debug");
    }

    public static void init(GismConfig config) {
        Log.i(TAG, "init: appID=" + config.appID + ", appName=" + config.appName + ", appChannel=" + config.appChannel);
    }

    public static void onLaunchApp() {
        Log.i(TAG, "onLaunchApp");
    }

    public static void onEvent(IGismEvent event) {
        Log.i(TAG, "onEvent: " + event.getAction() + " " + event.getValues());
    }

    public static void onExitApp() {
        Log.i(TAG, "onExitApp");
    }
}
