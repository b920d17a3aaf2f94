package cn.elrero.gamesdk.core.network;

import android.content.Context;

/**
 * 网络初始化
 */
public class NetworkHelper {

    private static boolean initialized = false;

    /**
     * Runs ApiConfig.init only on the first call: it prefixes the paths in place, so a second
     * run would prefix them again.
     */
    public static void init(Context context) {
        if (!initialized) {
            ApiConfig.init(context);
            initialized = true;
        }
    }
}
