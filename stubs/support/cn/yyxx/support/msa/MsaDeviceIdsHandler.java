/*
 * Stands in for the outside utility library cn.yyxx.support: its reader of the device ids (OAID) from the phone's
 * device-id service. That service is part of the phone and is not rebuilt here, so the answer is always that the ids
 * could not be read, and oaid stays empty.
 */
package cn.yyxx.support.msa;

import android.content.Context;

import java.util.HashMap;

public class MsaDeviceIdsHandler {

    /** The OAID once read; "" until then. */
    public static String oaid = "";

    /** Answers callback from another thread, as the service does. */
    public static void initMsaDeviceIds(Context context, final IMsaDeviceIdsCallback callback) {
        new Thread(() -> callback.onIdsRead(-1, "device id service not available", new HashMap<String, String>())).start();
    }
}
