package com.branefen.elrero;

import android.view.View;
import android.view.ViewGroup;

import com.branefen.elrero.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.elrero.gamesdk.core.impl.floating.FloatingLogoView;
import cn.elrero.gamesdk.core.impl.floating.GiftCenterDialog;
import cn.elrero.gamesdk.core.ui.dialog.ForgetPwdDialog;
import cn.elrero.gamesdk.core.ui.dialog.ServiceDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In one app start: the permission request, the floating center with its logout, the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void permissionFloatingCenterAndExitDialog() throws Exception {
        Host host = new Host(8, null);
        try {
            // denied answers -1, then asked again and granted 0, each with the list as JSON
            String list = ", result: {\"permissions\":[\"android.permission.CAMERA\"]}";
            host.step("click 07 权限申请测试");
            host.step("permission deny");
            assertEquals("requestPermission code: -1" + list, ShadowToast.getTextOfLatestToast());
            host.step("click 07 权限申请测试");
            host.step("permission grant");
            assertEquals("requestPermission code: 0" + list, ShadowToast.getTextOfLatestToast());

            // after a login the float icon shows on resume and hides on pause
            host.step("click 01 登录");
            // the login page's service and forgot-password pages ask for a link that no app opens: they stay open
            shadowOf(host.app).checkActivities(true);
            String qq = "js openq0q0 mqqwpa://im/chat?chat_type=wpa&uin=10000";
            host.step("click qs_wk_tv_cs");
            host.step(qq);
            assertTrue(host.dialog() instanceof ServiceDialog);
            host.step("click qs_core_iv_close");
            host.step("click qs_wk_ll_account");
            host.step("click qs_wk_tv_forget");
            host.step(qq);
            assertTrue(host.dialog() instanceof ForgetPwdDialog);
            host.step("js closeWebView");
            host.step("click qs_wk_iv_back");
            host.step("click qs_wk_ll_guest");
            host.waitFor(2);
            FloatingLogoView icon = icon(host.demo().getWindow().getDecorView());
            assertEquals(View.VISIBLE, icon.getVisibility());
            host.activities.get(0).pause();
            assertEquals(View.GONE, icon.getVisibility());
            host.activities.get(0).resume();
            assertEquals(View.VISIBLE, icon.getVisibility());
            // a tap opens the gift center; its page logs out through the demo's float-logout callback
            icon.getChildAt(0).performClick();
            host.waitFor(0.5);
            assertTrue(host.dialog() instanceof GiftCenterDialog);
            host.step(qq);
            host.step("js loadUrlByBrowser https://example.com/gift");
            assertTrue(host.dialog() instanceof GiftCenterDialog);
            host.step("js JavascriptSwitchUser");
            for (int i = 0; i < 20 && host.dialog() != null; i++) {
                host.waitFor(0.5);
            }
            assertEquals("账号登出成功", ShadowToast.getTextOfLatestToast());
            assertNull(host.dialog());
            assertEquals(View.GONE, icon.getVisibility());

            // back opens the exit dialog; continue keeps the activity, exit finishes it
            host.step("back");
            host.step("click qs_core_btn_cancel");
            assertNull(host.dialog());
            assertFalse(host.demo().isFinishing());
            host.step("back");
            host.step("click qs_core_btn_exit");
            assertNull(host.dialog());
            assertTrue(host.demo().isFinishing());
        } finally {
            host.close();
        }
    }

    private static FloatingLogoView icon(View view) {
        if (view instanceof FloatingLogoView) {
            return (FloatingLogoView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            FloatingLogoView found = icon(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
