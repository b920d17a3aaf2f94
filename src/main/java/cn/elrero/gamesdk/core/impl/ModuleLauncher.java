/*
 * Lets the core use login screens, billing and version strings from modules that may be left out
 * of the app, by resolving them by class name at run time. Version getters read a static VERSION
 * field and fall back to an empty string. The start methods report failure through the callback.
 * On success this class does not call the callback and passes it unchanged to the module's start
 * method.
 */
package cn.elrero.gamesdk.core.impl;

import android.app.Activity;

import cn.elrero.gamesdk.core.entity.ComponentLoginConfig;
import cn.elrero.gamesdk.core.internal.IImplCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Starts optional login and billing modules and reads their versions by reflection. Each method
 * catches every exception, so an absent module leaves a printed stack trace, and a start method
 * then gives its callback -1.
 */
public class ModuleLauncher {

    public static String getAnalyticsVersion() {
        String version = "";
        try {
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.analytics.Version");
            Field field = clazz.getDeclaredField("VERSION");
            // Works only for a static field reachable from here, since setAccessible is not
            // called. A private field throws IllegalAccessException and the method yields "". A
            // null field value comes back as null.
            version = (String) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void startLoginActivity(Activity context, ComponentLoginConfig loginConfig, IImplCallback callback) {
        try {
            // A null loginConfig fails at the switch below and is reported as -1 through the
            // catch.
            Class<?> clazz = null;
            // Only skins 8, 9 and 10 map to a login screen. Any other value leaves clazz null, and
            // nothing is started but the callback gets -1.
            switch (loginConfig.skin) {
                case 8: clazz = Class.forName("cn.elrero.gamesdk.login.wk.WKLoginActivity"); break;
                case 9: clazz = Class.forName("cn.elrero.gamesdk.login.y07.Y07LoginActivity"); break;
                case 10: clazz = Class.forName("cn.elrero.gamesdk.login.qc.QCLoginActivity"); break;
            }
            if (clazz != null) {
                Method method = clazz.getDeclaredMethod("start", Activity.class, ComponentLoginConfig.class, IImplCallback.class);
                method.setAccessible(true);
                // start must be static, because it is invoked with a null receiver.
                method.invoke(null, context, loginConfig, callback);
            } else {
                callback.onResult(-1, "登录组件启动失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown inside the module's start arrive here wrapped by reflection, so
            // they are reported as -1 too.
            callback.onResult(-1, "登录组件启动失败");
        }
    }

    public static void startBilling(Activity context, String url, String loadingImageUrl, IImplCallback callback) {
        try {
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.billing.ProxyBillingImpl");
            // A new billing object is built on every call through its no-argument constructor.
            Object instance = clazz.getDeclaredConstructor().newInstance();
            Method method = clazz.getDeclaredMethod("start", Activity.class, String.class, String.class, IImplCallback.class);
            method.setAccessible(true);
            method.invoke(instance, context, url, loadingImageUrl, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(-1, "支付组件启动失败");
        }
    }

    public static String getBillingVersion() {
        String version = "";
        try {
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.billing.Version");
            Field field = clazz.getDeclaredField("VERSION");
            version = (String) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getLoginVersion() {
        String version = "";
        try {
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.login.Version");
            Field field = clazz.getDeclaredField("VERSION");
            version = (String) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
