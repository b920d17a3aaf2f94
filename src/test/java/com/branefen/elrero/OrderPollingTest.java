package com.branefen.elrero;

import com.branefen.elrero.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cn.elrero.gamesdk.core.entity.CacheOrderInfo;
import cn.elrero.gamesdk.core.utils.SdkUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Order polling: an order left by an earlier run is re-polled at init; failed queries keep it until the 4th; a status answer ends it. */
@RunWith(RobolectricTestRunner.class)
public class OrderPollingTest {

    @Test
    public void leftOverOrderIsRepolledAndAnsweredOrderIsDropped() throws Exception {
        // as an earlier run leaves it: its query failed, so the order was kept in the storage
        CacheOrderInfo left = new CacheOrderInfo();
        left.orderId = "leftover1";
        SdkUtils.Storage storage = SdkUtils.getInstance().storage;
        storage.encode(left.orderId, CacheOrderInfo.toJsonString(left));

        Host host = new Host(8, null);
        try {
            // the server doesn't know it: each query fails, the order stays kept with its progress
            for (int i = 0; i < 50 && new JSONObject(storage.decodeString(left.orderId)).getInt("query_count") == 0; i++) {
                host.waitFor(0.1);
            }
            assertEquals(1, queries(host, left.orderId));
            assertEquals(1, new JSONObject(storage.decodeString(left.orderId)).getInt("query_count"));
            ChargeTest.poll(host, 16);
            assertEquals(4, queries(host, left.orderId));
            assertEquals("", storage.decodeString(left.orderId));

            // an unpaid order: the server's status answer is final, it is dropped and not reported
            host.step("click 01 登录");
            host.step("click qs_wk_ll_guest");
            host.step("click 03 角色创建上报");
            host.step("click 06 定额充值");
            String oid = host.server.orders.keySet().iterator().next();
            host.step("js JavascriptPaymentOrder " + oid);
            host.step("js payNotify 1");
            ChargeTest.poll(host, 16);
            assertEquals(1, queries(host, oid));
            assertEquals(0, storage.allKeys().length);
            assertTrue(ShadowLog.getLogsForTag("GameReportHelper").stream().noneMatch(item -> item.msg.startsWith("onEventPurchase")));
        } finally {
            host.close();
        }
    }

    private static int queries(Host host, String oid) throws Exception {
        int n = 0;
        for (JSONObject body : RoleTest.bodies(host.logText(), "/pay_back/getOid")) {
            n += body.getString("oid").equals(oid) ? 1 : 0;
        }
        return n;
    }
}
