package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mobile.auth.cucc.CucAuthManager;
import com.mobile.auth.gatewayauth.manager.CarrierAuthManager;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.SdkManager;
import com.mobile.auth.gatewayauth.manager.base.ErrorInfo;
import com.mobile.auth.logger.AuthLogger;

import java.util.UUID;

/**
 * Stand-in for the outside phone-number sign-in SDK class
 * com.mobile.auth.gatewayauth.PhoneNumberAuthHelper. It checks the device's SIM and hosts the
 * project's Unicom adapter com.mobile.auth.cucc.CucAuthManager.
 */
public class PhoneNumberAuthHelper {
    private static final String TAG = "PhoneNumberAuthHelper";
    private static PhoneNumberAuthHelper instance;
    private final Context context;
    private final SdkManager sdkManager = new SdkManager();
    private TokenResultListener tokenResultListener;
    private String authSDKInfo;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call replaces the listener that checkEnvAvailable answers.
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.tokenResultListener = listener;
        return instance;
    }

    public AuthLogger getReporter() {
        return sdkManager.getLogger();
    }

    public void setAuthSDKInfo(String authSDKInfo) {
        Log.i(TAG, "setAuthSDKInfo: " + authSDKInfo);
        this.authSDKInfo = authSDKInfo;
    }

    /**
     * A ready Unicom SIM (MCC/MNC 46001, 46006 or 46009) answers code "600024"; anything
     * else answers a failure.
     */
    public void checkEnvAvailable(int type) {
        // The library also accepts SIMs of the other carriers it supports and checks that mobile
        // data can be used, while this stub looks only at the SIM state and the three operator
        // codes below; type goes only to the log here, whereas the library uses it to tell an auth
        // check from a login check.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        String operator = telephonyManager.getSimOperator();
        Log.i(TAG, "checkEnvAvailable: type=" + type + ", simState=" + simState + ", operator=" + operator);
        if (simState == TelephonyManager.SIM_STATE_READY
                && ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator))) {
            tokenResultListener.onTokenSuccess("{\"code\":\"600024\",\"msg\":\"Unicom SIM ready\"}");
        } else {
            tokenResultListener.onTokenFailed("{\"code\":\"-1\",\"msg\":\"no ready Unicom SIM\"}");
        }
    }

    /**
     * Creates the Unicom adapter with this helper's SdkManager and asks it for a login code; its
     * phone number or its error goes to the listener.
     */
    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        Log.i(TAG, "accelerateLoginPage: timeout=" + timeout);
        // The library picks the adapter that matches the SIM's carrier, while this stub always
        // builds this one.
        CarrierAuthManager carrierAuthManager = new CucAuthManager(context, sdkManager);
        carrierAuthManager.timeout = timeout;
        carrierAuthManager.setVendorConfig("cu_xw", authSDKInfo);
        carrierAuthManager.getLoginCode(new RequestCallback<CarrierAuthManager.LoginPhoneInfo, ErrorInfo>() {
            @Override
            public void onSuccess(CarrierAuthManager.LoginPhoneInfo info) {
                listener.onTokenSuccess(info.getPhoneNumber());
            }

            @Override
            public void onError(ErrorInfo error) {
                listener.onTokenFailed(error.getCode(), error.getMsg());
            }
        }, new CarrierAuthManager.RequestParams(UUID.randomUUID().toString(), UUID.randomUUID().toString()));
    }
}
