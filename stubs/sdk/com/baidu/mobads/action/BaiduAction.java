package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside analytics SDK class com.baidu.mobads.action.BaiduAction. Each call
 * only logs what it was given.
 */
public class BaiduAction {
    private static final String TAG = "BaiduAction";

    public static void setPrintLog(boolean printLog) {
        Log.i(TAG, "setPrintLog: " + printLog);
    }

    public static void init(Context context, long appId, String appKey) {
        Log.i(TAG, "init: appId=" + appId + ", appKey=" + appKey);
    }

    public static void setActivateInterval(Context context, int days) {
        Log.i(TAG, "setActivateInterval: " + days);
    }
}
