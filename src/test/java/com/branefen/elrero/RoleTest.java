/*
 * Logs in as a guest, presses the three role buttons, logs in again with the saved account and
 * reports the role once more. It then parses the request bodies out of the demo's log text. The
 * four /v1/role/report bodies must have types 1, 2, 3, 2 in that order and the same openid, role
 * and server fields as the first.
 */
package com.branefen.elrero;

import com.branefen.elrero.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;

/** 03 creates and reports the role, 04 and 05 report that same role, also after a new login. */
@RunWith(RobolectricTestRunner.class)
public class RoleTest {

    @Test
    public void reportsOneRoleAcrossCreateLoginUpgradeAndRelogin() throws Exception {
        Host host = new Host(8, null);
        try {
            host.step("click 01 登录");
            host.step("click qs_wk_ll_guest");
            for (String button : new String[]{"03 角色创建上报", "04 角色登录上报", "05 角色升级上报"}) {
                report(host, button);
            }
            // a new login (the saved account) reads the role kept for the open id back from the app's preferences
            host.step("click 01 登录");
            host.step("click qs_wk_btn_login");
            report(host, "04 角色登录上报");

            List<JSONObject> bodies = bodies(host.logText(), "/v1/role/report");
            assertEquals(4, bodies.size());
            // The buttons ran create, login, upgrade and then login again, giving types 1, 2, 3,
            // 2. Equal fields in the fourth body show the role survived the relogin.
            String[] types = {"1", "2", "3", "2"};
            for (int i = 0; i < types.length; i++) {
                JSONObject body = bodies.get(i);
                assertEquals(types[i], body.getString("type"));
                for (String key : new String[]{"openid", "role_id", "role_name", "level", "server_no"}) {
                    assertEquals(key, bodies.get(0).getString(key), body.getString(key));
                }
            }
        } finally {
            host.close();
        }
    }

    private static void report(Host host, String button) throws Exception {
        int shown = ShadowToast.shownToastCount();
        host.step("click " + button);
        // Waits at most 50 × 0.1 s for a new toast; if none comes, the assert below still runs and
        // fails on the older toast's text.
        for (int i = 0; i < 50 && ShadowToast.shownToastCount() == shown; i++) {
            host.waitFor(0.1);
        }
        assertEquals(button, "角色信息上报成功", ShadowToast.getTextOfLatestToast());
    }

    /** The request bodies the demo's log text shows for that path, in order. */
    static List<JSONObject> bodies(String log, String path) throws Exception {
        List<JSONObject> bodies = new ArrayList<>();
        // \S* skips whatever environment prefix the address has. Group 1 is the rest of the next
        // line, so "请求地址 : <host>/v1/role/report" followed by "请求参数 : {...}" yields that JSON.
        Matcher m = Pattern.compile("请求地址 : \\S*" + Pattern.quote(path) + "\n请求参数 : (.*)").matcher(log);
        while (m.find()) {
            bodies.add(new JSONObject(m.group(1)));
        }
        return bodies;
    }
}
