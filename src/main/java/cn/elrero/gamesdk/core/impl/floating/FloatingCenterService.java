/*
 * Bound service that owns the floating logo view for one activity. A client binds, gets the
 * instance through LocalBinder, and calls attachActivity with the activity and resource URL. It
 * then drives showFloating, hideFloating and releaseFloating.
 */
package cn.elrero.gamesdk.core.impl.floating;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * @Description 承载浮标视图的服务
 */
public class FloatingCenterService extends Service {
    private FloatingLogoView floatingView = null;
    private Activity activity = null;
    private String url = "";

    public FloatingCenterService() {
    }

    public void hideFloating() {
        if (null != floatingView) {
            floatingView.hide();
        }
    }

    public void attachActivity(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void releaseFloating() {
        if (null != floatingView) {
            floatingView.release();
            floatingView = null;
        }
    }

    /**
     * Does nothing until attachActivity has supplied an activity. The view is built once and
     * reused, so a URL attached later is ignored until releaseFloating clears the view.
     */
    public void showFloating() {
        if (null != activity) {
            if (null == floatingView) {
                floatingView = new FloatingLogoView(activity, url);
            }
            floatingView.show();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public FloatingCenterService getService() {
            return FloatingCenterService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
