package com.mobile.auth.gatewayauth;

import android.util.Log;

/**
 * Stand-in for the outside phone-number sign-in SDK class com.mobile.auth.gatewayauth.ExceptionHandler:
 * logs the throwable it is given.
 */
public class ExceptionHandler {
    private static final String TAG = "ExceptionHandler";

    public static void handle(Throwable throwable) {
        Log.e(TAG, "handle", throwable);
    }
}
