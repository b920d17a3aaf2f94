package cn.elrero.gamesdk.core.impl.auth;

import android.content.Context;

import cn.elrero.gamesdk.base.utils.Logger;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class LoginAuthManager {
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

    private void preloadLoginPage(int nextTime) {
        authHelper.accelerateLoginPage(nextTime, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                Logger.d("预取号成功 : " + s);
            }

            @Override
            public void onTokenFailed(String s, String s1) {
                Logger.d("预取号失败 : " + s + " ，" + s1);
            }
        });
    }

    public void init(Context context, boolean provider) {
        authHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    Logger.d("PhoneNumberAuthHelper onTokenSuccess : " + s);
                    TokenRet fromJson = TokenRet.fromJson(s);
                    if ("600024".equals(fromJson.getCode())) {
                        preloadLoginPage(5000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                tokenValid = false;
                Logger.d("PhoneNumberAuthHelper onTokenFailed : " + s);
            }
        });
        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
        authHelper.checkEnvAvailable(2);
        AuthStrategy.create(context, authHelper, provider);
    }
}
