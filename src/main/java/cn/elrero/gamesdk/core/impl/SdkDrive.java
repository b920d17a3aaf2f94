/*
 * Loads the native library "qsgamesdk" on first use of the class and exposes its entry points:
 * drive setup, request invocation, a string parameter store and a client signature.
 */
package cn.elrero.gamesdk.core.impl;

import android.content.Context;

public class SdkDrive {

    static {
        System.loadLibrary("qsgamesdk");
    }

    public static native void initNativeDrive(Context ctx);

    public static native String invokeSdkRequest(Context ctx, String reqJson, boolean isEncrypt);

    public static native String getParams(String key);

    public static native void setParams(String key, String value);

    public static native void setClientSignature(String sign);
}
