/*
 * Another AuthStrategy subclass with nothing of its own; it forwards the context and auth helper
 * unchanged to the parent constructor.
 */
package cn.elrero.gamesdk.core.impl.auth;

import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * @Description 运营商登录校验策略
 */
public class ProviderAuthStrategy extends AuthStrategy {
    public ProviderAuthStrategy(Context context, PhoneNumberAuthHelper authHelper) {
        super(context, authHelper);
    }
}
