package com.branefen.elrero;

import android.app.Activity;

import com.branefen.elrero.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Login skin 8 (wk): a new guest (analytics register and login), logout (a second one refused), login again from the
 * quick page with the saved session, a refused account login; replies that come after the screen is left.
 */
@RunWith(RobolectricTestRunner.class)
public class WkLoginTest {
    private Host host;

    @Test
    public void guestLogoutQuickLoginAndRefusedAccount() throws Exception {
        host = new Host(8, null);
        host.step("click 01 登录");
        String guest = toastOf(host, "click guest");
        assertTrue(guest, guest.startsWith("SDK登录成功\nopen id: "));
        String openId = guest.split("\n")[1].substring("open id: ".length());
        StringBuilder analytics = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameReportHelper")) {
            analytics.append(item.msg).append('\n');
        }
        assertTrue(analytics.toString(), analytics.toString().endsWith(
                "onEventRegister: NovaSDK, true\nonEventLogin: " + openId + ", true\n"));

        // QSGameSdk lets no login or logout through within 1.5 s of the last login or logout
        host.waitFor(1.6);
        assertEquals("账号登出成功", toastOf(host, "click 02 登出"));
        host.waitFor(1.6);
        assertEquals("账号登出失败", toastOf(host, "click 02 登出"));

        // the quick page logs the saved session in again: same account, new game token
        host.waitFor(1.6);
        host.step("click 01 登录");
        String again = toastOf(host, "click qs_wk_btn_login");
        assertEquals(guest.split("\n")[1], again.split("\n")[1]);
        assertNotEquals(guest, again);

        host.waitFor(1.6);
        host.step("click 01 登录");
        host.step("click qs_wk_tv_other");
        host.step("click account");
        host.step("type qs_wk_eet_account nobody");
        host.step("type qs_wk_eet_pwd bad");
        assertEquals("账号或密码错误", toastOf(host, "click qs_wk_btn_login"));

        // replies that come after the screen is left (code, phone login, register) reach the game alone
        host.waitFor(1.6);
        host.step("click 01 登录");
        host.step("click qs_wk_tv_other");
        host.step("click phone");
        host.step("type qs_wk_eet_phone 13800000002");
        leaveBeforeReply(host, "click qs_core_vc_btn");
        host.step("click 01 登录");
        host.step("click qs_wk_tv_other");
        host.step("click phone");
        host.step("type qs_wk_eet_phone 13800000002");
        host.step("type qs_wk_vc_sms " + host.server.smsCodes.get("13800000002"));
        assertTrue(leaveBeforeReply(host, "click qs_wk_btn_login").startsWith("SDK登录成功"));
        host.waitFor(1.6);
        host.step("click 01 登录");
        host.step("click qs_wk_tv_other");
        host.step("click account");
        host.step("click register");
        host.step("type qs_wk_eet_account carol");
        host.step("type qs_wk_eet_pwd pc");
        assertTrue(leaveBeforeReply(host, "click qs_wk_btn_register").startsWith("SDK登录成功"));
        host.close();
    }

    /** Does the step while the server holds its replies, leaves the login screen by Back, then lets them come. */
    static String leaveBeforeReply(Host host, String step) throws Exception {
        Activity screen = host.top();
        synchronized (host.server) {
            host.step(step);
            while (host.top() == screen) {
                host.step("back");
            }
        }
        return toastOf(host, "wait 1");
    }

    /** Does the step and waits up to 5 s for the toasts it brings; returns the newest one's text ("" for none). */
    static String toastOf(Host host, String step) throws Exception {
        int seen = ShadowToast.shownToastCount();
        host.step(step);
        for (int i = 0; i < 50 && ShadowToast.shownToastCount() == seen; i++) {
            host.waitFor(0.1);
        }
        return ShadowToast.shownToastCount() == seen ? "" : ShadowToast.getTextOfLatestToast();
    }
}
