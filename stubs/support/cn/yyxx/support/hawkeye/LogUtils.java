/*
 * Stands in for the outside utility library cn.yyxx.support: logcat output, and log text handed to the app's handler.
 */
package cn.yyxx.support.hawkeye;

import android.os.Handler;
import android.util.Log;

public class LogUtils {

    /** Debug lines reach logcat only while this is true. */
    public static boolean DEBUG = false;
    /** Set by the app to receive logHandler text as Message what 10001, obj the text. */
    public static Handler handler = null;

    public static void d(String tag, Object msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logHandler(String text) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(10001, text));
        }
    }
}
