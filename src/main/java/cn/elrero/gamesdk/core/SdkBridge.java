/*
 * Exposes the SDK's public entry points as a thin facade. Every method forwards its arguments
 * unchanged to a single SdkBridgeImpl and returns whatever that call returns. The impl is built in
 * the constructor from the given Context, so an SdkBridge must be constructed before any other
 * call. The methods cover application setup, SDK calls that report back through ICallback or
 * IInitialize, and Activity lifecycle and result hooks that the host relays. No state is kept here
 * beyond the impl reference.
 */
package cn.elrero.gamesdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;
import cn.elrero.gamesdk.base.internal.ICallback;
import cn.elrero.gamesdk.base.internal.IInitialize;
import cn.elrero.gamesdk.core.impl.SdkBridgeImpl;

import java.util.List;

public class SdkBridge {
    /**
     * Set once in the constructor and never reassigned, so every call on this bridge reaches the
     * same impl.
     */
    private SdkBridgeImpl impl = null;

    public SdkBridge(Context context) {
        // The field initializer has already run, so impl is null here on every construction and
        // each SdkBridge gets its own SdkBridgeImpl.
        if (null == impl){
            impl = new SdkBridgeImpl(context);
        }
    }

    public void initApplication(Application application){
        impl.initApplication(application);
    }

    public void attachBaseContext(Application application, Context context){
        impl.attachBaseContext(application, context);
    }

    /**
     * Does not log out now; it passes the activity and callback to impl.setFloatLogoutCallback,
     * which stores the callback for later use.
     */
    public void onFloatCenterLogout(Activity activity, ICallback callback){
        impl.setFloatLogoutCallback(activity, callback);
    }

    public void requestPermission(Activity activity, List<String> permissions, ICallback callback) {
        impl.requestPermission(activity, permissions, callback);
    }

    public void initialize(Activity activity, Boolean isLandscape, IInitialize callback){
        impl.initialize(activity, isLandscape, callback);
    }

    public void login(Activity activity, ICallback callback){
        impl.login(activity, callback);
    }

    public void logout(Activity activity, ICallback callback){
        impl.logout(activity, callback);
    }

    public void charge(Activity activity, QSChargeInfo qsChargeInfo, ICallback callback){
        impl.charge(activity, qsChargeInfo, callback);
    }

    public void roleCreate(Activity activity, QSRoleInfo qsRoleInfo, ICallback callback){
        impl.roleCreate(activity, qsRoleInfo, callback);
    }

    public void roleLauncher(Activity activity, QSRoleInfo qsRoleInfo, ICallback callback){
        impl.roleLauncher(activity, qsRoleInfo, callback);
    }

    public void roleUpgrade(Activity activity, QSRoleInfo qsRoleInfo, ICallback callback){
        impl.roleUpgrade(activity, qsRoleInfo, callback);
    }

    /**
     * Answers with the boolean returned by impl.attachActivity, passing the activity straight
     * through.
     */
    public boolean hasExitView(Activity activity){
        return impl.attachActivity(activity);
    }

    public void openExitView(Activity activity, ICallback callback) {
        impl.openExitView(activity, callback);
    }

    /**
     * The lifecycle methods below only forward, so impl receives an event only when the host
     * Activity calls the matching method from its own callback.
     */
    public void onStart(Activity activity) {
        impl.onStart(activity);
    }

    public void onResume(Activity activity) {
        impl.onResume(activity);
    }

    public void onPause(Activity activity) {
        impl.onPause(activity);
    }

    public void onStop(Activity activity) {
        impl.onStop(activity);
    }

    public void onRestart(Activity activity) {
        impl.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        impl.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        impl.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        impl.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        impl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration){
        impl.onConfigurationChanged(activity, configuration);
    }

    public String getCurrentOpenId(){
        return impl.getOpenId();
    }
}
