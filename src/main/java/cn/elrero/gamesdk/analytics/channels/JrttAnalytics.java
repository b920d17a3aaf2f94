/*
 * Reports game analytics to the ByteDance AppLog SDK, using the app ID and name from the "jrtt"
 * config object. The whole "jrtt" object is also kept for getExtras. initApplication starts AppLog
 * only when both values are non-empty. The other callbacks then send register, purchase and login
 * events, pause and resume markers, and role events. The user unique ID is shared AppLog state:
 * reportCustomEvent sets it, and initialize and onActivityDestroyed reset it to an empty string.
 * Role login, creation and upgrade each send the same twelve-field role snapshot.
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
import cn.elrero.gamesdk.base.utils.Logger;
import cn.yyxx.support.JsonUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class JrttAnalytics implements AnalyticsChannel, RoleEventListener, ActivityLifecycleListener {

    /**
     * Holds the whole "jrtt" config object for getExtras. It stays null when the key is absent,
     * the config is empty, or parsing fails before the assignment.
     */
    private JSONObject jrttConfig = null;
    private String appId = "";
    private String appName = "";

    public JrttAnalytics(Context context) {
        String assetsString = AnalyticsConfigReader.readConfig(context);
        // A null or empty config string leaves jrttConfig null and both strings empty.
        if (!TextUtils.isEmpty(assetsString)) {
            try {
                JSONObject jsonObject = new JSONObject(assetsString);
                if (JsonUtils.hasJsonKey(jsonObject, "jrtt")) {
                    jrttConfig = jsonObject.getJSONObject("jrtt");
                    if (JsonUtils.hasJsonKey(jrttConfig, "app_id")) {
                        appId = jrttConfig.getString("app_id");
                    }
                    if (JsonUtils.hasJsonKey(jrttConfig, "app_name")) {
                        appName = jrttConfig.getString("app_name");
                    }

                }
            } catch (JSONException exception) {
                // A parse failure is only printed. Whatever was assigned before it is kept.
                exception.printStackTrace();
            }
        }
    }

    @Override
    public JSONObject getExtras() {
        return jrttConfig;
    }

    @Override
    public boolean initialize(Context context) {
        // Clears any user unique ID left from an earlier login, then returns false.
        AppLog.setUserUniqueID("");
        return false;
    }

    @Override
    public boolean initApplication(Application application) {
        boolean run = false;
        // Both the app ID and the app name are required. Otherwise AppLog is never initialised and
        // the method returns false.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName)) {
            run = true;
            // The config sets URI config 0 and turns on play tracking and auto-start. Each SDK log
            // line goes to Logger.i under the tag "acme_analytics", and only the message string is
            // passed on.
            AppLog.init(application, new InitConfig(appId, appName)
                    .setUriConfig(0)
                    .setEnablePlay(true)
                    .setAutoStart(true)
                    .setLogger(new ILogger() {
                        @Override
                        public void log(String str, Throwable throwable) {
                            Logger.i("acme_analytics", str);
                        }
                    }));
        }
        return run;
    }

    @Override
    public boolean reportEvent(Context context, String userId) {
        // Registration is reported with the fixed method name "NovaSDK" and success true. userId
        // is not used.
        GameReportHelper.onEventRegister("NovaSDK", true);
        return true;
    }

    @Override
    public boolean reportCharge(Context context, String orderId, QSChargeInfo chargeInfo) {
        return false;
    }

    @Override
    public boolean reportChargeResult(Context context, String orderId, QSChargeInfo chargeInfo) {
        // The product name fills both of the first two arguments. Quantity is fixed at 1, the
        // payment label at "jm" and the currency at "CNY", success is always true, and the amount
        // is passed unchanged.
        GameReportHelper.onEventPurchase(chargeInfo.getProductName(), chargeInfo.getProductName(), orderId,
                1, "jm", "CNY", true, chargeInfo.getAmount());
        return true;
    }

    @Override
    public boolean reportCustomEvent(Context context, String userId) {
        // The user ID is set before the login event is sent, so the login is recorded under that
        // ID until initialize or onActivityDestroyed clears it.
        AppLog.setUserUniqueID(userId);
        GameReportHelper.onEventLogin(userId, true);
        return true;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppLog.setUserUniqueID("");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A custom "onpause" event is sent before AppLog.onPause. If put fails, the event is still
        // sent with an empty object.
        JSONObject onpause = new JSONObject();
        try {
            onpause.put("activity", "onpause");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        AppLog.onEventV3("onpause", onpause);
        AppLog.onPause(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A custom "onresume" event is sent before AppLog.onResume. If put fails, the event still
        // goes out with an empty object.
        JSONObject onresume = new JSONObject();
        try {
            onresume.put("activity", "onresume");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        AppLog.onEventV3("onresume", onresume);
        AppLog.onResume(activity);
    }

    @Override
    public boolean reportRoleLauncher(Context context, QSRoleInfo roleInfo) {
        // Role login is reported as enter_server with the full role snapshot.
        JSONObject object = new JSONObject();
        // If a put throws, the keys after it are left out, but enter_server is still sent with the
        // keys already added.
        try {
            object.put("roleid", roleInfo.getRoleId());
            object.put("rolename", roleInfo.getRoleName());
            object.put("level", roleInfo.getRoleLevel());
            object.put("gender", roleInfo.getRoleGender());
            object.put("serverno", roleInfo.getServerNo());
            object.put("zoneName", roleInfo.getServerName());
            object.put("balance", roleInfo.getBalance());
            object.put("power", roleInfo.getPower());
            object.put("viplevel", roleInfo.getVipLevel());
            object.put("roleCTime", roleInfo.getRoleCTime());
            object.put("roleLevelMTime", roleInfo.getRoleLevelMTime());
            object.put("ext", roleInfo.getExt());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3("enter_server", object);
        return true;
    }

    @Override
    public boolean reportRoleCreate(Context context, QSRoleInfo roleInfo) {
        // Builds the same twelve keys as reportRoleLauncher. A put failure leaves out the
        // remaining keys but does not stop the events below.
        JSONObject object = new JSONObject();
        try {
            object.put("roleid", roleInfo.getRoleId());
            object.put("rolename", roleInfo.getRoleName());
            object.put("level", roleInfo.getRoleLevel());
            object.put("gender", roleInfo.getRoleGender());
            object.put("serverno", roleInfo.getServerNo());
            object.put("zoneName", roleInfo.getServerName());
            object.put("balance", roleInfo.getBalance());
            object.put("power", roleInfo.getPower());
            object.put("viplevel", roleInfo.getVipLevel());
            object.put("roleCTime", roleInfo.getRoleCTime());
            object.put("roleLevelMTime", roleInfo.getRoleLevelMTime());
            object.put("ext", roleInfo.getExt());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onEventCreateGameRole is passed the role ID, then create_gamerole carries the full role
        // snapshot.
        GameReportHelper.onEventCreateGameRole(roleInfo.getRoleId());
        AppLog.onEventV3("create_gamerole", object);
        return true;
    }

    @Override
    public boolean reportRoleUpgrade(Context context, QSRoleInfo roleInfo) {
        // Builds the same role snapshot as the other two role methods. Unlike reportRoleCreate, no
        // GameReportHelper call is made.
        JSONObject object = new JSONObject();
        try {
            object.put("roleid", roleInfo.getRoleId());
            object.put("rolename", roleInfo.getRoleName());
            object.put("level", roleInfo.getRoleLevel());
            object.put("gender", roleInfo.getRoleGender());
            object.put("serverno", roleInfo.getServerNo());
            object.put("zoneName", roleInfo.getServerName());
            object.put("balance", roleInfo.getBalance());
            object.put("power", roleInfo.getPower());
            object.put("viplevel", roleInfo.getVipLevel());
            object.put("roleCTime", roleInfo.getRoleCTime());
            object.put("roleLevelMTime", roleInfo.getRoleLevelMTime());
            object.put("ext", roleInfo.getExt());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The level change is sent only as the custom update_level event. The method returns true
        // even when building the payload failed partway.
        AppLog.onEventV3("update_level", object);
        return true;
    }

}
