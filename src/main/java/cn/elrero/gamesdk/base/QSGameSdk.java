/*
 * Process-wide facade that the game calls for setup, login, logout, payment, role reports,
 * permissions and Activity lifecycle events, forwarding each call by method name to the core
 * bridge through BridgeLoader. The bridge is created only by initApplication or attachBaseContext,
 * and only in the app's main process. initialize must then report success before login, charge,
 * role and exit calls are forwarded. Failed guards log and, when a callback is given, answer it
 * with -1. Login, logout and charge also drop calls that come within 1500 ms of earlier ones.
 */
package cn.elrero.gamesdk.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;
import cn.elrero.gamesdk.base.internal.ICallback;
import cn.elrero.gamesdk.base.internal.IInitialize;
import cn.elrero.gamesdk.base.utils.Logger;
import cn.yyxx.support.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class QSGameSdk {

    /**
     * The same object BridgeLoader caches; the guards test only this field, so it must be set
     * before any forwarded call can run.
     */
    private Object sdkBridge = null;

    /**
     * Milliseconds of the last accepted login, logout and charge; starting at 0 lets the first
     * call of each pass the 1500 ms throttle.
     */
    private long lastLoginTime = 0;
    private long lastLogoutTime = 0;
    private long lastChargeTime = 0;
    // 当前进程名
    private String processName = "";
    /**
     * Set only by the initialize result callback: true for return code 0, false for any other
     * code.
     */
    private boolean initialized = false;

    /**
     * The nested holder class loads on first use, so the single instance is created lazily, and
     * JVM class initialisation makes that happen once.
     */
    public static QSGameSdk getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final QSGameSdk INSTANCE = new QSGameSdk();
    }

    private QSGameSdk() {
    }

    // 获取SDK管理类
    private Object ensureBridge(Context context) {
        // BridgeLoader also caches, so this returns the existing object or retries the load while
        // it is still null.
        if (sdkBridge == null) {
            sdkBridge = BridgeLoader.loadBridge(context);
        }
        return sdkBridge;
    }

    // 检查SdkBridge 是否为空
    private boolean isBridgeMissing(String functionName, ICallback callback) {
        // Returns true when no bridge exists, after logging and, if a callback was given,
        // answering it with -1 and a failure message.
        boolean isBridgeMissing = false;

        if (sdkBridge == null) {
            Logger.e("invoke " + functionName + " error ... SdkBridge is null");
            if (callback != null) {
                callback.onResult(-1, "QSGameSdk初始化失败");
            }
            isBridgeMissing = true;
        }

        return isBridgeMissing;
    }

    /**
     * Same pattern, testing the initialized flag; chained after the bridge check with ||, a
     * callback is answered at most once.
     */
    private boolean isNotInitialized(String functionName, ICallback callback) {
        boolean isNotInitialized = false;

        if (!initialized) {
            Logger.e("invoke " + functionName + " error ... QSGameSdk not initialized yet");
            if (callback != null) {
                callback.onResult(-1, "QSGameSdk还未进行初始化");
            }
            isNotInitialized = true;
        }

        return isNotInitialized;
    }

    /**
     * 附加
     */
    public void attachBaseContext(Application application, Context context) {
        // The process name is looked up once and cached for later calls in the same process.
        if (TextUtils.isEmpty(processName)) {
            processName = AppUtils.getProcessName(context);
        }

        // Secondary processes, whose name differs from the package name, stop here, and so does an
        // empty name from a failed lookup; the bridge therefore exists only in the main process.
        if (TextUtils.isEmpty(processName) || !processName.equals(context.getPackageName())) {
            return;
        }

        //加载SDK
        if (sdkBridge == null) {
            sdkBridge = ensureBridge(context);
        }

        // 调用SdkBridge的attachBaseContext(Application, Context)
        BridgeLoader.invokeVoid("attachBaseContext", new Class<?>[]{Application.class, Context.class}, new Object[]{application, context});
    }

    /**
     * 支付
     */
    public void charge(final Activity activity, final QSChargeInfo chargeInfo, final ICallback callback) {
        if (isBridgeMissing("charge", callback) || isNotInitialized("charge", callback)) {
            return;
        }
        // A charge within 1500 ms of the last accepted one is dropped without answering the
        // callback. For example, after one accepted at 10,000 ms, a retry at 11,000 ms gives 1,000
        // < 1500 and is ignored, while 11,600 ms passes.
        if (System.currentTimeMillis() - lastChargeTime < 1500) {
            Logger.e("调用充值接口太频繁，拦截此次操作");
            return;
        }
        // The timestamp is taken only after the throttle passes, so dropped calls do not extend
        // the window.
        lastChargeTime = System.currentTimeMillis();
        BridgeLoader.invokeVoid(
                "charge",
                new Class<?>[]{Activity.class, QSChargeInfo.class, ICallback.class},
                new Object[]{activity, chargeInfo, callback});
    }


    /**
     * 获取当前账号的OpenId
     */
    public String getCurrentOpenId() {
        // Failed guards return an empty string, but a bridge call that throws yields null through
        // the cast.
        if (isBridgeMissing("getCurrentOpenId", null)) {
            return "";
        }
        if (isNotInitialized("getCurrentOpenId", null)) {
            return "";
        }
        // Null types select a no-argument method, and null arguments suit that call.
        return (String) BridgeLoader.invokeForResult("getCurrentOpenId", null, null);
    }

    /**
     * 获取当前SDK的版本
     */
    public String getCurrentSdkVersion() {
        // A fixed string kept here; it needs neither the bridge nor initialization.
        return "2.0.0";
    }

    /**
     * 是否存在退出游戏选择界面
     */
    public Boolean hasExitView(Activity activity) {

        // Both guards get no callback, so failures give false with only a log entry.
        if (isBridgeMissing("hasExitView", null)) {
            return false;
        }
        if (isNotInitialized("hasExitView", null)) {
            return false;
        }
        // Returns null if the reflective call fails, since invokeForResult then yields null.
        return (Boolean) BridgeLoader.invokeForResult("hasExitView", new Class<?>[]{Activity.class}, new Object[]{activity});
    }


    public void initApplication(Application application) {
        // Runs in every process the Application starts; the name is cached as in
        // attachBaseContext.
        if (TextUtils.isEmpty(processName)) {
            processName = AppUtils.getProcessName(application);
        }

        // Android P 以上 webView 包名目录需要不同
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P, processes of one app may not share a WebView data directory, so each
            // secondary process gets a suffix named after itself; this must happen before any
            // WebView use in that process.
            try {
                if (!application.getPackageName().equals(processName)) {
                    Logger.d("Android P 设置webView不同的目录");
                    WebView.setDataDirectorySuffix(processName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Same main-process rule as attachBaseContext: other processes, and an empty name, return
        // before the bridge loads.
        if (TextUtils.isEmpty(processName) || !processName.equals(application.getPackageName())) {
            return;
        }

        //加载SDK
        if (sdkBridge == null) {
            sdkBridge = ensureBridge(application);
        }
        // 调用SdkBridge的initApplication(Application)
        BridgeLoader.invokeVoid("initApplication", new Class<?>[]{Application.class}, new Object[]{application});
    }

    /**
     * 初始化SDK，游戏启动时候需要调用一次，并且实现onResult接口，以等待初始化完成
     *
     * @param callback 回调 0:初始化成功
     */
    public void initialize(final Activity activity, final Boolean orientationIsLandScape, final ICallback callback) {
        // Only the bridge is required, since this is the call that sets initialized.
        if (isBridgeMissing("initialize", callback)) {
            return;
        }
        // Once a previous initialize has reported 0, repeat calls are dropped without answering
        // the callback.
        if (initialized) {
            Logger.e("QSGameSdk initialize 已经执行，拦截此次调用");
            return;
        }
        // Wraps the game's callback so the flag is updated before the game hears the result; a
        // non-zero code clears the flag, so initialize can be tried again.
        final IInitialize initializeCallback = new IInitialize() {
            @Override
            public void onResult(int returnCode, String msg) {
                if (returnCode == 0) {
                    initialized = true;
                } else {
                    initialized = false;
                }
                callback.onResult(returnCode, msg);
            }
        };
        // The orientation is passed boxed, matching the Boolean.class type the bridge method is
        // looked up by.
        BridgeLoader.invokeVoid(
                "initialize",
                new Class<?>[]{Activity.class, Boolean.class, IInitialize.class},
                new Object[]{activity, orientationIsLandScape, initializeCallback});
    }

    /**
     * 登录
     */
    public void login(final Activity activity, final ICallback callback) {
        if (isBridgeMissing("login", callback) || isNotInitialized("login", callback)) {
            return;
        }
        // Logins within 1500 ms of the last accepted login are dropped without answering the
        // callback.
        if (System.currentTimeMillis() - lastLoginTime < 1500) {
            Logger.e("调用登录接口太频繁，拦截此次操作");
            return;
        }
        lastLoginTime = System.currentTimeMillis();
        BridgeLoader.invokeVoid(
                "login",
                new Class<?>[]{Activity.class, ICallback.class},
                new Object[]{activity, callback});
    }

    /**
     * 注销登录账号
     */
    public void logout(final Activity activity, final ICallback callback) {
        if (isBridgeMissing("logout", callback) || isNotInitialized("logout", callback)) {
            return;
        }
        // Logout is also refused soon after a login: with a login at 20,000 ms, a logout at 21,000
        // ms gives 1,000 < 1500 and is dropped, while one at 21,600 ms passes this check.
        if (System.currentTimeMillis() - lastLoginTime < 1500) {
            Logger.e("调用登录接口后，调用登出账号接口间隔太短，拦截此次操作");
            return;
        }
        // Then it is throttled against the previous accepted logout.
        if (System.currentTimeMillis() - lastLogoutTime < 1500) {
            Logger.e("调用登出账号接口太频繁，拦截此次操作");
            return;
        }
        lastLogoutTime = System.currentTimeMillis();
        BridgeLoader.invokeVoid(
                "logout",
                new Class<?>[]{Activity.class, ICallback.class},
                new Object[]{activity, callback});

    }

    /**
     * 接受回调信息
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {

        // Lifecycle and result forwarders check only the bridge, so they reach it even before
        // initialize succeeds.
        if (isBridgeMissing("onActivityResult", null)) {
            return;
        }
        // int.class must name the primitive parameters; Method.invoke unboxes the Integer
        // arguments.
        BridgeLoader.invokeVoid(
                "onActivityResult",
                new Class<?>[]{Activity.class, int.class, int.class, Intent.class},
                new Object[]{activity, requestCode, resultCode, data});

    }

    /**
     * 处理屏幕旋转
     */
    public void onConfigurationChanged(final Activity activity, final Configuration newConfig) {
        if (isBridgeMissing("onConfigurationChanged", null)) {
            return;
        }
        BridgeLoader.invokeVoid(
                "onConfigurationChanged",
                new Class<?>[]{Activity.class, Configuration.class},
                new Object[]{activity, newConfig});

    }

    /**
     * 游戏退出
     */
    public void onDestroy(final Activity activity) {
        if (isBridgeMissing("onDestroy", null)) {
            return;
        }
        BridgeLoader.invokeVoid(
                "onDestroy",
                new Class<?>[]{Activity.class},
                new Object[]{activity});


        // After forwarding, camera and record-audio permissions are requested through
        // requestPermission with a callback that ignores the result; the double-brace form builds
        // the list as an anonymous ArrayList subclass.
        ArrayList<String> permissions = new ArrayList<String>() {{
            add(Manifest.permission.CAMERA);
            add(Manifest.permission.RECORD_AUDIO);
        }};
        getInstance().requestPermission(activity, permissions, new ICallback() {
            @Override
            public void onResult(int resultCode, String msg) {

            }
        });

    }

    public void onFloatCenterLogout(final Activity activity, final ICallback callback) {
        // Unlike logout, this path has no throttle and needs only the bridge and a successful
        // initialize.
        if (isBridgeMissing("onFloatCenterLogout", callback) || isNotInitialized("onFloatCenterLogout", callback)) {
            return;
        }
        BridgeLoader.invokeVoid(
                "onFloatCenterLogout",
                new Class<?>[]{Activity.class, ICallback.class},
                new Object[]{activity, callback});

    }

    public void onNewIntent(final Activity activity, final Intent intent) {
        if (isBridgeMissing("onNewIntent", null)) {
            return;
        }
        BridgeLoader.invokeVoid(
                "onNewIntent",
                new Class<?>[]{Activity.class, Intent.class},
                new Object[]{activity, intent});

    }

    public void onPause(final Activity activity) {
        if (isBridgeMissing("onPause", null)) {
            return;
        }
        BridgeLoader.invokeVoid(
                "onPause",
                new Class<?>[]{Activity.class},
                new Object[]{activity});

    }

    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (isBridgeMissing("onRequestPermissionsResult", null)) {
            return;
        }
        // String[].class and int[].class must match the bridge's array parameters exactly, as
        // getMethod requires.
        BridgeLoader.invokeVoid(
                "onRequestPermissionsResult",
                new Class<?>[]{Activity.class, int.class, String[].class, int[].class},
                new Object[]{activity, requestCode, permissions, grantResults});
    }

    public void onRestart(final Activity activity) {
        if (isBridgeMissing("onRestart", null)) {
            return;
        }
        BridgeLoader.invokeVoid(
                "onRestart",
                new Class<?>[]{Activity.class},
                new Object[]{activity});

    }

    public void onResume(final Activity activity) {
        if (isBridgeMissing("onResume", null)) {
            return;
        }
        BridgeLoader.invokeVoid(
                "onResume",
                new Class<?>[]{Activity.class},
                new Object[]{activity});
    }

    public void onStart(final Activity activity) {
        if (isBridgeMissing("onStart", null)) {
            return;
        }

        BridgeLoader.invokeVoid(
                "onStart",
                new Class<?>[]{Activity.class},
                new Object[]{activity});


    }

    public void onStop(final Activity activity) {
        if (isBridgeMissing("onStop", null)) {
            return;
        }

        BridgeLoader.invokeVoid(
                "onStop",
                new Class<?>[]{Activity.class},
                new Object[]{activity});

    }

    public void openExitView(final Activity activity, final ICallback callback) {

        // The guards get no callback, so when they fail the game's callback is never answered.
        if (isBridgeMissing("openExitView", null)) {
            return;
        }
        if (isNotInitialized("openExitView", null)) {
            return;
        }
        BridgeLoader.invokeVoid(
                "openExitView",
                new Class<?>[]{Activity.class, ICallback.class},
                new Object[]{activity, callback});
    }

    public void requestPermission(final Activity activity, final List<String> permissions, final ICallback callback) {
        // Needs only the bridge, which lets onDestroy use it before initialization; lookup uses
        // List.class, so the bridge method must declare List.
        if (isBridgeMissing("requestPermission", null)) {
            return;
        }

        BridgeLoader.invokeVoid(
                "requestPermission",
                new Class<?>[]{Activity.class, List.class, ICallback.class},
                new Object[]{activity, permissions, callback});
    }

    /**
     * 角色创建
     */
    public void roleCreate(final Activity activity, final QSRoleInfo roleInfo, final ICallback callback) {
        // Role reports need the bridge and a successful initialize and have no throttle, so each
        // accepted call is forwarded.
        if (isBridgeMissing("roleCreate", callback) || isNotInitialized("roleCreate", callback)) {
            return;
        }

        BridgeLoader.invokeVoid(
                "roleCreate",
                new Class<?>[]{Activity.class, QSRoleInfo.class, ICallback.class},
                new Object[]{activity, roleInfo, callback});
    }

    /**
     * 角色启动
     */
    public void roleLauncher(final Activity activity, final QSRoleInfo roleInfo, final ICallback callback) {
        // Same guards as roleCreate, forwarding the role launch report.
        if (isBridgeMissing("roleLauncher", callback) || isNotInitialized("roleLauncher", callback)) {
            return;
        }

        BridgeLoader.invokeVoid(
                "roleLauncher",
                new Class<?>[]{Activity.class, QSRoleInfo.class, ICallback.class},
                new Object[]{activity, roleInfo, callback});
    }

    /**
     * 角色升级
     */
    public void roleUpgrade(final Activity activity, final QSRoleInfo roleInfo, final ICallback callback) {
        // Same guards again, forwarding the role upgrade report.
        if (isBridgeMissing("roleUpgrade", callback) || isNotInitialized("roleUpgrade", callback)) {
            return;
        }

        BridgeLoader.invokeVoid(
                "roleUpgrade",
                new Class<?>[]{Activity.class, QSRoleInfo.class, ICallback.class},
                new Object[]{activity, roleInfo, callback});
    }
}
