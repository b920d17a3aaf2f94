/*
 * Connects the shared analytics callbacks to the Gism SDK, using the app ID and name from the "uc"
 * config object. initApplication starts the SDK and reports the app launch in one step, but only
 * when both values are non-empty. Register and pay results are sent as Gism events, and a
 * destroyed activity reports an app exit. Both report methods send their events without checking
 * that initApplication ran.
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

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.IGismEvent;
import com.gism.sdk.event.PayGismEvent;
import com.gism.sdk.event.RegisterGismEvent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GismAnalytics implements AnalyticsChannel, ActivityLifecycleListener {

    /**
     * Filled from app_id and app_name. Empty strings block initApplication.
     */
    private String appId = "";
    private String appName = "";

    public GismAnalytics(Context context) {
        String assetsString = AnalyticsConfigReader.readConfig(context);
        // A null or empty config string leaves both fields empty.
        if (!TextUtils.isEmpty(assetsString)) {
            try {
                JSONObject jsonObject = new JSONObject(assetsString);
                if (JsonUtils.hasJsonKey(jsonObject, "uc")) {
                    JSONObject json = jsonObject.getJSONObject("uc");
                    if (JsonUtils.hasJsonKey(json, "app_id")) {
                        appId = json.getString("app_id");
                    }
                    if (JsonUtils.hasJsonKey(json, "app_name")) {
                        appName = json.getString("app_name");
                    }
                }
            } catch (JSONException exception) {
                // A parse failure is only printed. Values read before the exception keep their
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
        // Both the ID and the name are required. Otherwise nothing is started and the method
        // returns false.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName)) {
            run = true;
            // Debug mode is switched on before init on every successful start-up.
            GismSDK.debug();
            // The channel passed to the SDK is always the fixed text "acme", not a value from the
            // config.
            GismConfig config = GismConfig.newBuilder(application)
                    .appID(appId)
                    .appName(appName)
                    .appChannel("acme")
                    .build();
            GismSDK.init(config);
            // The launch is reported right after init, so it happens once per successful
            // initApplication call.
            GismSDK.onLaunchApp();
        }
        return run;
    }

    @Override
    public boolean reportEvent(Context context, String userId) {
        // Registration is always reported as successful, with the fixed type "acme". Neither
        // context nor userId is used.
        final RegisterGismEvent registerEvent = GismEventBuilder.onRegisterEvent()
                .isRegisterSuccess(true)
                .registerType("acme")
                .build();
        // The anonymous IGismEvent forwards all five methods to registerEvent. The SDK therefore
        // sees exactly the built event's type, action, category, values and parameter check.
        GismSDK.onEvent(new IGismEvent() {
            @Override
            public boolean checkParams() {
                return registerEvent.checkParams();
            }

            @Override
            public int getType() {
                return registerEvent.getType();
            }

            @Override
            public String getAction() {
                return registerEvent.getAction();
            }

            @Override
            public String getCategory() {
                return registerEvent.getCategory();
            }

            @Override
            public Map<String, String> getValues() {
                return registerEvent.getValues();
            }
        });
        return true;
    }

    @Override
    public boolean reportCharge(Context context, String orderId, QSChargeInfo chargeInfo) {
        return false;
    }

    @Override
    public boolean reportChargeResult(Context context, String orderId, QSChargeInfo chargeInfo) {
        // The amount goes to payAmount unchanged, and success is always true. orderId is not used.
        final PayGismEvent payEvent = GismEventBuilder.onPayEvent()
                .isPaySuccess(true)
                .payAmount(chargeInfo.getAmount())
                .build();
        // Like reportEvent, this wrapper forwards every IGismEvent method to the built payEvent.
        GismSDK.onEvent(new IGismEvent() {
            @Override
            public boolean checkParams() {
                return payEvent.checkParams();
            }

            @Override
            public int getType() {
                return payEvent.getType();
            }

            @Override
            public String getAction() {
                return payEvent.getAction();
            }

            @Override
            public String getCategory() {
                return payEvent.getCategory();
            }

            @Override
            public Map<String, String> getValues() {
                return payEvent.getValues();
            }
        });
        return true;
    }

    @Override
    public boolean reportCustomEvent(Context context, String userId) {
        return false;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // An exit is reported for every activity destruction this callback receives.
        GismSDK.onExitApp();
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

}
