/*
 * Checks that choosing the test environment on the demo's switch screen leaves the current API
 * paths as they are, and that it takes effect only when ApiConfig.init runs again. The test resets
 * initPath to its relative form, calls init itself, and then sends an init request and waits for
 * code 0.
 */
package com.branefen.elrero;

import com.branefen.elrero.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.elrero.gamesdk.base.utils.ParamsUtils;
import cn.elrero.gamesdk.core.network.ApiConfig;
import cn.elrero.gamesdk.core.network.SdkRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 00 switches the API environment; the next start sends its requests to QS_TEST_ENV. */
@RunWith(RobolectricTestRunner.class)
public class EnvTest {

    @Test
    public void testEnvironmentAtNextStart() throws Exception {
        Host host = new Host(8, null);
        String online = ParamsUtils.getQsOnlineEnv(host.app), test = ParamsUtils.getQsTestEnv(host.app);
        assertEquals(online + "/v1/app/init", ApiConfig.initPath);

        host.step("click 00 接口环境切换");
        assertTrue(host.top() instanceof EnvActivity);
        host.step("click 00 测试环境");
        assertEquals("接口环境切换成功，重启应用后生效", ShadowToast.getTextOfLatestToast());
        assertEquals(online + "/v1/app/init", ApiConfig.initPath);

        // the next start: a new process, whose paths start relative, runs ApiConfig.init once
        ApiConfig.initPath = "/app/init";
        ApiConfig.init(host.app);
        assertEquals(test + "/v1/app/init", ApiConfig.initPath);
        // The code starts at -2 so the wait below cannot pass before the callback stores 0;
        // waitUntil polls up to 100 times at 0.1 s, then asserts.
        int[] code = {-2};
        SdkRequest.getInstance().initSdk(host.demo(), result -> code[0] = result.code);
        StartTest.waitUntil(host, () -> code[0] == 0);
        host.close();
    }
}
