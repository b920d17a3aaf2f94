/*
 * Parses the initialization response JSON into a bean of switches, URLs and settings for the rest
 * of the SDK. Parsing also changes state outside the bean: an access_token value is pushed into
 * the SdkRequest singleton's signature and into SdkDrive.setClientSignature as soon as it is read,
 * before any other key. Most integer switches default to 0, while skin and regFlowType default to
 * 1, the two JSON containers to null, and strings to empty. Six URL fields arrive Base64 encoded
 * and are decoded as UTF-8, while h5GameUrl and addGlobalScriptUrl are stored as received.
 */
package cn.elrero.gamesdk.core.entity.bean;

import android.text.TextUtils;

import cn.elrero.gamesdk.core.impl.SdkDrive;
import cn.elrero.gamesdk.core.network.SdkRequest;
import cn.yyxx.support.JsonUtils;
import cn.yyxx.support.encryption.Base64Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are public and filled only by fromJson; the no-argument constructor leaves every default
 * below in place.
 */
public class InitBean {
    public int expired = 0;
    public int isSdkFloatOn = 0;
    public int isUserFloatOn = 0;
    public int isLogoutFloatOn = 0;
    public int isRegLoginOn = 0;
    public int isVisitorOn = 0;
    public int isVisitorOnPhone = 0;
    public int isAutoLoginOn = 0;

    public int isLogOn = 0;
    public int isShm = 0;
    public int switchLogin = 0;

    public String h5GameUrl = "";
    /**
     * Defaults to 1, so a response without a skin key yields 1 rather than 0.
     */
    public int skin = 1;

    public int floatGift = 0;
    public int isServiceFloatOn = 0;

    /**
     * Stays null unless channel_sdk_list is present and holds an object, so readers must check for
     * null.
     */
    public JSONObject channelSdkList = null;

    /**
     * Likewise null when code_area_list is absent or when parsing stopped before reaching it.
     */
    public JSONArray codeAreaList = null;

    /**
     * Defaults to 1, like skin, rather than 0.
     */
    public int regFlowType = 1;

    public String userAgreementUrl = "";
    public String addGlobalScriptUrl = "";

    /**
     * Copied as an int with no scaling, and stays 0 when online_report_interval is missing.
     */
    public int onlineReportInterval = 0;

    public String showUrlAfterInit = "";
    public String forgetPasswordUrl = "";

    public int uPInit = 0;

    public String customerServiceUrl = "";

    public String sk = "";

    public String floatIconUrl = "";
    public String webLoadingUrl = "";
    public String hgu = "";
    public int nothing = 0;

    /**
     * Has no getter, so outside this class it shows only through toString; the same token is
     * handed to SdkRequest and SdkDrive during parsing.
     */
    private String accessToken = "";

    public InitBean() {
    }

    /**
     * Returns null for a null or empty string; otherwise a bean is created before parsing, so
     * invalid JSON still yields a bean holding only defaults. The catch covers every exception, so
     * a wrong type or a failed decode stops the walk: every key after it keeps its default, while
     * earlier keys stay set. For example {"skin":2,"reg_flow_type":"x"} gives skin 2 and leaves
     * regFlowType, userAgreementUrl and each field read after them at their defaults.
     */
    public static InitBean fromJson(String jsonStr) {
        InitBean initBean = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                initBean = new InitBean();
                JSONObject jsonObject = new JSONObject(jsonStr);
                // This runs first, so SdkRequest and SdkDrive already hold the new signature even
                // if a later key fails or the caller discards the returned bean.
                if (JsonUtils.hasJsonKey(jsonObject, "access_token")) {
                    initBean.accessToken = jsonObject.getString("access_token");
                    SdkRequest.getInstance().signature = jsonObject.getString("access_token");
                    SdkDrive.setClientSignature(jsonObject.getString("access_token"));
                }
                if (JsonUtils.hasJsonKey(jsonObject, "expired")) {
                    initBean.expired = jsonObject.getInt("expired");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "is_sdk_float_on")) {
                    initBean.isSdkFloatOn = jsonObject.getInt("is_sdk_float_on");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "is_user_float_on")) {
                    initBean.isUserFloatOn = jsonObject.getInt("is_user_float_on");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "is_logout_float_on")) {
                    initBean.isLogoutFloatOn = jsonObject.getInt("is_logout_float_on");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "is_reg_login_on")) {
                    initBean.isRegLoginOn = jsonObject.getInt("is_reg_login_on");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "is_visitor_on")) {
                    initBean.isVisitorOn = jsonObject.getInt("is_visitor_on");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "is_visitor_on_phone")) {
                    initBean.isVisitorOnPhone = jsonObject.getInt("is_visitor_on_phone");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "is_auto_login_on")) {
                    initBean.isAutoLoginOn = jsonObject.getInt("is_auto_login_on");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "is_log_on")) {
                    initBean.isLogOn = jsonObject.getInt("is_log_on");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "is_shm")) {
                    initBean.isShm = jsonObject.getInt("is_shm");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "switch_login")) {
                    initBean.switchLogin = jsonObject.getInt("switch_login");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "skin")) {
                    initBean.skin = jsonObject.getInt("skin");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "h5_game_url")) {
                    initBean.h5GameUrl = jsonObject.getString("h5_game_url");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "float_gift")) {
                    initBean.floatGift = jsonObject.getInt("float_gift");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "is_service_float_on")) {
                    initBean.isServiceFloatOn = jsonObject.getInt("is_service_float_on");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "channel_sdk_list")) {
                    // getJSONObject needs an object value here; a string or array throws and stops
                    // the parse, leaving later fields at their defaults.
                    initBean.channelSdkList = jsonObject.getJSONObject("channel_sdk_list");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "code_area_list")) {
                    // getJSONArray requires an array value; any other type throws and ends
                    // parsing, leaving this field and all later ones at their defaults.
                    initBean.codeAreaList = jsonObject.getJSONArray("code_area_list");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "reg_flow_type")) {
                    initBean.regFlowType = jsonObject.getInt("reg_flow_type");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "is_service_float_on")) {
                    initBean.isServiceFloatOn = jsonObject.getInt("is_service_float_on");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "is_service_float_on")) {
                    initBean.isServiceFloatOn = jsonObject.getInt("is_service_float_on");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "user_agreement_url")) {
                    // An empty value skips decoding, so the field keeps its empty default; the
                    // other Base64 fields below follow the same rule.
                    String userAgreementUrl = jsonObject.getString("user_agreement_url");
                    if (!TextUtils.isEmpty(userAgreementUrl)) {
                        initBean.userAgreementUrl = new String(Base64Utils.decode(userAgreementUrl), "UTF-8");
                    }
                }
                if (JsonUtils.hasJsonKey(jsonObject, "add_global_script_url")) {
                    // Unlike the neighbouring URL fields, this value is stored without Base64
                    // decoding.
                    initBean.addGlobalScriptUrl = jsonObject.getString("add_global_script_url");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "online_report_interval")) {
                    initBean.onlineReportInterval = jsonObject.getInt("online_report_interval");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "show_url_after_init")) {
                    String showUrlAfterInit = jsonObject.getString("show_url_after_init");
                    if (!TextUtils.isEmpty(showUrlAfterInit)) {
                        initBean.showUrlAfterInit = new String(Base64Utils.decode(showUrlAfterInit), "UTF-8");
                    }
                }
                if (JsonUtils.hasJsonKey(jsonObject, "forget_password_url")){
                    String forgetPasswordUrl = jsonObject.getString("forget_password_url");
                    if (!TextUtils.isEmpty(forgetPasswordUrl)){
                        initBean.forgetPasswordUrl = new String(Base64Utils.decode(forgetPasswordUrl), "UTF-8");
                    }
                }
                if (JsonUtils.hasJsonKey(jsonObject, "u_p_init")){
                    initBean.uPInit = jsonObject.getInt("u_p_init");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "customer_service_url")){
                    String customerServiceUrl = jsonObject.getString("customer_service_url");
                    if (!TextUtils.isEmpty(customerServiceUrl)){
                        initBean.customerServiceUrl = new String(Base64Utils.decode(customerServiceUrl), "UTF-8");
                    }
                }
                if (JsonUtils.hasJsonKey(jsonObject, "sk")){
                    initBean.sk = jsonObject.getString("sk");
                }
                if (JsonUtils.hasJsonKey(jsonObject, "float_icon_url")){
                    String floatIconUrl = jsonObject.getString("float_icon_url");
                    if (!TextUtils.isEmpty(floatIconUrl)){
                        initBean.floatIconUrl = new String(Base64Utils.decode(floatIconUrl), "UTF-8");
                    }
                }
                if (JsonUtils.hasJsonKey(jsonObject, "web_loading_url")){
                    String webLoadingUrl = jsonObject.getString("web_loading_url");
                    if (!TextUtils.isEmpty(webLoadingUrl)){
                        initBean.webLoadingUrl = new String(Base64Utils.decode(webLoadingUrl), "UTF-8");
                    }
                }
                if (JsonUtils.hasJsonKey(jsonObject, "hgu")){
                    initBean.hgu = jsonObject.getString("hgu");
                }
                // This is the last key read, so it is set only when every earlier present key
                // parsed without error.
                if (JsonUtils.hasJsonKey(jsonObject, "nothing")){
                    initBean.nothing = jsonObject.getInt("nothing");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A non-null result does not mean the JSON was valid, because the bean may hold only
        // defaults.
        return initBean;
    }

    /**
     * Includes accessToken and the raw values of channelSdkList and codeAreaList, and prints null
     * for absent containers.
     */
    @Override
    public String toString() {
        return "InitBean{" +
                "accessToken='" + accessToken + '\'' +
                ", expired=" + expired +
                ", isSdkFloatOn=" + isSdkFloatOn +
                ", isUserFloatOn=" + isUserFloatOn +
                ", isLogoutFloatOn=" + isLogoutFloatOn +
                ", isRegLoginOn=" + isRegLoginOn +
                ", isVisitorOn=" + isVisitorOn +
                ", isVisitorOnPhone=" + isVisitorOnPhone +
                ", isAutoLoginOn=" + isAutoLoginOn +
                ", isLogOn=" + isLogOn +
                ", isShm=" + isShm +
                ", switchLogin=" + switchLogin +
                ", h5GameUrl='" + h5GameUrl + '\'' +
                ", skin=" + skin +
                ", floatGift=" + floatGift +
                ", isServiceFloatOn=" + isServiceFloatOn +
                ", channelSdkList=" + channelSdkList +
                ", codeAreaList=" + codeAreaList +
                ", regFlowType=" + regFlowType +
                ", userAgreementUrl='" + userAgreementUrl + '\'' +
                ", addGlobalScriptUrl='" + addGlobalScriptUrl + '\'' +
                ", onlineReportInterval=" + onlineReportInterval +
                ", showUrlAfterInit='" + showUrlAfterInit + '\'' +
                ", forgetPasswordUrl='" + forgetPasswordUrl + '\'' +
                ", uPInit=" + uPInit +
                ", customerServiceUrl='" + customerServiceUrl + '\'' +
                ", sk='" + sk + '\'' +
                ", floatIconUrl='" + floatIconUrl + '\'' +
                ", webLoadingUrl='" + webLoadingUrl + '\'' +
                ", hgu='" + hgu + '\'' +
                ", nothing=" + nothing +
                '}';
    }
}
