package com.meldalor.zap;

import android.app.Application;

import com.meldalor.zap.entity.Config;
import com.meldalor.zap.impl.ZapLogger;

/**
 * Static facade over the ZapLogger singleton; every logging call is dropped until initialize has
 * run.
 */
public class Zap {
    private static boolean initialized = false;

    /**
     * Silently does nothing before initialize, so early messages are lost rather than failing.
     */
    public static void d(Object msg) {
        if (initialized) {
            ZapLogger.getInstance().debug(msg);
        }
    }

    public static void d(String tag, Object msg) {
        if (initialized) {
            ZapLogger.getInstance().debug(tag, msg);
        }
    }

    public static void i(Object msg) {
        if (initialized) {
            ZapLogger.getInstance().info(msg);
        }
    }

    public static void i(String tag, Object msg) {
        if (initialized) {
            ZapLogger.getInstance().info(tag, msg);
        }
    }

    public static void w(Object msg) {
        if (initialized) {
            ZapLogger.getInstance().warn(msg);
        }
    }

    public static void w(String tag, Object msg) {
        if (initialized) {
            ZapLogger.getInstance().warn(tag, msg);
        }
    }

    public static void e(Object msg) {
        if (initialized) {
            ZapLogger.getInstance().error(msg);
        }
    }

    public static void e(String tag, Object msg) {
        if (initialized) {
            ZapLogger.getInstance().error(tag, msg);
        }
    }

    /**
     * The flag is set only after ZapLogger initializes, so a throw there leaves logging disabled.
     */
    public static void initialize(Application application, Config config) {
        ZapLogger.getInstance().initialize(application, config);
        initialized = true;
    }

    /**
     * Does not clear the initialized flag, so later logging calls still reach ZapLogger after
     * recycle.
     */
    public static void recycle() {
        if (initialized) {
            ZapLogger.getInstance().recycle();
        }
    }

    /**
     * Get the version name.
     */
    public static String getVersion() {
        return Version.VERSION;
    }

    /**
     * Get the full version name.
     */
    public static String getFullVersion() {
        return Version.FULL_VERSION;
    }
}
