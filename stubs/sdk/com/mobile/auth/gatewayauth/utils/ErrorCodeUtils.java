package com.mobile.auth.gatewayauth.utils;

/**
 * Stand-in for the outside phone-number sign-in SDK class com.mobile.auth.gatewayauth.utils.ErrorCodeUtils.
 */
public class ErrorCodeUtils {

    /**
     * Joins a carrier's code and message, e.g. "1:请求超时".
     */
    public static String buildFailRet(String code, String msg) {
        return code + ":" + msg;
    }
}
