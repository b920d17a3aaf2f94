package com.mobile.auth.gatewayauth.utils;

import android.util.Log;

/**
 * Stand-in for the outside phone-number sign-in SDK class com.mobile.auth.gatewayauth.utils.CommonUtils.
 */
public class CommonUtils {

    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /**
     * Runs the task on a new thread.
     */
    public static void execute(Runnable runnable) {
        new Thread(runnable).start();
    }
}
