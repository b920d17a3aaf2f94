/*
 * Drives the demo app through Host by clicking views named by label or id and by sending jimiJS
 * calls to the payment page. It then checks the fake server's orders map, the toasts and the log
 * lines each analytics channel writes. Polling of a paid order runs on timers, so poll advances
 * Robolectric's clock, and waitFor gives the server's replies time to arrive.
 */
package com.branefen.elrero;

import android.os.Looper;

import com.branefen.elrero.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.elrero.gamesdk.billing.dialog.ChargeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 06 creates the order, the payment page reports through jimiJS, a paid order reaches the analytics channels. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    @Test
    public void paidOrderIsPolledAndReachesAnalytics() throws Exception {
        Host host = new Host(8, null);
        try {
            host.step("click 01 登录");
            host.step("click qs_wk_ll_guest");
            host.step("click 03 角色创建上报");
            host.step("click 06 定额充值");
            // Waits up to 50 rounds of 0.1 s for the charge dialog.
            for (int i = 0; i < 50 && !(host.dialog() instanceof ChargeDialog); i++) {
                host.waitFor(0.1);
            }
            assertTrue(host.dialog() instanceof ChargeDialog);
            // One charge click made one order, so the first key is its id.
            String oid = host.server.orders.keySet().iterator().next();
            assertEquals("100", host.server.orders.get(oid).request.getString("amount"));
            host.step("js JavascriptPaymentOrder " + oid);

            // a failed payment is told to the game and not polled
            host.step("js payNotify 0");
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            // Two simulated minutes with no getOid request show that the failed order was not
            // polled.
            poll(host, 2);
            assertFalse(host.logText().contains("/pay_back/getOid"));

            // The order is marked paid on the server before notifying, so the next poll finds it
            // paid.
            host.server.orders.get(oid).paid = 1;
            host.step("js payNotify 1");
            assertEquals("支付流程完成", ShadowToast.getTextOfLatestToast());
            poll(host, 2);
            assertTrue(host.logText().contains("/pay_back/getOid"));
            // Each channel writes its own log line for the paid order, and all four are checked.
            assertTrue(logged("GameReportHelper", "onEventPurchase: type=元宝, name=元宝, id=" + oid));
            assertTrue(logged("GDTAction", "logAction: PURCHASE {\"value\":\"100\"}"));
            assertTrue(logged("TurboAgent", "onPay: 1.0"));
            assertTrue(ShadowLog.getLogsForTag("GismSDK").stream().anyMatch(item -> item.msg.startsWith("onEvent: pay") && item.msg.contains("amount=100.0")));

            // an order that can't be created (the server is gone) is told to the game as a failure
            host.step("click qs_core_iv_close");
            host.server.stop();
            int shown = ShadowToast.shownToastCount();
            assertEquals("支付失败", WkLoginTest.toastOf(host, "click 06 定额充值"));
            // The count rising by exactly one shows that the failure is toasted once.
            assertEquals(shown + 1, ShadowToast.shownToastCount());
        } finally {
            host.close();
        }
    }

    /** Moves Robolectric's clock on by whole minutes, letting each tick's reply arrive. */
    static void poll(Host host, int minutes) {
        for (int i = 0; i < minutes; i++) {
            // idleFor runs the tasks scheduled within the minute; waitFor then lets the reply from
            // the server thread reach the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            host.waitFor(0.3);
        }
    }

    /**
     * Matches on the start of the message, so trailing text is ignored.
     */
    private static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(start));
    }
}
