/*
 * Calls QSGameSdk.charge, roleCreate and roleUpgrade directly, each with one field blanked or a
 * zero amount, and records each callback as "code msg". All four must be refused with -1, and no
 * order-create or role-report request may appear in the log. It then logs in through the demo and
 * charges with the amount left empty, expecting the failure toast and still no order request.
 */
package com.branefen.elrero;

import com.branefen.elrero.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.elrero.gamesdk.base.QSGameSdk;
import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Charge and role checks of QSGameSdk as a game calls it: a missing field or a zero amount is refused before any request. */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

    @Test
    public void incompleteChargeAndRoleAreRefused() throws Exception {
        Host host = new Host(8, null);
        try {
            QSGameSdk sdk = QSGameSdk.getInstance();
            List<String> results = new ArrayList<>();
            QSChargeInfo noProduct = charge(100);
            noProduct.setProductName("");
            sdk.charge(host.demo(), noProduct, (code, msg) -> results.add(code + " " + msg));
            host.waitFor(2); // past the charge throttle
            sdk.charge(host.demo(), charge(0), (code, msg) -> results.add(code + " " + msg));
            QSRoleInfo noCTime = role();
            noCTime.setRoleCTime("");
            sdk.roleCreate(host.demo(), noCTime, (code, msg) -> results.add(code + " " + msg));
            QSRoleInfo noServer = role();
            noServer.setServerName("");
            sdk.roleUpgrade(host.demo(), noServer, (code, msg) -> results.add(code + " " + msg));
            // Gives any callback delivered later time to arrive before the list is compared, in
            // call order, with the four expected answers.
            host.waitFor(1);

            assertEquals(List.of("-1 订单参数异常，请检查", "-1 订单参数异常，请检查",
                    "-1 角色参数异常，请检查", "-1 角色参数异常，请检查"), results);
            // The whole log text is searched, so any earlier request to this path would fail the
            // check too.
            assertFalse(host.logText().contains("/v1/od/create"));
            assertFalse(host.logText().contains("/v1/role/report"));

            // the demo's amount field left empty: its charge is refused the same way
            host.step("click 01 登录");
            host.step("click qs_wk_ll_guest");
            host.step("click 03 角色创建上报");
            host.step("type 100");
            assertEquals("支付失败", WkLoginTest.toastOf(host, "click 06 定额充值"));
            assertFalse(host.logText().contains("/v1/od/create"));
        } finally {
            host.close();
        }
    }

    /**
     * Fills every field the checks look at, so charge(100) with a blank product name and charge(0)
     * each differ from a valid order by one cause.
     */
    private static QSChargeInfo charge(int amount) {
        QSChargeInfo info = new QSChargeInfo();
        info.setOpenId("open1");
        info.setRoleId("1");
        info.setRoleName("角色1");
        info.setRoleLevel("1");
        info.setRoleGender("男");
        info.setServerNo("1");
        info.setServerName("测试服1");
        info.setCpOrderId("order_1");
        info.setProductName("元宝");
        info.setAmount(amount);
        return info;
    }

    /**
     * The times are fixed strings. roleCreate with a blank roleCTime and roleUpgrade with a blank
     * server name each differ from this complete role by a single field.
     */
    private static QSRoleInfo role() {
        QSRoleInfo info = new QSRoleInfo();
        info.setOpenId("open1");
        info.setRoleId("1");
        info.setRoleName("角色1");
        info.setRoleLevel("1");
        info.setRoleGender("男");
        info.setServerNo("1");
        info.setServerName("测试服1");
        info.setRoleCTime("1700000000");
        info.setRoleLevelMTime("1700000000");
        return info;
    }
}
