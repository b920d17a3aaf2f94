/*
 * Stands in for the outside utility library cn.yyxx.support: asks for the runtime permissions not yet granted through
 * a proxy activity (declared in the manifest), which gets the answer itself, and calls back with the granted and the
 * denied ones, then onProxyFinish.
 */
package cn.yyxx.support.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class PermissionKit {

    private static final int REQUEST_CODE = 1001;
    /** The request waiting for the activity's answer. */
    private static PermissionKit pending = null;

    private List<String> permissions;
    private IPermissionCallback callback;
    private final List<String> granted = new ArrayList<>();
    private final List<String> asked = new ArrayList<>();

    public static PermissionKit with() {
        return new PermissionKit();
    }

    public PermissionKit permission(List<String> permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(Activity activity, IPermissionCallback callback) {
        this.callback = callback;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                asked.add(permission);
            }
        }
        if (asked.isEmpty()) {
            finish(asked);
            return;
        }
        pending = this;
        activity.startActivity(new Intent(activity, ProxyActivity.class));
    }

    /** Asks the system for the waiting request's permissions and answers it. */
    public static class ProxyActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(pending.asked.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            finish();
            answer(permissions, grantResults);
        }
    }

    private static void answer(String[] permissions, int[] grantResults) {
        PermissionKit kit = pending;
        pending = null;
        // A question the user dismissed comes back with no results: what was asked stays denied.
        List<String> denied = new ArrayList<>(kit.asked);
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                kit.granted.add(permissions[i]);
                denied.remove(permissions[i]);
            }
        }
        kit.finish(denied);
    }

    private void finish(List<String> denied) {
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, granted.isEmpty());
        }
        callback.onProxyFinish();
    }
}
