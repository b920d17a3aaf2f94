package com.mobile.auth.gatewayauth.manager;

import com.mobile.auth.gatewayauth.model.MonitorStruct;
import com.mobile.auth.logger.AuthLogger;

/**
 * Stand-in for the outside phone-number sign-in SDK class
 * com.mobile.auth.gatewayauth.manager.SdkManager: hands a carrier adapter its logger and turns a
 * monitor record into the text that logger uploads.
 */
public class SdkManager {
    private final AuthLogger logger = new AuthLogger();

    public AuthLogger getLogger() {
        return logger;
    }

    public String buildMonitorInfo(MonitorStruct monitorStruct) {
        return String.valueOf(monitorStruct);
    }
}
