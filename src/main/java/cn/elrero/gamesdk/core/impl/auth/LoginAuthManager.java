/*
 * Holds one process-wide PhoneNumberAuthHelper and sets it up for one-tap phone login. init
 * creates the helper with a token listener, turns on its logging, supplies the SDK info string,
 * starts an environment check and builds a strategy for the chosen mode. A token result carrying
 * one particular code then triggers login-page preloading. init must run before preloadLoginPage
 * or any other use of authHelper, since the field stays null until then.
 */
package cn.elrero.gamesdk.core.impl.auth;

import android.content.Context;

import cn.elrero.gamesdk.base.utils.Logger;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class LoginAuthManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LoginAuthManager instance = null;
    private PhoneNumberAuthHelper authHelper;
    private boolean tokenValid;

    public static LoginAuthManager getInstance() {
        if (instance == null) {
            synchronized (LoginAuthManager.class) {
                if (instance == null) {
                    instance = new LoginAuthManager();
                }
            }
        }
        return instance;
    }

    private LoginAuthManager() {
    }

    /**
     * Asks the helper to warm up the login page within timeout milliseconds; success and failure
     * are only logged.
     */
    private void preloadLoginPage(int timeout) {
        authHelper.accelerateLoginPage(timeout, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                Logger.d("预取号成功 : " + ret);
            }

            @Override
            public void onTokenFailed(String code, String msg) {
                Logger.d("预取号失败 : " + code + " ，" + msg);
            }
        });
    }

    public void init(Context context, boolean provider) {
        authHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                try {
                    Logger.d("PhoneNumberAuthHelper onTokenSuccess : " + ret);
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // Only this exact result code starts preloading, with a 5000 ms timeout; any
                    // exception from parsing is caught and printed below.
                    if ("600024".equals(tokenRet.getCode())) {
                        preloadLoginPage(5000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                tokenValid = false;
                Logger.d("PhoneNumberAuthHelper onTokenFailed : " + ret);
            }
        });
        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
        authHelper.checkEnvAvailable(2);
        AuthStrategy.create(context, authHelper, provider);
    }
}
