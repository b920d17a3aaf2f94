package com.mobile.auth.unicom;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the outside phone-number sign-in SDK class com.mobile.auth.unicom.UnicomAuthHelper.
 * It answers at once from the device's line number: a result JSON with that mobile number, an
 * access code and an expiry (seconds), or a JSON error when the device has no line number. The
 * keys are those com.mobile.auth.gatewayauth.model.cucctoken.CUCCTokenRB reads.
 */
public class UnicomAuthHelper {
    private static final String TAG = "UnicomAuthHelper";
    private static UnicomAuthHelper instance;
    private Context context;

    public static synchronized UnicomAuthHelper getInstance() {
        if (instance == null) {
            instance = new UnicomAuthHelper();
        }
        return instance;
    }

    public void init(Context context, String appId, String appSecret) {
        Log.i(TAG, "init: " + appId + ", " + appSecret);
        this.context = context;
    }

    public void getLoginInfo(int timeout, UnicomCallback callback) {
        Log.i(TAG, "getLoginInfo: timeout=" + timeout);
        callback.onResult(lineNumberResult());
    }

    public void getVerifyInfo(int timeout, UnicomCallback callback) {
        Log.i(TAG, "getVerifyInfo: timeout=" + timeout);
        callback.onResult(lineNumberResult());
    }

    private String lineNumberResult() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mobile = telephonyManager.getLine1Number();
        JSONObject result = new JSONObject();
        try {
            result.put("traceId", UUID.randomUUID().toString());
            if (TextUtils.isEmpty(mobile)) {
                result.put("resultCode", 1);
                result.put("resultMsg", "no line number");
            } else {
                JSONObject data = new JSONObject();
                data.put("mobile", mobile);
                data.put("accessCode", UUID.randomUUID().toString());
                data.put("expires", 3600);
                result.put("resultCode", 0);
                result.put("resultMsg", "success");
                result.put("resultData", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
