package com.mobile.auth.gatewayauth.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the outside phone-number sign-in SDK class com.mobile.auth.gatewayauth.model.MonitorStruct:
 * collects what it is given, by name; its text is what SdkManager.buildMonitorInfo gives.
 */
public class MonitorStruct {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private int urgency;

    public void putApiParam(String key, String value) {
        values.put(key, value);
    }

    public void setSessionId(String sessionId) {
        values.put("sessionId", sessionId);
    }

    public void setRequestId(String requestId) {
        values.put("requestId", requestId);
    }

    public void setStartTime(long startTime) {
        values.put("startTime", startTime);
    }

    public void setAction(String action) {
        values.put("action", action);
    }

    public void setUrgency(int urgency) {
        this.urgency = urgency;
    }

    public int getUrgency() {
        return urgency;
    }

    public void setCarrierTraceId(String carrierTraceId) {
        values.put("carrierTraceId", carrierTraceId);
    }

    public void setAccessCode(String accessCode) {
        values.put("accessCode", accessCode);
    }

    public void setPhoneNumber(String phoneNumber) {
        values.put("phoneNumber", phoneNumber);
    }

    public void setCarrierSdkCode(String carrierSdkCode) {
        values.put("carrierSdkCode", carrierSdkCode);
    }

    public void setSuccess(boolean success) {
        values.put("success", success);
    }

    public void setEndTime(long endTime) {
        values.put("endTime", endTime);
    }

    public void setCarrierSdkMsg(String carrierSdkMsg) {
        values.put("carrierSdkMsg", carrierSdkMsg);
    }

    public void setFailRet(String failRet) {
        values.put("failRet", failRet);
    }

    public void setCarrierFailedResultData(String carrierFailedResultData) {
        values.put("carrierFailedResultData", carrierFailedResultData);
    }

    public void setVendorKey(String vendorKey) {
        values.put("vendorKey", vendorKey);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
