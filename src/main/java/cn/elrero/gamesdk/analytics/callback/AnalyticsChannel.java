/*
 * Contract for one analytics backend, with setup at Application and Context level, user and custom
 * event reports, charge and charge-result reports, and an extras JSON object. Each action returns
 * a boolean.
 */
package cn.elrero.gamesdk.analytics.callback;

import android.app.Application;
import android.content.Context;

import cn.elrero.gamesdk.base.entity.QSChargeInfo;

import org.json.JSONObject;

public interface AnalyticsChannel {

    boolean initApplication(Application application);

    boolean initialize(Context context);

    boolean reportEvent(Context context, String userId);

    boolean reportCustomEvent(Context context, String userId);

    boolean reportCharge(Context context, String orderId, QSChargeInfo chargeInfo);

    boolean reportChargeResult(Context context, String orderId, QSChargeInfo chargeInfo);

    JSONObject getExtras();
}
