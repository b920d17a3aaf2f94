/*
 * Keeps the logged-in account's data in one process-wide instance obtained through getInstance.
 * initLoginInfo fills the fields from a login response JSON string and decodes several URL fields
 * from Base64 as UTF-8. reset returns the fields to their starting values, and toJsonString
 * exports only the open id and game token. Because initLoginInfo overwrites only the keys that are
 * present, values left by reset or by an earlier call stay in place for absent keys.
 */
package cn.elrero.gamesdk.core.entity;

import android.text.TextUtils;

import cn.yyxx.support.JsonUtils;
import cn.yyxx.support.encryption.Base64Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkBackLoginInfo {
    private static SdkBackLoginInfo instance = null;
    public String openId = "";
    public String userName = "";
    public String userPass = "";
    public String loginToken = "";
    public String gameToken = "";
    public String h5GameUrl = "";
    public String showUrlAfterLogin = "";
    public String floatUrlUserCenter = "";
    public String floatUrlGiftCenter = "";
    public int floatRedRecommend = 0;
    public String hgu = "";
    public int appFirstLogin = 0;
    /**
     * Starts at 1 rather than 0, and reset restores that same value.
     */
    public int redRecommend = 1;
    public String showUrlPopup = "";
    public int isReg = 0;
    /**
     * Starts true and is neither read from the JSON nor changed by reset, so only outside code
     * alters it.
     */
    public boolean firstLogin = true;

    /**
     * Starts at 1, is not read from the login JSON, and reset puts it back to 1.
     */
    public int logout = 1;

    private SdkBackLoginInfo() {
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each building
     * one.
     */
    public static SdkBackLoginInfo getInstance() {
        if (instance == null) {
            synchronized (SdkBackLoginInfo.class) {
                if (instance == null) {
                    instance = new SdkBackLoginInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Each key is copied only when present, so absent keys keep their current values. Any
     * exception, whether from bad JSON, a wrong value type, or a failed Base64 or UTF-8 decode, is
     * printed and swallowed. Fields set before the failing key keep their new values.
     */
    public void initLoginInfo(String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            if (JsonUtils.hasJsonKey(dataJson, "openid")) {
                openId = dataJson.getString("openid");
            }
            if (JsonUtils.hasJsonKey(dataJson, "uname")) {
                userName = dataJson.getString("uname");
            }
            if (JsonUtils.hasJsonKey(dataJson, "upass")) {
                userPass = dataJson.getString("upass");
            }
            if (JsonUtils.hasJsonKey(dataJson, "login_token")) {
                loginToken = dataJson.getString("login_token");
            }
            if (JsonUtils.hasJsonKey(dataJson, "game_token")) {
                gameToken = dataJson.getString("game_token");
            }
            if (JsonUtils.hasJsonKey(dataJson, "h5_game_url")) {
                h5GameUrl = dataJson.getString("h5_game_url");
            }
            if (JsonUtils.hasJsonKey(dataJson, "show_url_after_login")) {
                // An empty value is skipped, which leaves the previous showUrlAfterLogin in place
                // instead of clearing it; the other Base64 fields below follow the same rule.
                String showUrlAfterLoginStr = dataJson.getString("show_url_after_login");
                if (!TextUtils.isEmpty(showUrlAfterLoginStr)) {
                    showUrlAfterLogin = new String(Base64Utils.decode(showUrlAfterLoginStr), "UTF-8");
                }
            }
            if (JsonUtils.hasJsonKey(dataJson, "float_url_user_center")) {
                String floatUrlUserCenterStr = dataJson.getString("float_url_user_center");
                if (!TextUtils.isEmpty(floatUrlUserCenterStr)) {
                    floatUrlUserCenter = new String(Base64Utils.decode(floatUrlUserCenterStr), "UTF-8");
                }
            }
            if (JsonUtils.hasJsonKey(dataJson, "float_url_gift_center")) {
                String floatUrlGiftCenterStr = dataJson.getString("float_url_gift_center");
                if (!TextUtils.isEmpty(floatUrlGiftCenterStr)) {
                    floatUrlGiftCenter = new String(Base64Utils.decode(floatUrlGiftCenterStr), "UTF-8");
                }
            }
            if (JsonUtils.hasJsonKey(dataJson, "float_red_recommend")){
                floatRedRecommend = dataJson.getInt("float_red_recommend");
            }
            if (JsonUtils.hasJsonKey(dataJson, "hgu")){
                hgu = dataJson.getString("hgu");
            }
            if (JsonUtils.hasJsonKey(dataJson, "app_first_login")){
                appFirstLogin = dataJson.getInt("app_first_login");
            }
            if (JsonUtils.hasJsonKey(dataJson, "red_recommend")){
                redRecommend = dataJson.getInt("red_recommend");
            }
            if (JsonUtils.hasJsonKey(dataJson, "is_reg")){
                isReg = dataJson.getInt("is_reg");
            }
            if (JsonUtils.hasJsonKey(dataJson, "show_url_popup")){
                String showUrlPopupStr = dataJson.getString("show_url_popup");
                if (!TextUtils.isEmpty(showUrlPopupStr)) {
                    showUrlPopup = new String(Base64Utils.decode(showUrlPopupStr), "UTF-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores each field to its declared initial value except firstLogin, which is left as it is.
     */
    public void reset() {
        openId = "";
        userName = "";
        userPass = "";
        loginToken = "";
        gameToken = "";
        h5GameUrl = "";
        showUrlAfterLogin = "";
        floatUrlUserCenter = "";
        floatUrlGiftCenter = "";
        floatRedRecommend = 0;
        hgu = "";
        appFirstLogin = 0;
        redRecommend = 1;
        showUrlPopup = "";
        isReg = 0;
        logout = 1;
    }

    /**
     * Writes the open id under open_id, not under the openid key that initLoginInfo reads, so
     * passing this output to initLoginInfo would restore gameToken but not openId.
     */
    public String toJsonString() {
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("open_id", this.openId);
            dataJson.put("game_token", this.gameToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataJson.toString();
    }

    @Override
    public String toString() {
        return "SdkBackLoginInfo{" +
                "openId='" + openId + '\'' +
                ", userName='" + userName + '\'' +
                ", userPass='" + userPass + '\'' +
                ", loginToken='" + loginToken + '\'' +
                ", gameToken='" + gameToken + '\'' +
                ", h5GameUrl='" + h5GameUrl + '\'' +
                ", showUrlAfterLogin='" + showUrlAfterLogin + '\'' +
                ", floatUrlUserCenter='" + floatUrlUserCenter + '\'' +
                ", floatUrlGiftCenter='" + floatUrlGiftCenter + '\'' +
                ", floatRedRecommend=" + floatRedRecommend +
                ", hgu='" + hgu + '\'' +
                ", appFirstLogin=" + appFirstLogin +
                ", redRecommend=" + redRecommend +
                ", showUrlPopup='" + showUrlPopup + '\'' +
                ", isReg=" + isReg +
                ", firstLogin=" + firstLogin +
                ", logout=" + logout +
                '}';
    }
}
