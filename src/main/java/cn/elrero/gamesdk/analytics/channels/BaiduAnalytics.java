/*
 * Reads the Baidu action SDK's ID and key from the "baidu" object of the shared analytics config
 * and starts that SDK from the Application once both values are present. The constructor must run
 * before initApplication, because initApplication checks the fields the constructor fills. Every
 * other channel and lifecycle callback returns false, returns null or does nothing, so this
 * channel only acts at start-up.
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
import cn.yyxx.support.JsonUtils;

import com.baidu.mobads.action.BaiduAction;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduAnalytics implements AnalyticsChannel, ActivityLifecycleListener {

    /**
     * Both fields stay empty strings unless the config supplies them. An empty value is what stops
     * initApplication from starting the SDK.
     */
    private String appId = "";
    private String appKey = "";

    public BaiduAnalytics(Context context) {
        // A null or empty config string skips parsing, so both fields stay empty.
        String assetsString = AnalyticsConfigReader.readConfig(context);
        if (!TextUtils.isEmpty(assetsString)) {
            try {
                JSONObject jsonObject = new JSONObject(assetsString);
                if (JsonUtils.hasJsonKey(jsonObject, "baidu")) {
                    JSONObject json = jsonObject.getJSONObject("baidu");
                    if (JsonUtils.hasJsonKey(json, "sdk_id")) {
                        appId = json.getString("sdk_id");
                    }
                    if (JsonUtils.hasJsonKey(json, "sdk_key")) {
                        appKey = json.getString("sdk_key");
                    }
                }
            } catch (JSONException exception) {
                // A malformed config, or a "baidu" entry that is not a JSON object, is only
                // printed. Any field assigned before the failure keeps its value.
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
        // Both values must be non-empty. sdk_id is parsed with Long.parseLong, so it must be
        // decimal text that fits in a long: "123456" becomes 123456L, and any other text throws
        // NumberFormatException out of this method.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            run = true;
            BaiduAction.setPrintLog(true);
            BaiduAction.init(application, Long.parseLong(appId), appKey);
            BaiduAction.setActivateInterval(application, 30);
        }
        return run;
    }

    @Override
    public boolean reportEvent(Context context, String userId) {
        return false;
    }

    @Override
    public boolean reportCharge(Context context, String orderId, QSChargeInfo chargeInfo) {
        return false;
    }

    @Override
    public boolean reportChargeResult(Context context, String orderId, QSChargeInfo chargeInfo) {
        return false;
    }

    @Override
    public boolean reportCustomEvent(Context context, String userId) {
        return false;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
