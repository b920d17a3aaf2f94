/*
 * Forwards lifecycle, account, role and billing events to an analytics class found by name at run
 * time, so the core runs whether or not that module is packaged. Each public method resolves its
 * target by name and exact parameter types, makes sure the shared analytics instance has been
 * fetched through ensureInstance, and then invokes the target on it. That cached instance is the
 * only state shared across calls. No method returns a result, and every failure is printed and
 * swallowed.
 */
package cn.elrero.gamesdk.core.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;

import java.lang.reflect.Method;

public class AnalyticsBridge {
    /**
     * Shared receiver for every forwarded call, filled on first use by ensureInstance. It stays
     * null after a failed lookup, so the next report tries again.
     */
    private static Object analyticsInstance;

    /**
     * Calls a static getInstance. getDeclaredMethod with setAccessible lets that method be
     * non-public, but it must be declared on the analytics class itself, not inherited. A failure
     * is printed and leaves the field unchanged.
     */
    private static void ensureInstance() {
        try {
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method method = clazz.getDeclaredMethod("getInstance");
            method.setAccessible(true);
            analyticsInstance = method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportDestroy(Activity activity) {
        try {
            // The class lookup comes first, so when the analytics module is absent the exception
            // is caught here and ensureInstance is never attempted.
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            // getMethod matches public methods, inherited ones included, by the declared parameter
            // types. A subclass of Activity passed at run time still fits this signature.
            Method method = clazz.getMethod("onDestroy", Activity.class);
            method.setAccessible(true);
            if (analyticsInstance == null) {
                ensureInstance();
            }
            // If the instance is still null here, invoking an instance method throws
            // NullPointerException, which the catch prints. A static target would run with the
            // null receiver.
            method.invoke(analyticsInstance, activity);
        } catch (Exception e) {
            // Exceptions thrown inside the target arrive wrapped in InvocationTargetException and
            // are printed like lookup failures, so callers never learn whether the event was
            // delivered.
            e.printStackTrace();
        }
    }

    public static void reportInitialize(Application application) {
        try {
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            // Declared with Application, unlike init which takes Context, so the target must
            // declare exactly an Application parameter.
            Method method = clazz.getMethod("onInitialize", Application.class);
            method.setAccessible(true);
            if (analyticsInstance == null) {
                ensureInstance();
            }
            method.invoke(analyticsInstance, application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The analytics id is boxed into an Integer, and reflection unboxes it to match the int
     * parameter. The lookup uses Context, so passing an Application still matches.
     */
    public static void reportInit(Application application, int analyticsId) {
        try {
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method method = clazz.getMethod("init", Context.class, int.class);
            method.setAccessible(true);
            if (analyticsInstance == null) {
                ensureInstance();
            }
            method.invoke(analyticsInstance, application, analyticsId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportLogout(Context context) {
        try {
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            // A null context is forwarded as it is, since reflection passes null for reference
            // parameters.
            Method method = clazz.getMethod("onLogout", Context.class);
            method.setAccessible(true);
            if (analyticsInstance == null) {
                ensureInstance();
            }
            method.invoke(analyticsInstance, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportRoleCreate(Context context, QSRoleInfo roleInfo) {
        try {
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            // Role creation, launch and upgrade share the signature (Context, QSRoleInfo), and
            // only the target method name differs.
            Method method = clazz.getMethod("onRoleCreate", Context.class, QSRoleInfo.class);
            method.setAccessible(true);
            if (analyticsInstance == null) {
                ensureInstance();
            }
            method.invoke(analyticsInstance, context, roleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportLogin(Context context, String username) {
        try {
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            // Login and register both resolve (Context, String) and forward the username
            // unchanged.
            Method method = clazz.getMethod("onLogin", Context.class, String.class);
            method.setAccessible(true);
            if (analyticsInstance == null) {
                ensureInstance();
            }
            method.invoke(analyticsInstance, context, username);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportBillingFinish(Context context, String orderId, QSChargeInfo chargeInfo) {
        try {
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            // The order id and charge info are passed in the order declared here, so the target
            // must take them in that same order.
            Method method = clazz.getMethod("onBillingFinish", Context.class, String.class, QSChargeInfo.class);
            method.setAccessible(true);
            if (analyticsInstance == null) {
                ensureInstance();
            }
            method.invoke(analyticsInstance, context, orderId, chargeInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity lifecycle reports for create, pause, resume and destroy each resolve a single
     * Activity parameter.
     */
    public static void reportGameActivityCreate(Activity activity) {
        try {
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method method = clazz.getMethod("onGameActivityCreate", Activity.class);
            method.setAccessible(true);
            if (analyticsInstance == null) {
                ensureInstance();
            }
            method.invoke(analyticsInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportRoleLauncher(Context context, QSRoleInfo roleInfo) {
        try {
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method method = clazz.getMethod("onRoleLauncher", Context.class, QSRoleInfo.class);
            method.setAccessible(true);
            if (analyticsInstance == null) {
                ensureInstance();
            }
            method.invoke(analyticsInstance, context, roleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportRegister(Context context, String username) {
        try {
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method method = clazz.getMethod("onRegister", Context.class, String.class);
            method.setAccessible(true);
            if (analyticsInstance == null) {
                ensureInstance();
            }
            method.invoke(analyticsInstance, context, username);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportPause(Activity activity) {
        try {
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method method = clazz.getMethod("onPause", Activity.class);
            method.setAccessible(true);
            if (analyticsInstance == null) {
                ensureInstance();
            }
            method.invoke(analyticsInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportRoleUpgrade(Context context, QSRoleInfo roleInfo) {
        try {
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method method = clazz.getMethod("onRoleUpgrade", Context.class, QSRoleInfo.class);
            method.setAccessible(true);
            if (analyticsInstance == null) {
                ensureInstance();
            }
            method.invoke(analyticsInstance, context, roleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportResume(Activity activity) {
        try {
            Class<?> clazz = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method method = clazz.getMethod("onResume", Activity.class);
            method.setAccessible(true);
            if (analyticsInstance == null) {
                ensureInstance();
            }
            method.invoke(analyticsInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
