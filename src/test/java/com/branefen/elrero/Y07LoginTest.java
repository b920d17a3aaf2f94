package com.branefen.elrero;

import android.text.InputType;
import android.widget.Button;
import android.widget.TextView;

import com.branefen.elrero.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.utils.TimeDownUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Login skin 9 (y07): phone register with the SMS code, a wrong code refused first; the countdown it rests on. */
@RunWith(RobolectricTestRunner.class)
public class Y07LoginTest {
    private Host host;

    @Test
    public void phoneCodeLoginAndCountdown() throws Exception {
        // No screenshot folder is given, and the constructor already lets a second of startup run.
        host = new Host(9, null);
        host.step("click 01 登录");
        host.step("click qs_y07_iv_check");
        host.step("click phone");
        host.step("type qs_y07_eet_phone 13800000001");
        host.step("click qs_core_vc_btn");
        host.step("click OK");
        // The seconds left must be 50 to 59, because the two steps since the tap add only about
        // one second of waiting.
        Button send = (Button) host.find("qs_core_vc_btn");
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().matches("5\\ds"));
        String code = host.server.smsCodes.get("13800000001");

        // The extra 9 makes the code one digit longer than the one sent, so the server has to
        // refuse it.
        host.step("type qs_y07_vc_sms " + code + "9");
        host.step("type qs_y07_eet_pwd pw");
        host.step("click qs_core_eet_iv_right");
        assertEquals(InputType.TYPE_CLASS_TEXT, textClassOf(host, "qs_y07_eet_pwd"));
        assertEquals("验证码错误", WkLoginTest.toastOf(host, "click qs_y07_btn_register"));
        assertEquals("注册失败", ((TextView) host.find("qs_core_tv_content")).getText().toString());
        host.step("click OK");
        host.step("type qs_y07_vc_sms " + code);
        assertTrue(WkLoginTest.toastOf(host, "click qs_y07_btn_register").startsWith("SDK登录成功\nopen id: "));

        // the number is now an account with the chosen password; a login reply that comes after the screen is
        // left reaches the game alone
        host.waitFor(1.6);
        host.step("click 01 登录");
        host.step("click qs_qc_btn_switch");
        host.step("click qs_y07_iv_check");
        host.step("click account");
        host.step("click qs_y07_ll_register");
        host.step("click qs_core_eet_iv_right");
        assertEquals(InputType.TYPE_CLASS_TEXT, textClassOf(host, "qs_y07_eet_pwd"));
        host.step("back");
        host.step("type qs_y07_eet_account 13800000001");
        host.step("type qs_y07_eet_pwd pw");
        assertTrue(WkLoginTest.leaveBeforeReply(host, "click qs_y07_btn_login").startsWith("SDK登录成功"));

        // TimeDownUtils: each second once, counting down to 0, and a new countdown once one has run out
        List<Integer> ticks = Collections.synchronizedList(new ArrayList<Integer>());
        for (int i = 0; i < 2; i++) {
            // A countdown from 1 gives 1 and then 0, and 1.8 s lets it finish before the second
            // start, so the list reads 1, 0, 1, 0.
            TimeDownUtils.start(1, ticks::add);
            host.waitFor(1.8);
        }
        assertEquals(Arrays.asList(1, 0, 1, 0), ticks);
        host.close();
    }

    /**
     * Keeps only the class bits of the field's input type: text with the password variation, 0x81,
     * masks to 0x1, TYPE_CLASS_TEXT.
     */
    private static int textClassOf(Host host, String input) {
        return ((EventEditText) host.find(input)).getEditText().getInputType() & InputType.TYPE_MASK_CLASS;
    }
}
