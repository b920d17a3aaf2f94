package com.mobile.auth.gatewayauth.model.cucctoken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the outside phone-number sign-in SDK class
 * com.mobile.auth.gatewayauth.model.cucctoken.CUCCTokenRB: the result JSON of the Unicom helper
 * (see com.mobile.auth.unicom.UnicomAuthHelper), read by key.
 */
public class CUCCTokenRB {
    private String traceId;
    private int resultCode;
    private String resultMsg;
    private ResultData resultData;

    public static CUCCTokenRB fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        CUCCTokenRB rb = new CUCCTokenRB();
        rb.traceId = object.optString("traceId");
        rb.resultCode = object.getInt("resultCode");
        rb.resultMsg = object.optString("resultMsg");
        JSONObject data = object.optJSONObject("resultData");
        if (data != null) {
            rb.resultData = new ResultData();
            rb.resultData.mobile = data.optString("mobile");
            rb.resultData.accessCode = data.optString("accessCode");
            rb.resultData.expires = data.optLong("expires");
        }
        return rb;
    }

    public String getTraceId() {
        return traceId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public ResultData getResultData() {
        return resultData;
    }

    public static class ResultData {
        private String mobile;
        private String accessCode;
        private long expires;

        public String getMobile() {
            return mobile;
        }

        public String getAccessCode() {
            return accessCode;
        }

        public long getExpires() {
            return expires;
        }
    }
}
