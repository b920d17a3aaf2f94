/*
 * An AuthStrategy subclass that adds no behaviour; its constructor only hands the context and
 * phone-number auth helper to the parent.
 */
package cn.elrero.gamesdk.core.impl.auth;

import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * @Description 默认登录校验策略
 */
public class DefaultAuthStrategy extends AuthStrategy {
    public DefaultAuthStrategy(Context context, PhoneNumberAuthHelper authHelper) {
        super(context, authHelper);
    }
}
