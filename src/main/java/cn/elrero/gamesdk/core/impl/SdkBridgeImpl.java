/*
 * Bridges a game's lifecycle, account, role and payment calls to the SDK's network requests, UI
 * components and analytics reporting. Device ids are read asynchronously from attachBaseContext,
 * and initialize either runs initSdk at once or starts an IdsWaiter thread that polls idsRead for
 * up to five seconds before handing initSdk back to the UI thread. initSdk stores the server's
 * InitBean in a static field that login, charge and openExitView read later, so those need a
 * successful initialization first. A charge goes through order creation, the billing screen, then
 * cached-order polling, and roleLauncher starts a periodic heartbeat that logout and onDestroy
 * cancel.
 */
package cn.elrero.gamesdk.core.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;
import cn.elrero.gamesdk.base.internal.ICallback;
import cn.elrero.gamesdk.base.internal.IInitialize;
import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.base.utils.ParamsUtils;
import cn.elrero.gamesdk.core.entity.CacheOrderInfo;
import cn.elrero.gamesdk.core.entity.ComponentLoginConfig;
import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.entity.SdkBackLoginInfo;
import cn.elrero.gamesdk.core.entity.bean.InitBean;
import cn.elrero.gamesdk.core.entity.bean.OrderBean;
import cn.elrero.gamesdk.core.impl.auth.LoginAuthManager;
import cn.elrero.gamesdk.core.impl.floating.FloatingManager;
import cn.elrero.gamesdk.core.internal.IImplCallback;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.internal.OrderStatusCallback;
import cn.elrero.gamesdk.core.network.NetworkHelper;
import cn.elrero.gamesdk.core.network.SdkRequest;
import cn.elrero.gamesdk.core.ui.dialog.ExitDialog;
import cn.elrero.gamesdk.core.ui.dialog.ServiceDialog;
import cn.elrero.gamesdk.core.utils.SdkUtils;
import cn.yyxx.support.DensityUtils;
import cn.yyxx.support.hawkeye.LogUtils;
import cn.yyxx.support.hawkeye.OwnDebugUtils;
import cn.yyxx.support.msa.IMsaDeviceIdsCallback;
import cn.yyxx.support.msa.MsaDeviceIdsHandler;
import cn.yyxx.support.permission.IPermissionCallback;
import cn.yyxx.support.permission.PermissionKit;
import cn.yyxx.support.scheduler.ScheduledWorker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkBridgeImpl {

    /**
     * Set true by the device-id callback registered in attachBaseContext, or forced true by
     * IdsWaiter after five tries; initialize reads it to choose between immediate and delayed
     * init.
     */
    boolean idsRead = false;

    /**
     * Latest Activity handed in by most entry points; chargeCallback reads it when reporting a
     * finished charge, so it reports against whichever Activity called in last.
     */
    private Activity activity = null;
    /**
     * Set by initialize from its orientation argument and copied into the login screen config.
     */
    public static boolean isLandscape = false;
    private ExitDialog exitDialog = null;
    /**
     * Server configuration from a successful initSdk; it stays null until then, and login,
     * openExitView and the billing start read fields from it.
     */
    public static InitBean initBean = null;
    /**
     * Shared heartbeat scheduler, created lazily by startRoleHeartbeat and cancelled by logout and
     * onDestroy.
     */
    public static ScheduledWorker sScheduledWorker = null;

    /**
     * Stored by setFloatLogoutCallback; nothing in this class invokes it.
     */
    public static ICallback sFloatLogoutCallback = null;

    /**
     * Created fresh on each delayed initialize; IdsWaiter adds one per second slept, and
     * InitRunnable logs it as the number of seconds waited.
     */
    AtomicInteger retryCount = null;

    /**
     * Given to OrderCacheManager both for polling cached orders after init and for the query
     * scheduled after billing; only a success reports the billing-finish event, using the cached
     * order id and the charge info parsed back from its stored JSON.
     */
    final OrderStatusCallback chargeCallback = new OrderStatusCallback() {
        @Override
        public void onResult(CacheOrderInfo orderInfo, boolean isSuccess) {
            if (isSuccess) {
                AnalyticsBridge.reportBillingFinish(activity, orderInfo.orderId, QSChargeInfo.toBean(orderInfo.orderInfo));
            }
        }
    };

    /**
     * The network helper is prepared before any SdkRequest call can be made; LogUtils.DEBUG takes
     * whatever OwnDebugUtils reports for the given config file and keys.
     */
    public SdkBridgeImpl(Context ctx) {
        NetworkHelper.init(ctx);
        LogUtils.DEBUG = OwnDebugUtils.isOwnDebug(ctx, "qs_cfg.properties", "qs_game", "QS_OWN_DEBUG");
    }

    public String getOpenId() {
        return SdkBackLoginInfo.getInstance().openId;
    }

    /**
     * This and the other pass-through lifecycle hooks only log and store the Activity, so later
     * callbacks use the one the game handed in last.
     */
    public void onActivityResult(Activity activity, int actReqCode, int resultCode, Intent data) {
        Logger.i("QSGameSdk onActivityResult ...");
        this.activity = activity;
    }

    public void onRequestPermissionsResult(Activity activity, int reqCode, String[] permissions, int[] grantResult) {
        Logger.i("QSGameSdk onRequestPermissionsResult ...");
        this.activity = activity;
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Logger.i("QSGameSdk onNewIntent ...");
        this.activity = activity;
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Logger.i("QSGameSdk onConfigurationChanged ...");
        this.activity = activity;
    }

    /**
     * Invalid info is rejected at once with -1 and no request is sent; otherwise the order is
     * created on the server, and ChargeOrderCallback carries the activity, game callback and
     * charge info through the billing flow.
     */
    public void charge(Activity activity, QSChargeInfo chargeInfo, ICallback ic) {
        Logger.i("QSGameSdk charge ...");
        this.activity = activity;
        if (!isChargeInfoValid(chargeInfo)) {
            ic.onResult(-1, "订单参数异常，请检查");
            return;
        }

        SdkRequest.getInstance().createOrder(activity, chargeInfo, new ChargeOrderCallback(this, activity, ic, chargeInfo));
    }

    /**
     * Only empty strings fail the text checks, so a null getter result passes because
     * "".equals(null) is false; amount must be strictly positive, so 0 or a negative value fails.
     */
    private boolean isChargeInfoValid(QSChargeInfo info) {
        if ("".equals(info.getOpenId())) { return false; }
        if ("".equals(info.getRoleId())) { return false; }
        if ("".equals(info.getRoleName())) { return false; }
        if ("".equals(info.getRoleLevel())) { return false; }
        if ("".equals(info.getRoleGender())) { return false; }
        if ("".equals(info.getServerNo())) { return false; }
        if ("".equals(info.getServerName())) { return false; }

        if ("".equals(info.getCpOrderId())) { return false; }
        if ("".equals(info.getProductName())) { return false; }
        if (!(info.getAmount() > 0)) { return false; }
        return true;
    }

    /**
     * Reports with type "1"; roleLauncher sends "2" and roleUpgrade "3", and all three share
     * isRoleInfoValid and the same request. The analytics event is sent only when the server
     * returns code 0.
     */
    public void roleCreate(Activity activity, QSRoleInfo roleInfo, ICallback ic) {
        Logger.i("QSGameSdk roleCreate ...");
        this.activity = activity;
        if (!isRoleInfoValid(roleInfo)) {
            ic.onResult(-1, "角色参数异常，请检查");
            return;
        }
        SdkRequest.getInstance().reportRoleInfo(activity, roleInfo, "1", new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if(result.code == 0){
                    AnalyticsBridge.reportRoleCreate(activity, roleInfo);
                    ic.onResult(0, "角色信息上报成功");
                } else {
                    ic.onResult(0, "角色信息上报失败");
                }
            }
        });
    }

    /**
     * Same empty-string rule as isChargeInfoValid, over the role fields plus the creation time and
     * level-change time.
     */
    private boolean isRoleInfoValid(QSRoleInfo info) {
        if ("".equals(info.getOpenId())) { return false; }
        if ("".equals(info.getRoleId())) { return false; }
        if ("".equals(info.getRoleName())) { return false; }
        if ("".equals(info.getRoleLevel())) { return false; }
        if ("".equals(info.getRoleGender())) { return false; }
        if ("".equals(info.getServerNo())) { return false; }
        if ("".equals(info.getServerName())) { return false; }

        if ("".equals(info.getRoleCTime())) { return false; }
        if ("".equals(info.getRoleLevelMTime())) { return false; }

        return true;
    }

    /**
     * The login screen config is built from initBean, so initialize must have succeeded first. On
     * errCode 0 a registration is reported before the login when isReg is 1, and a popup opens
     * when showUrlPopup is set; the game callback always gets the component's code and message
     * unchanged.
     */
    public void login(Activity activity, final ICallback ic) {
        Logger.i("QSGameSdk login ...");
        ComponentLoginConfig config = new ComponentLoginConfig();
        config.skin = initBean.skin;
        config.isLand = isLandscape;
        config.serviceUrl = initBean.customerServiceUrl;
        config.agreementUrl = initBean.userAgreementUrl;
        config.forgetPwdUrl = initBean.forgetPasswordUrl;
        ModuleLauncher.startLoginActivity(activity, config, new IImplCallback() {
            @Override
            public void onResult(int errCode, String msg) {
                if (errCode == 0) {
                    if (SdkBackLoginInfo.getInstance().isReg == 1) {
                        AnalyticsBridge.reportRegister(activity, SdkBackLoginInfo.getInstance().openId);
                    }
                    AnalyticsBridge.reportLogin(activity, SdkBackLoginInfo.getInstance().openId);
                    if (!TextUtils.isEmpty(SdkBackLoginInfo.getInstance().showUrlPopup)) {
                        ServiceDialog noticeDialog = new ServiceDialog(activity, SdkBackLoginInfo.getInstance().showUrlPopup);
                        noticeDialog.show();
                    }
                }
                ic.onResult(errCode, msg);
            }
        });
    }

    /**
     * orientation is unboxed into isLandscape, so a null Boolean throws here. When ids are not yet
     * read a background thread waits for them; otherwise initSdk runs directly on the caller's
     * thread.
     */
    public void initialize(Activity activity, Boolean orientation, IInitialize initialize) {
        Logger.d("QSGameSdk initialize ...");
        Logger.d("current sdk version: 2.0.0");
        Logger.d("login component version: " + ModuleLauncher.getLoginVersion());
        Logger.d("billing component version: " + ModuleLauncher.getBillingVersion());
        Logger.d("analytics component version: " + ModuleLauncher.getAnalyticsVersion());
        this.activity = activity;
        isLandscape = orientation;
        if (!idsRead) {
            Logger.e("还未读取到ids，将延迟初始化");

            retryCount = new AtomicInteger(0);
            new Thread(new IdsWaiter(this, activity, initialize)).start();
        } else {
            Logger.i("读取到ids，开始初始化");
            initSdk(activity, initialize);
        }
    }

    private void initSdk(Activity activity, final IInitialize initialize) {
        // The oaid and screen resolution go into the native parameter store before the init
        // request is made.
        SdkDrive.setParams("oaid", MsaDeviceIdsHandler.oaid);
        // 获取设备分辨率
        SdkDrive.setParams("resolution", DensityUtils.getResolutionByFullScreen(activity));
        SdkRequest.getInstance().initSdk(activity, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                // A null result, a nonzero code or empty data each end init with -1 and leave
                // initBean as it was.
                if (result == null || result.code != 0 || TextUtils.isEmpty(result.data)) {
                    initialize.onResult(-1, "初始化失败");
                    return;
                }
                // initBean is replaced before the game hears of success, so calls the game makes
                // from that callback already see the new config.
                initBean = InitBean.fromJson(result.data);
                initialize.onResult(0, "初始化成功");
                AnalyticsBridge.reportGameActivityCreate(activity);
                // 下载相关图片
                downloadImages(activity, initBean);
                // 悬浮窗
                FloatingManager.getInstance().bindService(activity, initBean.floatIconUrl);
                // Orders cached in earlier sessions are polled with chargeCallback, so a completed
                // one still gets its billing-finish report.
                OrderCacheManager.getInstance().pollCachedOrders(activity, chargeCallback);
            }
        });
    }

    /**
     * Runs off the UI thread and holds what initSdk needs once the ids arrive or the wait runs
     * out.
     */
    class IdsWaiter implements Runnable {
        final SdkBridgeImpl bridge;
        final Activity activity;
        final IInitialize initialize;

        IdsWaiter(SdkBridgeImpl bridge, Activity activity, IInitialize initialize) {
            this.bridge = bridge;
            this.activity = activity;
            this.initialize = initialize;
        }

        @Override
        public void run() {
            // 每秒检查一次，最多等待5次后继续初始化
            while (!bridge.idsRead) {
                // Worked case: if ids never arrive, the count reaches 5 after the fifth one-second
                // sleep, idsRead is forced true and the loop ends about five seconds in. An
                // interrupt skips that round's increment and the loop carries on.
                try {
                    Logger.d("还未读取到ids，延迟1s初始化");
                    Thread.sleep(1000);
                    bridge.retryCount.getAndIncrement();
                    if (bridge.retryCount.get() >= 5) {
                        // Forcing the shared flag also sends any later initialize call straight to
                        // initSdk.
                        bridge.idsRead = true;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // initSdk touches views and dialogs, so it must run on the UI thread.
            activity.runOnUiThread(new InitRunnable(this));
        }

        /**
         * Runs on the UI thread; the log only tells whether oaid is empty, and init proceeds in
         * both cases.
         */
        class InitRunnable implements Runnable {
            final IdsWaiter waiter;

            InitRunnable(IdsWaiter waiter) {
                this.waiter = waiter;
            }

            @Override
            public void run() {
                if (TextUtils.isEmpty(MsaDeviceIdsHandler.oaid)) {
                    Logger.e("读取到ids失败，共延迟" + waiter.bridge.retryCount + "s初始化接口，将进行初始化...");
                } else {
                    Logger.e("读取到ids，共延迟" + waiter.bridge.retryCount + "s初始化接口，将进行初始化...");
                }

                // Uses the enclosing IdsWaiter's activity and initialize, the values captured when
                // initialize was called.
                waiter.bridge.initSdk(activity, initialize);
            }
        }
    }

    /**
     * Handles the create-order response for one charge and starts the billing screen when the
     * order is usable.
     */
    class ChargeOrderCallback implements IRequestCallback {

        final SdkBridgeImpl bridge;
        final Activity activity;
        final ICallback callback;

        final QSChargeInfo info;

        ChargeOrderCallback(SdkBridgeImpl bridge, Activity activity, ICallback callback, QSChargeInfo info) {
            this.bridge = bridge;
            this.activity = activity;
            this.callback = callback;
            this.info = info;
        }

        @Override
        public void onResponse(ResultInfo result) {
            // A failed create, empty data or an unparsable order each give the game -1 at once,
            // and no payment dialog is opened.
            if (result.code != 0) {
                callback.onResult(-1, "订单创建失败");
                return;
            }

            if (TextUtils.isEmpty(result.data)) {
                callback.onResult(-1, "订单创建失败");
                return;
            }
            // A null from fromJson is treated the same as a failed create.
            final OrderBean orderBean = OrderBean.fromJson(result.data);
            if (orderBean == null) {
                callback.onResult(-1, "订单创建失败");
                return;
            }

            // cacheInfo starts empty; OrderResultCallback fills it when billing reports an order
            // id, and the query scheduled on code 0 uses whatever an earlier positive-code call
            // stored.
            final CacheOrderInfo cacheInfo = new CacheOrderInfo();
            // Reads initBean.webLoadingUrl, so a successful init is needed before any charge.
            ModuleLauncher.startBilling(activity, orderBean.oContent, initBean.webLoadingUrl, new OrderResultCallback(this, cacheInfo));
        }

        class OrderResultCallback implements IImplCallback {
            final ChargeOrderCallback owner;
            final CacheOrderInfo cacheInfo;

            OrderResultCallback(ChargeOrderCallback owner, CacheOrderInfo cacheInfo) {
                this.owner = owner;
                this.cacheInfo = cacheInfo;
            }

            @Override
            public void onResult(int errCode, String data) {
                // Codes split three ways: a positive code carries the order id in data and is not
                // passed on, 0 schedules a status query and then forwards, and a negative code
                // only forwards. Example: a call with 1 and "A1" stores A1, the charge info and
                // the current time; a later 0 queues the query for A1 and passes 0 to the game.
                if (errCode < 1) {
                    if (errCode == 0) {
                        OrderCacheManager.getInstance().scheduleQuery(owner.activity, cacheInfo, owner.bridge.chargeCallback);
                    }
                    owner.callback.onResult(errCode, data);
                } else {
                    Logger.d("order id ---->> " + data);
                    cacheInfo.orderId = data;
                    cacheInfo.orderInfo = QSChargeInfo.toJsonString(owner.info);
                    cacheInfo.orderCacheTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Fetches only the URLs that are set; the same two URLs also feed the floating window and the
     * billing start.
     */
    private void downloadImages(Activity activity, InitBean initBean) {
        if (!TextUtils.isEmpty(initBean.floatIconUrl)) {
            SdkRequest.getInstance().downloadImageFile(activity, initBean.floatIconUrl);
        }
        if (!TextUtils.isEmpty(initBean.webLoadingUrl)) {
            SdkRequest.getInstance().downloadImageFile(activity, initBean.webLoadingUrl);
        }
    }

    /**
     * Builds {"permissions":[...]} from the names; null comes back only on JSONException, and both
     * callers then send an empty string instead.
     */
    private JSONObject buildPermissionJson(List<String> grants) {
        try {
            JSONObject retJson = new JSONObject();
            JSONArray permissionJson = new JSONArray();
            for (String permission : grants) {
                permissionJson.put(permission);
            }
            retJson.put("permissions", permissionJson);
            return retJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Granted names reach the game with 0 and denied ones with -1, each as that JSON; verifyAll is
     * not used.
     */
    public void requestPermission(final Activity activity, List<String> permissions, final ICallback callback) {
        Logger.i("QSGameSdk requestPermission ...");
        PermissionKit.with().permission(permissions).request(activity, new IPermissionCallback() {
            @Override
            public void onProxyFinish() {
            }
            @Override
            public void onGranted(List<String> grants, boolean verifyAll) {
                JSONObject retJson = buildPermissionJson(grants);
                if (retJson != null) {
                    callback.onResult(0, retJson.toString());
                } else {
                    callback.onResult(0, "");
                }
            }
            @Override
            public void onDenied(List<String> denials, boolean verifyAll) {
                JSONObject retJson = buildPermissionJson(denials);
                if (retJson != null) {
                    callback.onResult(-1, retJson.toString());
                } else {
                    callback.onResult(-1, "");
                }
            }
        });
    }

    /**
     * Application-level setup in order: utilities, the analytics init reports, the native drive,
     * then login auth.
     */
    public void initApplication(Application application) {
        Logger.i("QSGameSdk initApplication ...");
        SdkUtils.getInstance().init(application);
        AnalyticsBridge.reportInit(application, ParamsUtils.getQSAnalyticsId(application));
        AnalyticsBridge.reportInitialize(application);

        SdkDrive.initNativeDrive(application);

        LoginAuthManager.getInstance().init(application, true);
    }

    /**
     * Device-id reading starts here; its callback sets idsRead whatever errCode is, so a failed
     * read still lets initialize go ahead with whatever oaid the handler holds.
     */
    public void attachBaseContext(Application application, Context baseContext) {
        Logger.i("QSGameSdk attachBaseContext ...");
        Logger.initZap(application);
        MsaDeviceIdsHandler.initMsaDeviceIds(application, new IMsaDeviceIdsCallback() {
            @Override
            public void onIdsRead(int errCode, String errMsg, Map<String, String> valueMap) {
                Logger.d("msa sdk attach , code : " + errCode + " , msg : " + errMsg);
                idsRead = true;
            }
        });
    }

    /**
     * Stores the Activity and returns true in every case.
     */
    public boolean attachActivity(Activity activity) {
        this.activity = activity;
        return true;
    }

    /**
     * Releases the floating window, cancels every order timer and stops the heartbeat;
     * sScheduledWorker stays non-null, so startRoleHeartbeat reuses it.
     */
    public void onDestroy(Activity activity) {
        Logger.i("QSGameSdk onDestroy ...");
        this.activity = activity;
        AnalyticsBridge.reportDestroy(activity);
        FloatingManager.getInstance().releaseFloating();
        OrderCacheManager.getInstance().cancelAllTimers();
        if (sScheduledWorker != null) {
            sScheduledWorker.cancel();
        }
    }

    /**
     * Reports with type "2"; the heartbeat starts only after a code 0 response.
     */
    public void roleLauncher(Activity activity, QSRoleInfo roleInfo, ICallback ic) {
        Logger.i("QSGameSdk roleLauncher ...");
        this.activity = activity;
        if (!isRoleInfoValid(roleInfo)) {
            ic.onResult(-1, "角色参数异常，请检查");
            return;
        }
        SdkRequest.getInstance().reportRoleInfo(activity, roleInfo, "2", new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if(result.code == 0){
                    AnalyticsBridge.reportRoleLauncher(activity, roleInfo);
                    ic.onResult(0, "角色信息上报成功");

                    // 获取用户角色信息后开始进行心跳
                    startRoleHeartbeat(activity, roleInfo);
                } else {
                    ic.onResult(0, "角色信息上报失败");
                }
            }
        });
    }

    /**
     * Only code 0 clears the login info, hides the floating window, stops the heartbeat and
     * reports the logout; any other code gives -1 and changes nothing.
     */
    public void logout(final Activity activity, ICallback ic) {
        Logger.i("QSGameSdk logout ...");
        this.activity = activity;
        SdkRequest.getInstance().accountLogout(activity, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (result.code == 0) {
                    SdkBackLoginInfo.getInstance().reset();
                    ic.onResult(0, "账号登出成功");
                    FloatingManager.getInstance().hideFloating();
                    if (sScheduledWorker != null) {
                        sScheduledWorker.cancel();
                    }
                    AnalyticsBridge.reportLogout(activity);
                } else {
                    ic.onResult(-1, "账号登出失败");
                }
            }
        });
    }

    /**
     * Pairs with onResume, which shows the floating window again.
     */
    public void onPause(Activity activity) {
        Logger.i("QSGameSdk onPause ...");
        this.activity = activity;
        AnalyticsBridge.reportPause(activity);
        FloatingManager.getInstance().hideFloating();
    }

    public void roleUpgrade(Activity activity, QSRoleInfo roleInfo, ICallback ic) {
        Logger.i("QSGameSdk roleUpgrade ...");
        this.activity = activity;
        if (!isRoleInfoValid(roleInfo)) {
            ic.onResult(-1, "角色参数异常，请检查");
            return;
        }
        SdkRequest.getInstance().reportRoleInfo(activity, roleInfo, "3", new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if(result.code == 0){
                    AnalyticsBridge.reportRoleUpgrade(activity, roleInfo);
                    ic.onResult(0, "角色信息上报成功");
                } else {
                    ic.onResult(0, "角色信息上报失败");
                }
            }
        });
    }

    /**
     * The activity argument is not used; the callback goes into a static field, so it outlives
     * this instance.
     */
    public void setFloatLogoutCallback(Activity activity, ICallback ic) {
        sFloatLogoutCallback = ic;
    }

    public void onRestart(Activity activity) {
        Logger.i("QSGameSdk onRestart ...");
        this.activity = activity;
    }

    /**
     * Any earlier dialog is dismissed and dropped so one is shown at a time, and initBean supplies
     * the skin. Both buttons dismiss it: exit reports 0 and cancel reports -1.
     */
    public void openExitView(Activity activity, final ICallback ic) {
        Logger.i("QSGameSdk openExitView ...");
        this.activity = activity;
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        exitDialog = new ExitDialog(activity, initBean.skin);
        exitDialog.getExitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                ic.onResult(0, "退出游戏");
            }
        });
        exitDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                ic.onResult(-1, "继续游戏");
            }
        });
        exitDialog.show();
    }

    public void onResume(Activity activity) {
        Logger.i("QSGameSdk onResume ...");
        this.activity = activity;
        AnalyticsBridge.reportResume(activity);
        FloatingManager.getInstance().showFloating();
    }

    public void onStart(Activity activity) {
        Logger.i("QSGameSdk onStart ...");
        this.activity = activity;
    }

    public void onStop(Activity activity) {
        Logger.i("QSGameSdk onStop ...");
        this.activity = activity;
    }

    private void startRoleHeartbeat(Activity activity, QSRoleInfo roleInfo) {
        // A one-thread worker is created once and reused by every later heartbeat.
        if (sScheduledWorker == null) {
            sScheduledWorker = new ScheduledWorker(1);
        }
        // Only the role launched last beats: earlier heartbeats stop here.
        sScheduledWorker.cancel();
        // First beat after 300 seconds, then every 300 seconds, each sending the activity and
        // roleInfo captured here; responses are ignored.
        sScheduledWorker.invokeAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Logger.d(" ------ 用户角色心跳 ------");
                SdkRequest.getInstance().reportRoleHeart(activity, roleInfo, new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo result) {
                    }
                });
            }
        }, 300,300, TimeUnit.SECONDS);
    }
}
