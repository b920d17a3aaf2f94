package com.mobile.auth.gatewayauth.manager;

/**
 * Stand-in for the outside phone-number sign-in SDK interface
 * com.mobile.auth.gatewayauth.manager.RequestCallback.
 */
public interface RequestCallback<S, E> {
    void onSuccess(S result);

    void onError(E error);
}
