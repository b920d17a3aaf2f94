// Stand-in for the game's server that the SDK talks to (and for its SMS gateway and billing back end),
// which can't be had here. It listens where assets/qs_game/qs_cfg.properties points QS_ONLINE_ENV and
// QS_TEST_ENV, checks each body as the native library qsgamesdk makes it (sign; init body decrypted),
// keeps its state in memory and serves its own plain pages for the URLs it hands out.
package com.branefen.elrero.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONObject;

public class GameServer {

    /** An order handed out by /v1/od/create. The server never sets paid; only tests do (1 = paid). */
    public static class Order {
        public final JSONObject request;
        public volatile int paid = 0;

        Order(JSONObject request) {
            this.request = request;
        }
    }

    static class Account {
        final String openId = id(), loginToken = id(), uname, upass;
        final List<JSONObject> reports = new ArrayList<>();
        /** Registered and not logged in since: its first login is still that of a new account. */
        boolean fresh;

        Account(String uname, String upass) {
            this.uname = uname;
            this.upass = upass;
        }
    }

    /** Orders by order id. */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Last SMS code sent, by mobile. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    private final Map<String, Account> accounts = new HashMap<>(), byName = new HashMap<>(),
            byMobile = new HashMap<>(), byLoginToken = new HashMap<>(), guests = new HashMap<>(),
            loggedIn = new HashMap<>();
    /** access_token -> device id. */
    private final Map<String, String> tokens = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final Random random = new Random();
    private final int skin;
    private final String appId, appKey;

    private GameServer(int skin, String appId, String appKey) {
        this.skin = skin;
        this.appId = appId;
        this.appKey = appKey;
    }

    public static GameServer start(int skin) throws IOException {
        Properties cfg = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/qs_game/qs_cfg.properties")) {
            cfg.load(in);
        }
        GameServer s = new GameServer(skin, cfg.getProperty("QS_APP_ID"), cfg.getProperty("QS_APP_KEY"));
        for (String env : new LinkedHashSet<>(List.of(cfg.getProperty("QS_ONLINE_ENV"), cfg.getProperty("QS_TEST_ENV")))) {
            URI uri = URI.create(env);
            HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.createContext("/", s::handle);
            server.start();
            s.servers.add(server);
        }
        return s;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        int skin = 8;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--skin")) {
                skin = Integer.parseInt(args[i + 1]);
            }
        }
        start(skin);
        System.out.println("GameServer started, skin " + skin);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getLocalAddress().getAddress().getHostAddress();
        String base = "http://" + host + ":" + ex.getLocalAddress().getPort();
        String type = "application/json;charset=UTF-8", outcome;
        int status = 200;
        byte[] out;
        if (path.startsWith("/img/")) {
            String format = path.endsWith(".gif") ? "gif" : "png";
            BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 0xFF8C00); // one solid orange dot, the float icon or the loading picture
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, format, bytes);
            out = bytes.toByteArray();
            type = "image/" + format;
            outcome = "image";
        } else if (path.startsWith("/page/") || path.startsWith("/pay/")) {
            String html = page(path);
            if (html == null) {
                status = 404;
                html = "not found";
            }
            out = html.getBytes(StandardCharsets.UTF_8);
            type = "text/html;charset=UTF-8";
            outcome = "page " + status;
        } else {
            JSONObject reply;
            try {
                reply = api(path, base, new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                reply = fail("请求错误: " + e.getMessage());
            }
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
            outcome = reply.optInt("code") + " " + reply.optString("message");
        }
        System.out.println(host + " " + path + " -> " + outcome);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject api(String path, String base, JSONObject body) throws Exception {
        if (!body.optString("sign").equals(sign(body, appKey)) || !appId.equals(body.optString("app_id"))) {
            return fail("签名错误");
        }
        boolean init = path.equals("/v1/app/init");
        JSONObject f = init ? new JSONObject(decrypt(body.getString("data"), appKey)) : body;
        String token = f.optString("access_token");
        if (!init && !tokens.containsKey(token)) {
            return fail("access_token 无效");
        }
        switch (path) {
            case "/v1/app/init": {
                token = id();
                tokens.put(token, f.optString("device_id"));
                return ok(new JSONObject().put("access_token", token).put("skin", skin).put("is_reg_login_on", 1)
                        .put("user_agreement_url", b64(base + "/page/agreement"))
                        .put("forget_password_url", b64(base + "/page/forget"))
                        .put("customer_service_url", b64(base + "/page/service"))
                        .put("float_icon_url", b64(base + "/img/float.png"))
                        .put("web_loading_url", b64(base + "/img/loading.gif")));
            }
            case "/v1/sms/send": {
                String mobile = f.optString("mobile");
                if (!mobile.matches("\\d{11}")) {
                    return fail("手机号错误");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                System.out.println("SMS to " + mobile + ": " + code);
                return ok(null);
            }
            case "/v1/user/account_register": {
                String uname = f.optString("uname");
                if (uname.isEmpty() || byName.containsKey(uname)) {
                    return fail("账号为空或已存在");
                }
                return register(token, base, uname, f.optString("upass"), null);
            }
            case "/v1/user/account_login": {
                Account a = byName.get(f.optString("uname"));
                if (a == null || !a.upass.equals(f.optString("upass"))) {
                    return fail("账号或密码错误");
                }
                return login(token, base, a, a.fresh);
            }
            case "/v1/user/phone_register":
            case "/v1/user/phone_login": {
                String mobile = f.optString("mobile");
                if (!f.optString("code").equals(smsCodes.get(mobile))) {
                    return fail("验证码错误");
                }
                Account a = byMobile.get(mobile);
                if (path.endsWith("register")) {
                    String uname = f.optString("uname");
                    if (a != null || uname.isEmpty() || byName.containsKey(uname)) {
                        return fail("手机号或账号已注册");
                    }
                    return register(token, base, uname, f.optString("upass"), mobile);
                }
                if (a == null && !"1".equals(f.optString("auto_reg"))) {
                    return fail("手机号未注册");
                }
                return a == null ? login(token, base, newAccount(mobile, "", mobile), true) : login(token, base, a, false);
            }
            case "/v1/user/guest": {
                Account a = guests.get(f.optString("device_id"));
                if (a == null) {
                    a = newAccount("guest" + (accounts.size() + 1), "", null);
                    guests.put(f.optString("device_id"), a);
                    return login(token, base, a, true);
                }
                return login(token, base, a, false);
            }
            case "/v1/user/auto_login": {
                Account a = byLoginToken.get(f.optString("login_token"));
                if (a == null) {
                    return fail("登录已失效");
                }
                return login(token, base, a, false);
            }
            case "/v1/user/loginout":
                return loggedIn.remove(token) == null ? fail("未登录") : ok(null);
            case "/v1/role/report":
            case "/v1/role/online":
            case "/v1/report/channel": {
                Account a = accounts.get(f.optString(path.equals("/v1/report/channel") ? "who" : "openid"));
                if (a == null) {
                    return fail("openid 不存在");
                }
                a.reports.add(new JSONObject().put("path", path).put("body", f));
                return ok(null);
            }
            case "/v1/od/create": {
                if (!accounts.containsKey(f.optString("openid"))) {
                    return fail("openid 不存在");
                }
                String oid = id();
                orders.put(oid, new Order(f));
                return ok(new JSONObject().put("order_id", oid).put("o_content", b64(base + "/pay/" + oid)));
            }
            case "/pay_back/getOid": {
                Order o = orders.get(f.optString("oid"));
                if (o == null) {
                    return fail("订单不存在");
                }
                return ok(new JSONObject().put("c_b_status", o.paid));
            }
            default:
                return fail("未知接口");
        }
    }

    private Account newAccount(String uname, String upass, String mobile) {
        Account a = new Account(uname, upass);
        accounts.put(a.openId, a);
        byName.putIfAbsent(uname, a);
        byLoginToken.put(a.loginToken, a);
        if (mobile != null) {
            byMobile.put(mobile, a);
        }
        return a;
    }

    /** A new account: its register reply and its first login (the one a register makes next) both count as new. */
    private JSONObject register(String token, String base, String uname, String upass, String mobile) throws Exception {
        Account a = newAccount(uname, upass, mobile);
        JSONObject reply = login(token, base, a, true);
        a.fresh = true;
        return reply;
    }

    /** Makes a the account logged in under this access_token and answers the login fields. */
    private JSONObject login(String token, String base, Account a, boolean isNew) throws Exception {
        loggedIn.put(token, a);
        a.fresh = false;
        return ok(new JSONObject().put("openid", a.openId).put("uname", a.uname).put("login_token", a.loginToken)
                .put("game_token", id()).put("is_reg", isNew ? 1 : 0)
                .put("float_url_gift_center", b64(base + "/page/gift?openid=" + a.openId)));
    }

    private String page(String path) {
        switch (path) {
            case "/page/agreement":
                return html("用户协议", "<p>这是演示用的用户协议。</p>");
            case "/page/forget":
                return html("忘记密码", "<p>请联系客服找回密码。</p><button onclick=\"jimiJS.closeWebView()\">关闭</button>");
            case "/page/service":
                return html("客服中心", "<p>客服在线时间 9:00-18:00。</p>");
            case "/page/gift":
                return html("礼包中心", "<p>暂无礼包。</p><button onclick=\"jimiJS.JavascriptSwitchUser()\">退出登录</button>");
        }
        String oid = path.substring("/pay/".length());
        Order o = orders.get(oid);
        if (!path.startsWith("/pay/") || o == null) {
            return null;
        }
        // Unlike a billing back end, this page takes no money: it only shows the order's amount,
        // and its button calls jimiJS.payNotify('1') without changing the order's paid value.
        return html("支付", "<p>订单 " + oid + "，金额 " + o.request.optString("amount") + "</p>"
                + "<button onclick=\"jimiJS.payNotify('1')\">完成</button>"
                + "<script>jimiJS.JavascriptPaymentOrder('" + oid + "')</script>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    /** MD5 hex of "k1=v1&...&kn=vn" + app key over all fields but sign, keys sorted (as libqsgamesdk). */
    public static String sign(JSONObject body, String appKey) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Iterator<String> it = body.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("sign")) {
                sorted.put(k, body.optString(k));
            }
        }
        StringJoiner joined = new StringJoiner("&");
        sorted.forEach((k, v) -> joined.add(k + "=" + v));
        return String.format("%032x", new BigInteger(1, md5(joined + appKey)));
    }

    /** Reverses the init body's data: Base64, then AES/ECB/PKCS5Padding keyed with MD5(app key). */
    public static String decrypt(String data, String appKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(appKey), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String b64(String url) {
        return Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8));
    }

    private static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 0).put("message", "成功").put("data", data);
    }

    private static JSONObject fail(String message) {
        try {
            return new JSONObject().put("code", 1).put("message", message);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
