package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the outside phone-number sign-in SDK class com.mobile.auth.gatewayauth.model.TokenRet:
 * the "code" of a result JSON.
 */
public class TokenRet {
    private String code;

    public static TokenRet fromJson(String json) throws JSONException {
        TokenRet ret = new TokenRet();
        ret.code = new JSONObject(json).getString("code");
        return ret;
    }

    public String getCode() {
        return code;
    }
}
