package com.mobile.auth.logger;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the outside phone-number sign-in SDK class com.mobile.auth.logger.AuthLogger. Each
 * call only logs what it was given.
 */
public class AuthLogger {
    private static final String TAG = "AuthLogger";

    public void setLoggerEnable(boolean enable) {
        Log.i(TAG, "setLoggerEnable: " + enable);
    }

    public void info(String... msg) {
        Log.i(TAG, Arrays.toString(msg));
    }

    public void error(String... msg) {
        Log.e(TAG, Arrays.toString(msg));
    }

    public void upload(String monitorInfo, int urgency) {
        Log.i(TAG, "upload: " + monitorInfo + ", urgency=" + urgency);
    }
}
