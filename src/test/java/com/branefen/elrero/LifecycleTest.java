/*
 * Drives the demo activity's controller through pause and stop, then restart and resume, then a
 * new intent and direct forwards, and finally QSGameSdk.onDestroy. After each batch it reads the
 * captured log lines: the analytics tags for channel calls, and the elrero_game tag for each
 * forward. ShadowLog.clear before every batch keeps a line from one batch from satisfying the
 * checks of the next.
 */
package com.branefen.elrero;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.branefen.elrero.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import cn.elrero.gamesdk.base.QSGameSdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The lifecycle forwards of QSGameSdk reach SdkBridgeImpl (analytics and its log lines). */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void forwardsReachTheBridge() throws Exception {
        Host host = new Host(8, null);
        DemoActivity demo = host.demo();
        ActivityController<?> controller = host.activities.get(0);

        ShadowLog.clear();
        controller.pause().stop();
        assertTrue(StartTest.logged("AppLog", "onPause: "));
        assertTrue(StartTest.logged("TurboAgent", "onPagePause: "));
        assertTrue(sdkLogged("onPause") && sdkLogged("onStop"));

        ShadowLog.clear();
        controller.restart().resume();
        assertTrue(StartTest.logged("AppLog", "onResume: "));
        assertTrue(StartTest.logged("GDTAction", "logAction: START_APP"));
        assertTrue(StartTest.logged("TurboAgent", "onPageResume: "));
        // A restart must log neither the exit event nor a user id; StartTest sees the user-id line
        // at the start, and the block below sees the exit line only at onDestroy.
        assertFalse(StartTest.logged("GismSDK", "onExitApp") || StartTest.logged("AppLog", "setUserUniqueID: "));
        assertTrue(sdkLogged("onStart") && sdkLogged("onResume"));

        ShadowLog.clear();
        controller.newIntent(new Intent(demo, DemoActivity.class));
        // onActivityResult is called on the activity, so its line proves the demo forwards it,
        // while the next two calls go to QSGameSdk directly.
        demo.onActivityResult(1, Activity.RESULT_OK, null);
        QSGameSdk.getInstance().onRequestPermissionsResult(demo, 1, new String[]{"android.permission.CAMERA"}, new int[]{0});
        QSGameSdk.getInstance().onConfigurationChanged(demo, new Configuration(demo.getResources().getConfiguration()));
        for (String forward : new String[]{"onNewIntent", "onActivityResult", "onRequestPermissionsResult", "onConfigurationChanged"}) {
            assertTrue(forward, sdkLogged(forward));
        }

        ShadowLog.clear();
        QSGameSdk.getInstance().onDestroy(demo);
        assertTrue(StartTest.logged("GismSDK", "onExitApp"));
        assertFalse(StartTest.logged("AppLog", "onResume: ") || StartTest.logged("TurboAgent", "onPageResume: ")
                || StartTest.logged("GDTAction", "logAction: START_APP"));
        host.close();
    }

    /**
     * Matching is by prefix, so the elrero_game message must begin exactly with "QSGameSdk
     * <forward> ..." for each name checked above.
     */
    private static boolean sdkLogged(String forward) {
        return StartTest.logged("elrero_game", "QSGameSdk " + forward + " ...");
    }
}
