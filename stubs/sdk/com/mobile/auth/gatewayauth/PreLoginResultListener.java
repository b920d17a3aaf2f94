package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the outside phone-number sign-in SDK interface
 * com.mobile.auth.gatewayauth.PreLoginResultListener.
 */
public interface PreLoginResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String code, String msg);
}
