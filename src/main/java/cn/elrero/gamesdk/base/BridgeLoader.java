/*
 * Creates the core bridge object by reflection from its class name and a Context constructor, then
 * caches it in static fields. It also invokes the bridge's public methods by name and exact
 * parameter types. loadBridge must succeed first; until an instance exists, both invoke methods do
 * nothing. Every reflection failure is printed and swallowed.
 */
package cn.elrero.gamesdk.base;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

final class BridgeLoader {
    static Class<?> bridgeClass;
    static Object bridgeInstance;

    public static Object loadBridge(Context context) {
        // Only the first successful load constructs an instance; a failed load leaves it null, so
        // the next call tries again.
        if (bridgeInstance == null) {
            try {
                // 反射创建核心模块的SdkBridge实例
                bridgeClass = Class.forName("cn.elrero.gamesdk.core.SdkBridge");
                Constructor<?> constructor = bridgeClass.getDeclaredConstructor(Context.class);
                bridgeInstance = constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bridgeInstance;
    }

    public static void invokeVoid(String methodName, Class<?>[] paramTypes, Object[] params) {
        if (bridgeInstance == null) {
            return;
        }
        try {
            // getMethod finds only public methods, inherited ones included, and needs the exact
            // declared parameter types; a null type array matches a no-argument method.
            Method method = bridgeClass.getMethod(methodName, paramTypes);
            method.invoke(bridgeInstance, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object invokeForResult(String methodName, Class<?>[] paramTypes, Object[] params) {
        Object obj = null;
        if (bridgeInstance == null) {
            return obj;
        }
        try {
            Method method = bridgeClass.getMethod(methodName, paramTypes);
            obj = method.invoke(bridgeInstance, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null comes back when no instance exists, when lookup or invocation throws, or when the
        // target is void or returns null.
        return obj;
    }
}
