/*
 * Abstract base for operator login verification strategies, with a factory that returns
 * ProviderAuthStrategy when provider is true and DefaultAuthStrategy otherwise, both built from
 * the same context and helper.
 */
package cn.elrero.gamesdk.core.impl.auth;

import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * @Description 运营商登录校验策略
 */
public abstract class AuthStrategy {
    public AuthStrategy(Context context, PhoneNumberAuthHelper authHelper) {
    }

    public static AuthStrategy create(Context context, PhoneNumberAuthHelper authHelper, boolean provider) {
        if (provider) {
            return new ProviderAuthStrategy(context, authHelper);
        } else {
            return new DefaultAuthStrategy(context, authHelper);
        }
    }
}
