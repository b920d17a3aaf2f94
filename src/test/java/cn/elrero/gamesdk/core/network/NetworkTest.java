/*
 * Runs on Robolectric with real sockets. A local HttpServer bound to port 0 serves test replies. A
 * port opened and then closed stands in for a host with no network. The request body is checked
 * against the app settings in the assets properties file and against GameServer's sign and
 * decrypt. Results come back through callbacks, so post drives the main looper until one arrives.
 */
package cn.elrero.gamesdk.core.network;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.branefen.elrero.server.GameServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.impl.SdkDrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules every request rests on: RequestHelper's reading of replies, and the body and sign the native library makes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Posts an empty body to url and waits (bounded) for the result on the main looper. */
    private ResultInfo post(String url) throws Exception {
        // One-element array so the lambda can store the result.
        final ResultInfo[] result = {null};
        RequestHelper.sendJsonRequest(app, url, new JSONObject(), r -> result[0] = r);
        // At most 200 rounds of 50 ms, about 10 seconds. After that it returns null, and the
        // caller's first field access throws.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void replyWithoutCodeHttpErrorAndNoNetwork() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Only /broken answers 500. Every other path answers 200 with a body that has a
            // message but no code.
            boolean broken = ex.getRequestURI().getPath().equals("/broken");
            byte[] out = "{\"message\":\"成功\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(broken ? 500 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            ResultInfo bad = post(base + "/nocode");
            // A 200 reply whose JSON lacks code is reported as -1 with the parse-error message.
            assertEquals(-1, bad.code);
            assertEquals("数据解析异常", bad.msg);
            // A non-200 status becomes the result code as it stands.
            assertEquals(500, post(base + "/broken").code);
        } finally {
            server.stop(0);
        }
        int closed;
        // Binding and then closing a free port leaves one where connecting is refused, which
        // RequestHelper reports as 400 with the network-error message.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        ResultInfo none = post("http://127.0.0.1:" + closed + "/v1/app/init");
        assertEquals(400, none.code);
        assertEquals("网络异常", none.msg);
    }

    @Test
    public void imageDownloadWithoutExternalStorage() {
        // no external storage to keep the picture in: nothing is downloaded, and nothing throws
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        // The download only has to return without throwing when external storage is not available.
        SdkRequest.getInstance().downloadImageFile(app, "http://127.0.0.1:1/img/float.png");
    }

    @Test
    public void nativeBodyMergesCommonFieldsSignsAndEncryptsInit() throws Exception {
        Properties cfg = new Properties();
        // Path is relative to the working directory, so the test must run from the module folder.
        try (InputStream in = new FileInputStream("src/main/assets/qs_game/qs_cfg.properties")) {
            cfg.load(in);
        }
        String key = cfg.getProperty("QS_APP_KEY");
        // The signature set here has to appear as access_token in the body.
        SdkDrive.setClientSignature("token1");
        // false asks for an ordinary body: the caller's fields plus the common ones.
        JSONObject body = new JSONObject(SdkDrive.invokeSdkRequest(app, "{\"uname\":\"u1\"}", false));
        assertEquals("u1", body.getString("uname"));
        assertEquals(cfg.getProperty("QS_APP_ID"), body.getString("app_id"));
        assertEquals(cfg.getProperty("QS_PACKAGE_VERSION"), body.getString("package_version"));
        assertEquals(cfg.getProperty("QS_GCP_ID"), body.getString("gcp_id"));
        assertEquals("token1", body.getString("access_token"));
        assertFalse(body.getString("device_id").isEmpty());
        // timestamp is in seconds and must be within 60 of the test clock.
        assertTrue(Math.abs(body.getLong("timestamp") - System.currentTimeMillis() / 1000) < 60);
        assertEquals(GameServer.sign(body, key), body.getString("sign"));

        // true asks for the init form, which has exactly three top-level keys. The other fields
        // are encrypted with the app key inside data, and that payload carries no sign.
        JSONObject init = new JSONObject(SdkDrive.invokeSdkRequest(app, "", true));
        assertEquals(3, init.length());
        assertEquals(GameServer.sign(init, key), init.getString("sign"));
        JSONObject fields = new JSONObject(GameServer.decrypt(init.getString("data"), key));
        assertEquals(init.getString("app_id"), fields.getString("app_id"));
        assertEquals(body.getString("device_id"), fields.getString("device_id"));
        assertFalse(fields.has("sign"));
    }
}
