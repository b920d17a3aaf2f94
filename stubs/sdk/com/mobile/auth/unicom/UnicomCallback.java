package com.mobile.auth.unicom;

/**
 * Stand-in for the outside phone-number sign-in SDK interface com.mobile.auth.unicom.UnicomCallback.
 */
public interface UnicomCallback {
    void onResult(String data);
}
