/*
 * Builds the request body for each SDK server call and posts it through RequestHelper to the
 * matching URL in ApiConfig. Every call follows the same pattern. The call's fields go into a
 * JSONObject, and its string form, or an empty string for calls with no fields, is passed to
 * SdkDrive.invokeSdkRequest. The string that comes back is parsed as the JSON actually sent.
 * Results arrive asynchronously through the IRequestCallback, so no method here returns a value.
 * URLs are read at call time, so ApiConfig.init must already have run for them to be absolute. A
 * single shared instance is reached through getInstance.
 */
package cn.elrero.gamesdk.core.network;

import android.content.Context;

import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;
import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.base.utils.ParamsUtils;
import cn.elrero.gamesdk.core.entity.SdkBackLoginInfo;
import cn.elrero.gamesdk.core.impl.SdkDrive;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.internal.ResultCallback;
import cn.yyxx.support.device.DeviceInfoUtils;
import cn.yyxx.support.encryption.Md5Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk网络请求类
 */
public class SdkRequest {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile SdkRequest instance = null;
    public String signature = "";

    private SdkRequest() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static SdkRequest getInstance() {
        if (instance == null) {
            synchronized (SdkRequest.class) {
                if (instance == null) {
                    instance = new SdkRequest();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void initSdk(Context context, IRequestCallback callback) {
        // Stays null if invokeSdkRequest returns text that is not valid JSON. sendJsonRequest then
        // fails on the null inside its own catch, so no request goes out and callback is not
        // called. The same holds for every method below.
        JSONObject jsonPostData = null;
        try {
            // initSdk is the only call in this class that passes true as the last argument; all
            // others pass false.
            String data = SdkDrive.invokeSdkRequest(context, "", true);
            jsonPostData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.sendJsonRequest(context, ApiConfig.initPath, jsonPostData, callback);
    }


    /**
     * 手机注册
     * @param mobile
     * @param account
     * @param password
     * @param smsCode
     */
    public void mobileRegister(Context context, String mobile, String account,
                               String password, String smsCode, IRequestCallback callback) {
        JSONObject jsonPostData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);
            jsonObject.put("uname", account);
            jsonObject.put("upass", password);
            // The area code is fixed at +86 here and in mobileLogin and getCaptchaCode, whatever
            // number is entered.
            jsonObject.put("code_area", "+86");
            jsonObject.put("code", smsCode);
            String data = SdkDrive.invokeSdkRequest(context, jsonObject.toString(), false);
            jsonPostData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.sendJsonRequest(context, ApiConfig.phoneRegisterPath, jsonPostData, callback);
    }

    /**
     * 手机登录
     * @param mobile
     * @param smsCode
     * @param autoReg
     */
    public void mobileLogin(Context context, String mobile, String smsCode, String autoReg, IRequestCallback callback) {
        JSONObject jsonPostData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);
            jsonObject.put("code_area", "+86");
            jsonObject.put("code", smsCode);
            // autoReg is sent exactly as the string the caller passed, with no conversion or
            // default.
            jsonObject.put("auto_reg", autoReg);
            String data = SdkDrive.invokeSdkRequest(context, jsonObject.toString(), false);
            jsonPostData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.sendJsonRequest(context, ApiConfig.phoneLoginPath, jsonPostData, callback);

    }

    /**
     * 获取验证码
     * @param mobile
     * @param type
     */
    public void getCaptchaCode(Context context, String mobile, String type, IRequestCallback callback) {
        JSONObject jsonPostData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);
            jsonObject.put("code_area", "+86");
            // type is passed through as given; the values the server accepts are not defined in
            // this class.
            jsonObject.put("type", type);
            String data = SdkDrive.invokeSdkRequest(context, jsonObject.toString(), false);
            jsonPostData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.sendJsonRequest(context, ApiConfig.smsSendPath, jsonPostData, callback);
    }


    /**
     * 账号注册
     * @param account
     * @param password
     */
    public void registerUser(Context context, String account, String password, IRequestCallback callback) {
        JSONObject jsonPostData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uname", account);
            jsonObject.put("upass", password);
            // registerUser and accountLogin send the same two fields and differ only in the target
            // URL.
            String data = SdkDrive.invokeSdkRequest(context, jsonObject.toString(), false);
            jsonPostData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.sendJsonRequest(context, ApiConfig.accountRegisterPath, jsonPostData, callback);

    }
    /**
     * 用户登录
     * @param account
     * @param password
     */
    public void accountLogin(Context context, String account, String password, IRequestCallback callback) {
        JSONObject jsonPostData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uname", account);
            jsonObject.put("upass", password);
            String data = SdkDrive.invokeSdkRequest(context, jsonObject.toString(), false);
            jsonPostData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.sendJsonRequest(context, ApiConfig.accountLoginPath, jsonPostData, callback);

    }

    /**
     * 游客登录
     */
    public void guestLogin(Context context, IRequestCallback callback) {
        JSONObject jsonPostData = null;
        try {
            // Guest login and logout add no fields of their own. They pass an empty payload, so
            // the body is whatever invokeSdkRequest returns for it.
            String data = SdkDrive.invokeSdkRequest(context, "", false);
            jsonPostData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.sendJsonRequest(context, ApiConfig.guestLoginPath, jsonPostData, callback);

    }

    /**
     * 自动登录
     * @param loginToken
     */
    public void autoLogin(Context context, String loginToken, IRequestCallback callback) {
        JSONObject jsonPostData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // The token is forwarded as given, and an empty or null token is not checked before
            // sending.
            jsonObject.put("login_token", loginToken);
            String data = SdkDrive.invokeSdkRequest(context, jsonObject.toString(), false);
            jsonPostData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.sendJsonRequest(context, ApiConfig.autoLoginPath, jsonPostData, callback);
        
    }

    /**
     * 用户注销
     */
    public void accountLogout(Context context, IRequestCallback callback) {
        JSONObject jsonPostData = null;
        try {
            String data = SdkDrive.invokeSdkRequest(context, "", false);
            jsonPostData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.sendJsonRequest(context, ApiConfig.logoutPath, jsonPostData, callback);

    }


    /**
     * 请求订单id
     * @param params
     */
    public void createOrder(Context context, QSChargeInfo params, IRequestCallback callback) {
        JSONObject jsonPostData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Every role and server field comes straight from the QSChargeInfo getters. A null
            // params throws NullPointerException, which escapes this method because only
            // JSONException is caught.
            jsonObject.put("openid", params.getOpenId());
            // product_label is always sent as an empty string.
            jsonObject.put("product_label", "");
            jsonObject.put("role_id", params.getRoleId());
            jsonObject.put("role_name", params.getRoleName());
            jsonObject.put("level", params.getRoleLevel());
            jsonObject.put("gender", params.getRoleGender());
            jsonObject.put("server_no", params.getServerNo());
            jsonObject.put("server_name", params.getServerName());
            jsonObject.put("balance", params.getBalance());
            jsonObject.put("power", params.getPower());
            jsonObject.put("vip_level", params.getVipLevel());
            jsonObject.put("cp_order_id", params.getCpOrderId());
            jsonObject.put("order_name", params.getProductName());
            // amount is converted with String.valueOf and sent as a string, while the other fields
            // go in as their getters return them.
            jsonObject.put("amount", String.valueOf(params.getAmount()));
            // The caller's callback info is sent under the key ext.
            jsonObject.put("ext", params.getCpCallbackInfo());
            String data = SdkDrive.invokeSdkRequest(context, jsonObject.toString(), false);
            jsonPostData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.sendJsonRequest(context, ApiConfig.createOrderPath, jsonPostData, callback);

    }

    /**
     * 请求角色上报
     * @param type
     * @param qsRoleInfo
     */
    public void reportRoleInfo(Context context, QSRoleInfo qsRoleInfo, String type, IRequestCallback callback) {
        JSONObject jsonPostData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("openid", qsRoleInfo.getOpenId());
            // type is sent as passed. It is the only field here that reportRoleHeart does not also
            // send, while reportRoleHeart adds online_seconds.
            jsonObject.put("type", type);
            jsonObject.put("role_id", qsRoleInfo.getRoleId());
            jsonObject.put("role_name", qsRoleInfo.getRoleName());
            jsonObject.put("level", qsRoleInfo.getRoleLevel());
            jsonObject.put("gender", qsRoleInfo.getRoleGender());
            jsonObject.put("server_no", qsRoleInfo.getServerNo());
            jsonObject.put("server_name", qsRoleInfo.getServerName());
            jsonObject.put("balance", qsRoleInfo.getBalance());
            jsonObject.put("power", qsRoleInfo.getPower());
            jsonObject.put("vip_level", qsRoleInfo.getVipLevel());
            jsonObject.put("ext", qsRoleInfo.getExt());
            String data = SdkDrive.invokeSdkRequest(context, jsonObject.toString(), false);
            jsonPostData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.sendJsonRequest(context, ApiConfig.roleReportPath, jsonPostData, callback);

    }

    /**
     * 请求角色心跳
     * @param roleInfo
     */
    public void reportRoleHeart(Context context, QSRoleInfo roleInfo, IRequestCallback callback) {
        JSONObject jsonPostData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("openid", roleInfo.getOpenId());
            jsonObject.put("role_id", roleInfo.getRoleId());
            jsonObject.put("role_name", roleInfo.getRoleName());
            // online_seconds is a fixed 300 on every heartbeat, no matter how often or how far
            // apart the calls are.
            jsonObject.put("online_seconds", 300);
            jsonObject.put("level", roleInfo.getRoleLevel());
            jsonObject.put("gender", roleInfo.getRoleGender());
            jsonObject.put("server_no", roleInfo.getServerNo());
            jsonObject.put("server_name", roleInfo.getServerName());
            jsonObject.put("balance", roleInfo.getBalance());
            jsonObject.put("power", roleInfo.getPower());
            jsonObject.put("vip_level", roleInfo.getVipLevel());
            jsonObject.put("ext", roleInfo.getExt());
            String data = SdkDrive.invokeSdkRequest(context, jsonObject.toString(), false);
            jsonPostData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.sendJsonRequest(context, ApiConfig.roleOnlinePath, jsonPostData, callback);
    }

    /**
     * 渠道事件明细上报
     * @param event
     * @param eventDetail
     * @param accountInfo
     */
    public void recordEventLog(Context context, String event, JSONObject eventDetail, JSONObject accountInfo, IRequestCallback callback) {
        JSONObject jsonPostData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // The device value comes from DeviceInfoUtils.getImei and may be whatever that helper
            // returns on the device.
            jsonObject.put("device", DeviceInfoUtils.getImei(context));
            // who is read from SdkBackLoginInfo's openId at the moment of the call.
            jsonObject.put("who", SdkBackLoginInfo.getInstance().openId);
            jsonObject.put("event", event);
            jsonObject.put("campaign_id", ParamsUtils.getQSCampaignId(context));
            // Both nested objects are sent as JSON text strings, not as nested objects, and a null
            // becomes an empty string. For example, an eventDetail of {"a":1} goes out as the
            // string value {"a":1}.
            if (eventDetail != null) {
                jsonObject.put("event_detail", eventDetail.toString());
            } else {
                jsonObject.put("event_detail", "");
            }
            if (accountInfo != null) {
                jsonObject.put("account_info", accountInfo.toString());
            } else {
                jsonObject.put("account_info", "");
            }

            String data = SdkDrive.invokeSdkRequest(context, jsonObject.toString(), false);
            jsonPostData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.sendJsonRequest(context, ApiConfig.channelReportPath, jsonPostData, callback);
    }

    /**
     * 请求订单状态
     */
    public void fetchOrderStatus(Context context, String oid, IRequestCallback callback) {
        JSONObject jsonPostData = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oid", oid);
            String data = SdkDrive.invokeSdkRequest(context, jsonObject.toString(), false);
            jsonPostData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts to getOidPath, the one URL that has the host but no version segment.
        RequestHelper.sendJsonRequest(context, ApiConfig.getOidPath, jsonPostData, callback);
    }

    /**
     * 下载图片
     * @param imgUrl
     */
    public void downloadImageFile(Context context, String imgUrl) {
        // Images are cached under the app's external files "image" directory, one file per URL;
        // without external storage nothing is downloaded.
        File icon_file_dir = context.getExternalFilesDir("image");
        if (null == icon_file_dir) {
            return;
        }
        if (!icon_file_dir.exists()) {
            icon_file_dir.mkdirs();
        }

        // The file name is Md5Utils.encodeByMD5 of the URL. That gives each URL a fixed name,
        // which the existence check below relies on.
        String fileName = Md5Utils.encodeByMD5(imgUrl);
        String filePath = icon_file_dir.getAbsolutePath() + File.separator + fileName;

        // An existing file counts as a complete cache and is never refreshed, even if the image at
        // the URL has changed.
        if (new File(filePath).exists()) {
            Logger.d("image has been cached locally : " + imgUrl);
        } else {
            // The outcome is only logged, so the caller is not told whether the download or the
            // save succeeded.
            RequestHelper.downloadFile(context, imgUrl, filePath, new ResultCallback() {
                @Override
                public void onResult(int code, String msg) {
                    Logger.d("downloadImageFile onResult , code : " + code + " , result : " + msg);
                }
            });
        }
    }


}
