package com.branefen.elrero;

import com.branefen.elrero.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.elrero.gamesdk.base.QSGameSdk;
import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;
import cn.elrero.gamesdk.base.internal.ICallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of QSGameSdk: the not-initialized answers, and the login, charge and logout throttles. */
@RunWith(RobolectricTestRunner.class)
public class QSGameSdkRulesTest {

    @Test
    public void notInitializedAnswersAndThrottles() throws Exception {
        // before initialize: each call answers (-1, "QSGameSdk还未进行初始化"), the getters answer empty
        QSGameSdk sdk = QSGameSdk.getInstance();
        List<String> answers = new ArrayList<>();
        ICallback answer = (code, msg) -> answers.add(code + " " + msg);
        sdk.login(null, answer);
        sdk.logout(null, answer);
        sdk.charge(null, new QSChargeInfo(), answer);
        sdk.roleCreate(null, new QSRoleInfo(), answer);
        sdk.roleLauncher(null, new QSRoleInfo(), answer);
        sdk.roleUpgrade(null, new QSRoleInfo(), answer);
        sdk.onFloatCenterLogout(null, answer);
        assertEquals(7, answers.size());
        assertTrue(answers.stream().allMatch("-1 QSGameSdk还未进行初始化"::equals));
        assertEquals("", sdk.getCurrentOpenId());
        assertFalse(sdk.hasExitView(null));

        Host host = new Host(8, null);
        DemoActivity demo = host.demo();
        // a second login within 1500 ms is dropped: one login screen; a logout right after a login is rejected
        demo.findViewById(1).performClick();
        demo.findViewById(1).performClick();
        demo.findViewById(2).performClick();
        host.waitFor(1);
        assertEquals(2, host.activities.size());
        assertEquals(0, toasts("登出"));
        host.step("click qs_wk_ll_guest");
        StartTest.waitUntil(host, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("SDK登录成功"));

        // a second charge within 1500 ms is dropped: one order
        host.step("click 03 角色创建上报");
        demo.findViewById(6).performClick();
        demo.findViewById(6).performClick();
        StartTest.waitUntil(host, () -> host.server.orders.size() > 0);
        host.waitFor(1);
        assertEquals(1, host.server.orders.size());

        // later than 1500 ms after the login a logout goes through; a second one within 1500 ms is dropped
        demo.findViewById(2).performClick();
        demo.findViewById(2).performClick();
        StartTest.waitUntil(host, () -> toasts("登出") > 0);
        host.waitFor(1);
        assertEquals(1, toasts("登出"));
        assertEquals("账号登出成功", ShadowToast.getTextOfLatestToast());
        host.close();
    }

    private static long toasts(String text) {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .filter(t -> String.valueOf((Object) ReflectionHelpers.getField(shadowOf(t), "text")).contains(text)).count();
    }
}
