package com.branefen.elrero;

import android.widget.TextView;

import com.branefen.elrero.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.elrero.gamesdk.core.entity.Session;
import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.utils.SessionUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Login skin 10 (qc): register with analytics, auto-login with the last session, and the saved-account list
 * (newest first, pick, delete) before an account login; a guest reply that comes after the screen is left.
 */
@RunWith(RobolectricTestRunner.class)
public class QcLoginTest {
    private Host host;

    @Test
    public void registerAutoLoginAndSavedAccounts() throws Exception {
        host = new Host(10, null);
        host.step("click 01 登录");
        host.step("click qs_qc_iv_check");
        host.step("click qs_qc_iv_account");
        host.step("click qs_qc_ll_register");
        host.step("type qs_qc_eet_account alice");
        host.step("type qs_qc_eet_pwd pa");
        String alice = WkLoginTest.toastOf(host, "click qs_qc_btn_register").split("\n")[1];
        assertTrue(alice, alice.matches("open id: \\w+"));
        assertTrue(StartTest.logged("GameReportHelper", "onEventRegister: "));

        // the last session logs in by itself after the 2 s countdown
        host.waitFor(1.6);
        assertTrue(WkLoginTest.toastOf(host, "click 01 登录").contains(alice));

        Session bob = new Session();
        bob.openId = "bob-id";
        bob.userName = "bob";
        bob.userPwd = "pb";
        bob.loginType = 1;
        SessionUtils.getInstance().saveSession(bob);
        host.waitFor(1.6);
        host.step("click 01 登录");
        host.step("click qs_qc_btn_switch");
        host.step("click qs_qc_iv_check");
        host.step("click qs_qc_iv_account");
        // newest first: bob fills the form and heads the list
        EventEditText account = (EventEditText) host.find("qs_qc_eet_account");
        assertEquals("bob", account.getEditText().getText().toString());
        host.step("click qs_core_eet_iv_right");
        assertEquals("bob", ((TextView) host.find("qs_qc_tv_name")).getText().toString());
        host.step("click alice");
        assertEquals("alice", account.getEditText().getText().toString());
        host.step("click qs_core_eet_iv_right");
        host.step("click qs_qc_iv_right");
        ArrayList<Session> kept = SessionUtils.getInstance().getLocalSessionLimit3();
        assertEquals(1, kept.size());
        assertEquals("alice", kept.get(0).userName);
        assertTrue(WkLoginTest.toastOf(host, "click qs_qc_btn_login").contains(alice));

        // a guest login whose reply comes after the screen is left reaches the game alone
        host.waitFor(1.6);
        host.step("click 01 登录");
        host.step("click qs_qc_btn_switch");
        host.step("click qs_qc_iv_check");
        assertTrue(WkLoginTest.leaveBeforeReply(host, "click qs_qc_iv_guest").startsWith("SDK登录成功"));
        host.close();
    }
}
