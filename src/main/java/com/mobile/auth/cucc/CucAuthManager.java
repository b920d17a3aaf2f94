/*
 * Gets a phone-number login token or a verify token from the carrier helper and turns its JSON
 * reply into SDK results, errors and monitoring records. Each public request builds a fresh
 * MonitorStruct with session, request and start-time data, then asks UnicomAuthHelper for data
 * using the timeout value. The UnicomCallback parses the reply with CUCCTokenRB.fromJson and
 * either reports success or goes through a failure helper. Both outcomes go through reportMonitor,
 * which stamps the record and hands an upload task to CommonUtils.execute. The helper is
 * initialised only in setVendorConfig, and nearly every step catches Throwable and passes it to
 * ExceptionHandler.handle.
 */
package com.mobile.auth.cucc;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.ExceptionHandler;
import com.mobile.auth.gatewayauth.manager.CarrierAuthManager;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.SdkManager;
import com.mobile.auth.gatewayauth.manager.base.ErrorInfo;
import com.mobile.auth.gatewayauth.model.MonitorStruct;
import com.mobile.auth.gatewayauth.model.cucctoken.CUCCTokenRB;
import com.mobile.auth.gatewayauth.utils.CommonUtils;
import com.mobile.auth.gatewayauth.utils.ErrorCodeUtils;
import com.mobile.auth.logger.AuthLogger;
import com.mobile.auth.unicom.UnicomAuthHelper;
import com.mobile.auth.unicom.UnicomCallback;

public class CucAuthManager extends CarrierAuthManager {
    /**
     * Application context taken in the constructor and passed to the helper on every
     * setVendorConfig call.
     */
    private Context appContext;
    /**
     * Shared helper instance from UnicomAuthHelper.getInstance; both the login and the verify
     * requests go through it.
     */
    private UnicomAuthHelper configHelper;
    /**
     * Used to build the monitor payload inside reportMonitor's upload task, and the source of the
     * logger.
     */
    private SdkManager sdkManager;
    private AuthLogger logger;

    public CucAuthManager(Context context, SdkManager sdkManager) {
        // Storing the application context rather than the given one keeps the held reference
        // independent of the caller's own lifetime.
        this.appContext = context.getApplicationContext();
        this.configHelper = UnicomAuthHelper.getInstance();
        this.sdkManager = sdkManager;
        this.logger = sdkManager.getLogger();
    }

    /**
     * Maps a carrier return code to the SDK error code. For example, code "1" with a message
     * containing the timeout phrase gives "600015", while "1" with an empty message, or any other
     * code, gives defaultFailCode. If the check throws, the error is handled and null is returned.
     */
    private String resolveErrorCode(String carrierRetCode, String defaultFailCode, String carrierMessage) {
        String failRet = null;
        try {


            // 判断运营商返回码是否为“1”，并且错误描述中是否包含“请求超时”
            if ("1".equals(carrierRetCode) && !TextUtils.isEmpty(carrierMessage) && carrierMessage.contains("请求超时")) {
                failRet = "600015";
            } else {
                // 如果不满足条件，使用原定的错误码
                failRet = defaultFailCode;
            }
        } catch (Throwable e) {
            ExceptionHandler.handle(e);
        }
        return failRet;
    }


    /**
     * Shared by getLoginCode and getLoginToken, which differ only in the monitor action and the
     * failCode used when the reply is unusable. A success needs a parsed reply with result code 0,
     * non-null result data, and a non-empty mobile and access code. Every other case fails through
     * notifyFailureWithCode with the caller's failCode. The method is synchronized on the same
     * instance as its callers, which Java allows because the lock is reentrant.
     */
    private synchronized void fetchLoginInfo(final RequestCallback<LoginPhoneInfo, ErrorInfo> outerCallback, final MonitorStruct monitorStruct, final String failCode) {
        try {


            // The timeout is narrowed to int for the helper call, and the reply arrives in
            // onResult as a raw string.
            this.configHelper.getLoginInfo((int) timeout, new UnicomCallback() {
                @Override
                public void onResult(String data) {
                    CUCCTokenRB result = null;
                    try {

                        logger.info("cucc：", "getLoginInfo:", data);
                        try {

                            // Null or empty data leaves result null, so it takes the same "-10008"
                            // failure path as a parse exception.
                            if (!TextUtils.isEmpty(data)) {

                                result = CUCCTokenRB.fromJson(data);
                            }
                        } catch (Exception e) {

                            // Parse errors are only logged here; the null check below turns them
                            // into a callback error.
                            logger.error("CUCCValidManager init exception:", CommonUtils.getStackTrace(e));

                        }
                        if (result == null) {
                            notifyFailureWithCode(outerCallback, "-10008", "JSON转换失败", data, monitorStruct, failCode);
                        } else {

                            // The trace id is recorded before the result code is checked, so
                            // failures also carry it into the monitor upload.
                            monitorStruct.setCarrierTraceId(result.getTraceId());
                            if (result.getResultCode() == 0) {
                                if (result.getResultData() != null) {
                                    String phone = result.getResultData().getMobile();
                                    String accessToken = result.getResultData().getAccessCode();
                                    // The expiry is given in seconds.
                                    long expiredSec = result.getResultData().getExpires();

                                    if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(accessToken)) {
                                        notifyFailureWithCode(outerCallback, String.valueOf(result.getResultCode()), result.getResultMsg(), data, monitorStruct, failCode);
                                    } else {

                                            // Expiration is absolute milliseconds: with expires
                                            // 3600 and current time T, the value is T + 3,600,000,
                                            // and the product is long because expiredSec is long.
                                            // The caller's onSuccess runs before the access code
                                            // and phone number are written to the monitor record
                                            // and before the success report.
                                            outerCallback.onSuccess(LoginPhoneInfo.builder().phoneNumber(phone).protocolName("联通统一认证服务条款").protocolUrl("https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true").token(accessToken).expirationTime(System.currentTimeMillis() + 1000 * expiredSec).build());
                                            monitorStruct.setAccessCode(accessToken);
                                             monitorStruct.setPhoneNumber(phone);
                                         // Success reports pass empty message and extra strings;
                                         // reportMonitor writes those fields only on failure
                                         // anyway.
                                         reportMonitor(String.valueOf(result.getResultCode()), "", "", true, monitorStruct);
                                    }
                                } else {
                                    notifyFailureWithCode(outerCallback, String.valueOf(result.getResultCode()), result.getResultMsg(), data, monitorStruct, failCode);
                                }
                            } else {
                                notifyFailureWithCode(outerCallback, String.valueOf(result.getResultCode()), result.getResultMsg(), data,  monitorStruct, failCode);
                            }

                        }
                    } catch (Throwable e) {
                        ExceptionHandler.handle(e);
                    }
                }
            });
        } catch (Throwable e) {
            ExceptionHandler.handle(e);
        }

    }


    /**
     * Failure path for verify-token requests; unlike notifyFailureWithCode, it always falls back
     * to "600011". The monitor report goes out before the caller's onError. carrierFailRet
     * combines the raw carrier code and message through ErrorCodeUtils.buildFailRet, while code
     * holds the resolved SDK code.
     */
    private void notifyFailure(RequestCallback<VerifyTokenInfo, ErrorInfo> callback, String code, String desc, String extra, MonitorStruct monitorStruct) {
        try {
            reportMonitor(code, desc, extra, false, monitorStruct);
            String failRet = resolveErrorCode(code, "600011", desc);
            callback.onError(ErrorInfo.builder().carrierFailRet(ErrorCodeUtils.buildFailRet(code, desc)).code(failRet).msg(desc).carrierResponse(extra).build());
        } catch (Throwable e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Failure path for login requests, with the fallback code supplied by the caller. The same
     * carrier reply therefore yields "600012" for getLoginCode and "600011" for getLoginToken,
     * unless resolveErrorCode picks "600015".
     */
    private void notifyFailureWithCode(RequestCallback<LoginPhoneInfo, ErrorInfo> callback, String code, String desc, String extra, MonitorStruct monitorStruct, String failCode) {
        try {
            reportMonitor(code, desc, extra, false, monitorStruct);
            String failRet = resolveErrorCode(code, failCode, desc);
            callback.onError(ErrorInfo.builder().carrierFailRet(ErrorCodeUtils.buildFailRet(code, desc)).code(failRet).msg(desc).carrierResponse(extra).build());
        } catch (Throwable e) {
            ExceptionHandler.handle(e);
        }
    }


    /**
     * Fills in the monitor record and queues its upload; a null record is skipped entirely, with
     * no upload.
     */
    private void reportMonitor(String carrierRet, String carrierMsg, String carrierExt, boolean accessResult, final MonitorStruct monitorStruct) {
        if (monitorStruct != null) {
            try {
                // The end time is taken here, so the recorded span runs from the request's start
                // time to this report.
                long endTime = System.currentTimeMillis();
                monitorStruct.setCarrierSdkCode(carrierRet);
                monitorStruct.setSuccess(accessResult);
                monitorStruct.setEndTime(endTime);
                // The message, fail code and raw carrier reply are kept only for failures.
                if (!accessResult) {
                    monitorStruct.setCarrierSdkMsg(carrierMsg);
                    monitorStruct.setFailRet(ErrorCodeUtils.buildFailRet(carrierRet, carrierMsg));
                    monitorStruct.setCarrierFailedResultData(carrierExt);
                }
                // Urgency is forced to 1 on every report, so getLoginToken, which never sets it,
                // still uploads with urgency 1.
                monitorStruct.setUrgency(1);
                monitorStruct.setVendorKey("cu_xw");
                // The monitor info is built inside the task when it runs, not at the moment it is
                // handed to CommonUtils.execute.
                CommonUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                             logger.upload(sdkManager.buildMonitorInfo(monitorStruct), monitorStruct.getUrgency());
                        } catch (Throwable e) {
                            ExceptionHandler.handle(e);
                        }
                    }
                });
            } catch (Throwable e) {
                ExceptionHandler.handle(e);
            }
        }
    }


    /**
     * Nothing is released; the helper is a shared instance obtained from getInstance.
     */
    @Override
    public void release() {
    }

    @Override
    public void setVendorConfig(String vendorKey, String vendorValue) {
        try {
            // The superclass is updated first so its state is set before the helper is initialized
            // with the same key and value strings.
            super.setVendorConfig(vendorKey, vendorValue);
            // Runs on every configuration call, so repeated calls re-initialise the shared helper
            // with the newest key and value.
            this.configHelper.init(this.appContext, vendorKey, vendorValue);
        } catch (Throwable e) {
            ExceptionHandler.handle(e);
        }
    }


    /**
     * Debug mode has no effect on this manager.
     */
    @Override
    public void setDebugMode(boolean debug) {
    }


    /**
     * Login-code request; unusable carrier replies fall back to "600012".
     */
    @Override
    public synchronized void getLoginCode(RequestCallback<LoginPhoneInfo, ErrorInfo> callback, RequestParams params) {
        try {

            // Each request gets its own record, so data from separate requests is not mixed even
            // though the helper is shared.
            MonitorStruct monitorStruct = new MonitorStruct();
            monitorStruct.putApiParam("timeout", String.valueOf(timeout));
            monitorStruct.setSessionId(params.getSessionId());
            monitorStruct.setRequestId(params.getRequestId());
            monitorStruct.setStartTime(System.currentTimeMillis());
            monitorStruct.setAction("cucc.get.logincode");
            monitorStruct.setUrgency(1);
            fetchLoginInfo(callback, monitorStruct, "600012");
        } catch (Throwable e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Login-token request: the same flow as getLoginCode, but with fallback "600011", a different
     * action name, and no urgency set before the report.
     */
    @Override
    public synchronized void getLoginToken(final RequestCallback<LoginPhoneInfo, ErrorInfo> callback, RequestParams params) {
        try {
            MonitorStruct monitorStruct = new MonitorStruct();
            monitorStruct.putApiParam("timeout", String.valueOf(timeout));
            monitorStruct.setSessionId(params.getSessionId());
            monitorStruct.setRequestId(params.getRequestId());
            monitorStruct.setStartTime(System.currentTimeMillis());
            monitorStruct.setAction("cucc.get.logintoken");
            // The raw RequestCallback adapter forwards onSuccess and onError to the typed callback
            // by casting. It catches anything the caller's callback throws, so that does not
            // escape into the helper's callback.
            fetchLoginInfo(new RequestCallback() {
                public void deliverSuccess(LoginPhoneInfo cuccTokenInfoResult) {
                    try {
                        callback.onSuccess(cuccTokenInfoResult);
                    } catch (Throwable e) {
                        ExceptionHandler.handle(e);
                    }
                }

                public void deliverError(ErrorInfo errorResult) {
                    try {
                        callback.onError(errorResult);
                    } catch (Throwable e) {
                        ExceptionHandler.handle(e);
                    }
                }

                @Override
                public void onError(Object errorResult) {
                    try {
                        deliverError((ErrorInfo) errorResult);
                    } catch (Throwable e) {
                        ExceptionHandler.handle(e);
                    }
                }

                @Override
                public void onSuccess(Object successResult) {
                    try {
                        deliverSuccess((LoginPhoneInfo) successResult);
                    } catch (Throwable e) {
                        ExceptionHandler.handle(e);
                    }
                }
            }, monitorStruct, "600011");
        } catch (Throwable e) {
            ExceptionHandler.handle(e);
        }
    }


    /**
     * Verify-token request; unlike the login flow, it needs only a non-empty access code, not a
     * phone number, and errors fall back to "600011".
     */
    @Override
    public synchronized void getVerifyToken(final RequestCallback<VerifyTokenInfo, ErrorInfo> callback, RequestParams params) {
        try {
            // Declared final because the anonymous callback below reads it.
            final MonitorStruct monitorStruct = new MonitorStruct();
            monitorStruct.putApiParam("timeout", String.valueOf(timeout));
            monitorStruct.setSessionId(params.getSessionId());
            monitorStruct.setRequestId(params.getRequestId());
            monitorStruct.setStartTime(System.currentTimeMillis());
            monitorStruct.setAction("cucc.getoken");
            this.configHelper.getVerifyInfo((int) timeout, new UnicomCallback() {
                @Override
                public void onResult(String data) {

                    CUCCTokenRB result = null;

                    try {

                        logger.info("cucc：", "getVerifyInfo:", data);


                        try {

                            if (!TextUtils.isEmpty(data)) {

                                result = CUCCTokenRB.fromJson(data);
                            }
                        } catch (Exception e) {

                            logger.error("CUCCValidManager init exception:", CommonUtils.getStackTrace(e));

                        }

                        // An empty reply or a parse failure ends here with code "-10008".
                        if (result == null) {
                            notifyFailure(callback, "-10008", "JSON转换失败", data, monitorStruct);
                        } else {
                            monitorStruct.setCarrierTraceId(result.getTraceId());
                            if (result.getResultCode() == 0) {
                                if (result.getResultData() != null) {

                                    String accessToken = result.getResultData().getAccessCode();
                                    long expiredSec = result.getResultData().getExpires();
                                    if (TextUtils.isEmpty(accessToken)) {
                                        notifyFailure(callback, String.valueOf(result.getResultCode()), result.getResultMsg(), data, monitorStruct);
                                    } else {
                                        monitorStruct.setAccessCode(accessToken);
                                        // Here the success report comes before the caller's
                                        // onSuccess, the reverse of the order in fetchLoginInfo.
                                        reportMonitor(String.valueOf(result.getResultCode()), "", "", true, monitorStruct);
                                        // Expiration is the current milliseconds plus the expiry
                                        // seconds times 1000, for example T + 600,000 for 600
                                        // seconds.
                                        callback.onSuccess(VerifyTokenInfo.builder().token(accessToken).expirationTime(System.currentTimeMillis() + 1000 * expiredSec).build());
                                    }
                                } else {
                                    notifyFailure(callback, String.valueOf(result.getResultCode()), result.getResultMsg(), data, monitorStruct);
                                }
                            } else {
                                notifyFailure(callback, String.valueOf(result.getResultCode()), result.getResultMsg(), data, monitorStruct);
                            }
                        }
                    } catch (Throwable e) {
                        ExceptionHandler.handle(e);
                    }
                }
            });

        } catch (Throwable e) {
            ExceptionHandler.handle(e);
        }
    }


}
