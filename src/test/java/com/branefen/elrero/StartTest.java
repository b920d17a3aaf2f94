package com.branefen.elrero;

import android.app.Application;
import android.os.Environment;

import com.branefen.elrero.host.Host;
import com.meldalor.zap.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import cn.elrero.gamesdk.base.utils.ParamsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start and init, the demo's log text and the zap files, the analytics dispatch. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app is made by Host, so a stale log folder can be laid first
public class StartTest {

    @Test
    public void startInitLogsAndAnalytics() throws Exception {
        // Robolectric keeps an app's external files under the public directory's Android/data/<package>.
        File zap = new File(Environment.getExternalStoragePublicDirectory(null), "Android/data/com.branefen.elrero/acme/zap");
        File expired = new File(zap, "2000-01-01");
        assertTrue(expired.mkdirs() && new File(expired, "log_0.log").createNewFile());

        Host host = new Host(8, null);
        Application app = host.app;
        waitUntil(host, () -> "初始化成功".equals(ShadowToast.getTextOfLatestToast()));

        // request, body and reply in the demo's log text
        String log = host.logText();
        assertTrue(log, log.contains("请求地址 : " + ParamsUtils.getQsOnlineEnv(app) + "/v1/app/init\n"));
        assertTrue(log, log.contains("请求参数 : {\"app_id\":\"10001\""));
        assertTrue(log, log.contains("返回内容 : ResultInfo{code=0"));

        // today's zap file holds the SDK's lines in LogFormatter's format; the expired day is gone
        assertEquals(zap.getAbsolutePath(), FileUtils.getLogDir(app));
        assertFalse(expired.exists());
        File today = new File(zap, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + "/log_0.log");
        String line = "(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\[I]elrero_game: QSGameSdk initApplication \\.\\.\\.\n.*";
        waitUntil(host, () -> today.exists() && read(today).matches(line));

        // every configured channel was set up at the start, and the game activity reached them
        for (String tag : new String[]{"BaiduAction", "GDTAction", "GismSDK", "AppLog", "TurboAgent"}) {
            assertTrue(tag, logged(tag, "init: "));
        }
        assertTrue(logged("AppLog", "setUserUniqueID: "));
        assertFalse(logged("GDTAction", "logAction: REGISTER"));

        // a first guest login is a register and a login for the channels
        host.step("click 01 登录");
        host.step("click qs_wk_ll_guest");
        waitUntil(host, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("SDK登录成功"));
        assertTrue(logged("GDTAction", "logAction: REGISTER"));
        assertTrue(logged("GismSDK", "onEvent: "));
        assertTrue(logged("GameReportHelper", "onEventRegister: "));
        assertTrue(logged("TurboAgent", "onRegister"));
        assertTrue(logged("GDTAction", "logAction: login"));
        assertTrue(logged("GameReportHelper", "onEventLogin: "));
        host.close();
    }

    static boolean logged(String tag, String start) {
        return ShadowLog.getLogs().stream().anyMatch(l -> tag.equals(l.tag) && l.msg.startsWith(start));
    }

    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static void waitUntil(Host host, BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            host.waitFor(0.1);
        }
        assertTrue(done.getAsBoolean());
    }
}
