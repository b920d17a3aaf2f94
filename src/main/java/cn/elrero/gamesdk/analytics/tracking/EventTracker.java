/*
 * Static tracking hooks for setup, event reporting, charge reporting and flushing, each taking a
 * Context; every body here is empty, so calls have no effect.
 */
package cn.elrero.gamesdk.analytics.tracking;

import android.content.Context;

import cn.elrero.gamesdk.base.entity.QSChargeInfo;

import org.json.JSONObject;

public class EventTracker {
    public static void initTracking(Context context) {
    }

    public static void reportEvent(Context context, JSONObject eventData) {

    }

    public static void reportCharge(Context context, String orderId, QSChargeInfo chargeInfo) {
    }

    public static void flush(Context context) {

    }
}
