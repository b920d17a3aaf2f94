package com.mobile.auth.gatewayauth.manager;

import android.util.Log;

import com.mobile.auth.gatewayauth.manager.base.ErrorInfo;

/**
 * Stand-in for the outside phone-number sign-in SDK class
 * com.mobile.auth.gatewayauth.manager.CarrierAuthManager: the base of a carrier's adapter
 * (com.mobile.auth.cucc.CucAuthManager), with the result and request types it uses.
 */
public abstract class CarrierAuthManager {
    private static final String TAG = "CarrierAuthManager";

    /**
     * Timeout of a request in milliseconds, set by PhoneNumberAuthHelper.
     */
    public long timeout;

    public void setVendorConfig(String vendorKey, String vendorValue) {
        Log.i(TAG, "setVendorConfig: " + vendorKey + ", " + vendorValue);
    }

    public abstract void release();

    public abstract void setDebugMode(boolean debug);

    public abstract void getLoginCode(RequestCallback<LoginPhoneInfo, ErrorInfo> callback, RequestParams params);

    public abstract void getLoginToken(RequestCallback<LoginPhoneInfo, ErrorInfo> callback, RequestParams params);

    public abstract void getVerifyToken(RequestCallback<VerifyTokenInfo, ErrorInfo> callback, RequestParams params);

    public static class LoginPhoneInfo {
        private String phoneNumber;
        private String protocolName;
        private String protocolUrl;
        private String token;
        private long expirationTime;

        public static Builder builder() {
            return new Builder();
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public static class Builder {
            private final LoginPhoneInfo info = new LoginPhoneInfo();

            public Builder phoneNumber(String phoneNumber) {
                info.phoneNumber = phoneNumber;
                return this;
            }

            public Builder protocolName(String protocolName) {
                info.protocolName = protocolName;
                return this;
            }

            public Builder protocolUrl(String protocolUrl) {
                info.protocolUrl = protocolUrl;
                return this;
            }

            public Builder token(String token) {
                info.token = token;
                return this;
            }

            public Builder expirationTime(long expirationTime) {
                info.expirationTime = expirationTime;
                return this;
            }

            public LoginPhoneInfo build() {
                return info;
            }
        }
    }

    public static class VerifyTokenInfo {
        private String token;
        private long expirationTime;

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final VerifyTokenInfo info = new VerifyTokenInfo();

            public Builder token(String token) {
                info.token = token;
                return this;
            }

            public Builder expirationTime(long expirationTime) {
                info.expirationTime = expirationTime;
                return this;
            }

            public VerifyTokenInfo build() {
                return info;
            }
        }
    }

    public static class RequestParams {
        private final String sessionId;
        private final String requestId;

        public RequestParams(String sessionId, String requestId) {
            this.sessionId = sessionId;
            this.requestId = requestId;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
