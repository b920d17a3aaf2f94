package com.mobile.auth.gatewayauth.manager.base;

/**
 * Stand-in for the outside phone-number sign-in SDK class
 * com.mobile.auth.gatewayauth.manager.base.ErrorInfo: holds what its builder was given.
 */
public class ErrorInfo {
    private String carrierFailRet;
    private String code;
    private String msg;
    private String carrierResponse;

    public static Builder builder() {
        return new Builder();
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static class Builder {
        private final ErrorInfo info = new ErrorInfo();

        public Builder carrierFailRet(String carrierFailRet) {
            info.carrierFailRet = carrierFailRet;
            return this;
        }

        public Builder code(String code) {
            info.code = code;
            return this;
        }

        public Builder msg(String msg) {
            info.msg = msg;
            return this;
        }

        public Builder carrierResponse(String carrierResponse) {
            info.carrierResponse = carrierResponse;
            return this;
        }

        public ErrorInfo build() {
            return info;
        }
    }
}
