/*
 * Passes analytics callbacks to the Kuaishou Turbo SDK, using the app ID, name and channel from
 * the "ks" config object. initApplication needs all three, and it reports app activation right
 * after init. Register, pay, role creation and level-up are forwarded as Turbo calls. Activity
 * pause and resume are passed on for page tracking. Role login, charge start and custom events
 * return false without calling the SDK.
 */
package cn.elrero.gamesdk.analytics.channels;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.elrero.gamesdk.analytics.callback.ActivityLifecycleListener;
import cn.elrero.gamesdk.analytics.callback.AnalyticsChannel;
import cn.elrero.gamesdk.analytics.callback.RoleEventListener;
import cn.elrero.gamesdk.analytics.config.AnalyticsConfigReader;
import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;
import cn.yyxx.support.JsonUtils;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class KsAnalytics implements AnalyticsChannel, RoleEventListener, ActivityLifecycleListener {

    private String appId = "";
    private String appName = "";
    /**
     * All three fields come from the "ks" object and default to empty strings. Any one left empty
     * blocks initApplication.
     */
    private String appChannel = "";

    public KsAnalytics(Context context) {
        String assetsString = AnalyticsConfigReader.readConfig(context);
        // A null or empty config string leaves all three fields empty.
        if (!TextUtils.isEmpty(assetsString)) {
            try {
                JSONObject jsonObject = new JSONObject(assetsString);
                if (JsonUtils.hasJsonKey(jsonObject, "ks")) {
                    JSONObject json = jsonObject.getJSONObject("ks");
                    if (JsonUtils.hasJsonKey(json, "app_id")) {
                        appId = json.getString("app_id");
                    }
                    if (JsonUtils.hasJsonKey(json, "app_name")) {
                        appName = json.getString("app_name");
                    }
                    if (JsonUtils.hasJsonKey(json, "app_channel")) {
                        appChannel = json.getString("app_channel");
                    }
                }
            } catch (JSONException exception) {
                // A parse failure is only printed. Fields read before the exception keep their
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
        // All three values must be non-empty for the SDK to start and for the method to return
        // true.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appChannel)) {
            run = true;
            // Debug output is turned on in the built config for every start-up.
            TurboConfig config = TurboConfig.TurboConfigBuilder.create(application)
                    .setAppId(appId)
                    .setAppName(appName)
                    .setAppChannel(appChannel)
                    .setEnableDebug(true)
                    .build();
            TurboAgent.init(config);
            // Activation is reported immediately after init, once per successful initApplication
            // call.
            TurboAgent.onAppActive();
        }
        return run;
    }

    @Override
    public boolean reportEvent(Context context, String userId) {
        // Registration carries no data from the caller. userId is not used.
        TurboAgent.onRegister();
        return true;
    }

    @Override
    public boolean reportCharge(Context context, String orderId, QSChargeInfo chargeInfo) {
        return false;
    }

    @Override
    public boolean reportCustomEvent(Context context, String userId) {
        return false;
    }

    @Override
    public boolean reportChargeResult(Context context, String orderId, QSChargeInfo chargeInfo) {
        // The amount is divided by 100.0, so an amount of 600 is reported as 6.0. orderId is not
        // used.
        double cent = 100;
        TurboAgent.onPay(chargeInfo.getAmount() / cent);
        return false;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Page pause and resume are forwarded unchanged for each activity this channel is told
        // about.
        TurboAgent.onPagePause(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TurboAgent.onPageResume(activity);
    }

    @Override
    public boolean reportRoleLauncher(Context context, QSRoleInfo roleInfo) {
        return false;
    }

    @Override
    public boolean reportRoleCreate(Context context, QSRoleInfo roleInfo) {
        // Only the role name is sent on creation.
        TurboAgent.onGameCreateRole(roleInfo.getRoleName());
        return true;
    }

    @Override
    public boolean reportRoleUpgrade(Context context, QSRoleInfo roleInfo) {
        // getRoleLevel() text must be a decimal int: "12" becomes 12, and a blank or non-numeric
        // level throws NumberFormatException from this method.
        TurboAgent.onGameUpgradeRole(Integer.parseInt(roleInfo.getRoleLevel()));
        return true;
    }

}
