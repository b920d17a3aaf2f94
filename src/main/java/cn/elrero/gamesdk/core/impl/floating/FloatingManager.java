/*
 * Process-wide singleton that starts and binds FloatingCenterService through the application
 * context and forwards show, hide and release to it. bindService stores the activity and URL, and
 * onServiceConnected hands them to the service once binding completes. Until then service is null,
 * so every forwarding call is skipped and showFloating logs an error. releaseFloating unbinds,
 * stops the service and clears state, so a later bindService starts over.
 */
package cn.elrero.gamesdk.core.impl.floating;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.core.entity.SdkBackLoginInfo;

/**
 * @Description 浮标管理
 */
public class FloatingManager {
    private FloatingCenterService service = null;
    private Activity activity = null;
    private Intent serviceIntent = null;
    private boolean serviceBound = false;
    private String resourceUrl;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Runs asynchronously after bindService returns, so calls made right after binding
            // still see a null service.
            service = ((FloatingCenterService.LocalBinder) iBinder).getService();
            service.attachActivity(activity, resourceUrl);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    private static final class SingletonHolder {
        private static final FloatingManager INSTANCE = new FloatingManager();
    }

    public static FloatingManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FloatingManager() {
    }

    public void bindService(Activity activity, String imageUrl) {
        this.activity = activity;
        this.resourceUrl = imageUrl;
        // A repeat call while a service is connected only updates the stored activity and URL,
        // which the service does not receive again.
        if (null == service) {
            serviceIntent = new Intent(activity.getApplicationContext(), FloatingCenterService.class);
            activity.getApplicationContext().startService(serviceIntent);
            activity.getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        }
    }

    public void hideFloating() {
        if (null != service) {
            service.hideFloating();
        }
    }

    public void releaseFloating() {
        if (null != service) {
            service.releaseFloating();
            if (serviceBound) {
                activity.getApplicationContext().unbindService(serviceConnection);
                activity.getApplicationContext().stopService(serviceIntent);
            }
            serviceIntent = null;
            activity = null;
            service = null;
        }
    }

    /**
     * 已登录时显示浮标，否则隐藏
     */
    public void showFloating() {
        if (null == service) {
            Logger.e("浮标服务未初始化或发生异常");
        } else {
            // A non-empty openId in the login info counts as logged in; otherwise the logo is
            // hidden instead.
            if (!TextUtils.isEmpty(SdkBackLoginInfo.getInstance().openId)) {
                service.showFloating();
            } else {
                hideFloating();
            }
        }
    }
}
