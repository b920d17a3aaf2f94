/*
 * Passes the shared analytics callbacks to the GDT action SDK. The constructor takes the track ID
 * and key from the "gdt" config object, and initApplication starts the SDK only when both are
 * present. The report methods then log REGISTER, PURCHASE and login actions, and every resume logs
 * START_APP. None of these methods checks whether initApplication started the SDK, so the
 * constructor and initApplication need to run before any reporting call.
 */
package cn.elrero.gamesdk.analytics.channels;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.elrero.gamesdk.analytics.callback.ActivityLifecycleListener;
import cn.elrero.gamesdk.analytics.callback.AnalyticsChannel;
import cn.elrero.gamesdk.analytics.config.AnalyticsConfigReader;
import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.utils.UUIDUtils;
import cn.yyxx.support.JsonUtils;

import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtAnalytics implements AnalyticsChannel, ActivityLifecycleListener {

    /**
     * Filled from track_id and track_key. Empty strings mean the channel is not configured, and
     * initApplication then does nothing.
     */
    private String appId = "";
    private String appKey = "";

    public GdtAnalytics(Context context) {
        String assetsString = AnalyticsConfigReader.readConfig(context);
        // With a null or empty config string, no keys are read and both fields stay empty.
        if (!TextUtils.isEmpty(assetsString)) {
            try {
                JSONObject jsonObject = new JSONObject(assetsString);
                if (JsonUtils.hasJsonKey(jsonObject, "gdt")) {
                    JSONObject json = jsonObject.getJSONObject("gdt");
                    if (JsonUtils.hasJsonKey(json, "account_id")) {
                        json.getString("account_id");
                    }
                    if (JsonUtils.hasJsonKey(json, "app_id")) {
                        json.getString("app_id");
                    }
                    if (JsonUtils.hasJsonKey(json, "track_id")) {
                        appId = json.getString("track_id");
                    }
                    if (JsonUtils.hasJsonKey(json, "track_key")) {
                        appKey = json.getString("track_key");
                    }
                }
            } catch (JSONException exception) {
                // A parse failure is only printed. Fields set before the exception keep their
                // values.
                exception.printStackTrace();
            }
        }
    }

    @Override
    public JSONObject getExtras() {
        return null;
    }

    @Override
    public boolean initialize(Context context) {
        return false;
    }

    @Override
    public boolean initApplication(Application application) {
        boolean run = false;
        // The track ID and key must both be non-empty. The return value is true only when
        // GDTAction.init was called.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            run = true;
            GDTAction.init(application, appId, appKey);
        }
        return run;
    }

    @Override
    public boolean reportEvent(Context context, String userId) {
        try {
            // Every '-' is stripped from the UUID, so a value such as "1a2b-3c4d" is sent as
            // "1a2b3c4d" in outer_action_id. The userId argument is not used by this method.
            String uuid = UUIDUtils.getUUID(context).replace("-", "");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("outer_action_id", uuid);
            GDTAction.logAction("REGISTER", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns true even when a JSONException stopped the logAction call inside the try.
        return true;
    }

    @Override
    public boolean reportCharge(Context context, String orderId, QSChargeInfo chargeInfo) {
        return false;
    }

    @Override
    public boolean reportChargeResult(Context context, String orderId, QSChargeInfo chargeInfo) {
        try {
            JSONObject obj = new JSONObject();
            // The amount is sent as its string form with no unit conversion, so an amount of 600
            // becomes "600". orderId is not used.
            obj.put("value", "" + chargeInfo.getAmount());
            GDTAction.logAction("PURCHASE", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean reportCustomEvent(Context context, String userId) {
        try {
            JSONObject obj = new JSONObject();
            // The login payload has the caller's userId as its only field. If put throws,
            // logAction is skipped, but the method still returns true.
            obj.put("userId", userId);
            GDTAction.logAction("login", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Logged each time this callback runs, with no guard against repeats and no extra
        // parameters.
        GDTAction.logAction("START_APP");
    }
}
