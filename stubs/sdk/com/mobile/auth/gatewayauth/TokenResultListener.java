package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the outside phone-number sign-in SDK interface
 * com.mobile.auth.gatewayauth.TokenResultListener.
 */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
