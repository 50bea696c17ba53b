// Stand-in for the game SDK's HTTP server, for runs and tests on this machine (127.0.0.1 only, state in memory).
package sdkserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d{1,18})-\\s*");
    private static final String JSON_TYPE = "application/json; charset=UTF-8";
    private static final String HTML_TYPE = "text/html; charset=UTF-8";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private record Account(String name, String uid, String pwd) { }

    private final SecureRandom random = new SecureRandom();
    private final List<String> noticePaths = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();      // token -> account
    private final Map<String, String> lastToken = new HashMap<>();    // account name -> last token
    private final Map<String, String> smsCodes = new HashMap<>();     // phone -> last code
    private final List<JSONObject> events = new ArrayList<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>(); // osn -> order
    private int nextUid = 10001;
    private int nextOrder = 1;
    private String updateVersion;
    private byte[] updateApk;
    private HttpServer server;
    private ExecutorService executor;

    public SdkServer() { }

    public synchronized SdkServer notices(String... paths) {
        noticePaths.clear();
        noticePaths.addAll(Arrays.asList(paths));
        return this;
    }

    public synchronized SdkServer offerUpdate(String version, byte[] apk) {
        updateVersion = version;
        updateApk = apk.clone();
        return this;
    }

    public synchronized void clearUpdate() { updateApk = null; }

    public SdkServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public synchronized List<JSONObject> events() { return new ArrayList<>(events); }

    public synchronized List<JSONObject> orders() { return new ArrayList<>(orders.values()); }

    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }

    public synchronized void addAccount(String account, String pwd) { createAccount(account, pwd); }

    public synchronized String issuedToken(String account) { return lastToken.get(account); }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (method.equals("POST") && isApi(path)) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, JSON_TYPE, utf8(JSON.toJSONString(api(path, body))));
            } else if (method.equals("GET") && path.equals("/update/game.apk")) {
                serveApk(ex);
            } else if (method.equals("GET") && (path.equals("/pay") || path.startsWith("/notice/") || path.startsWith("/page/"))) {
                String html = page(path, ex.getRequestURI().getRawQuery());
                if (html == null) notFound(ex);
                else send(ex, 200, HTML_TYPE, utf8(html));
            } else {
                notFound(ex);
            }
        }
    }

    private static boolean isApi(String path) {
        return List.of("/start/app", "/app/login", "/app/reg", "/sms/send", "/app/reg_phone",
                "/user/join", "/order/push", "/game/event").contains(path);
    }

    private synchronized JSONObject api(String path, String body) {
        JSONObject req;
        try {
            req = JSON.parseObject(body);
        } catch (RuntimeException e) {
            req = null;
        }
        if (req == null) return fail("参数错误");
        switch (path) {
            case "/start/app": return init(req);
            case "/app/login": return login(req);
            case "/app/reg": return register(req);
            case "/sms/send": return sendSms(req);
            case "/app/reg_phone": return registerPhone(req);
            case "/user/join": return join(req);
            case "/order/push": return order(req);
            default:
                events.add(req);
                return ok(new JSONObject());
        }
    }

    // ---- API handlers (called with the lock held) ----

    private JSONObject init(JSONObject req) {
        for (String f : new String[]{"dev", "os", "dpgn", "pver"}) {
            if (empty(req.getString(f))) return fail("设备信息不完整");
        }
        String u = url();
        JSONObject urls = obj("login", u + "/app/login", "event", u + "/game/event", "order", u + "/order/push",
                "reg", u + "/app/reg", "phone_reg", u + "/app/reg_phone", "join", u + "/user/join",
                "h5", obj("server_desc", u + "/page/agreement", "server_list", u + "/page/help"));
        putNotices(urls);
        JSONObject data = obj("tj", obj("online_tj", "0"), "logintype", "0", "url", urls);
        if (updateApk != null && compareVersions(req.getString("pver"), updateVersion) < 0) {
            data.put("update", obj("type", "1", "msg", "发现新版本 " + updateVersion,
                    "url", u + "/update/game.apk", "file_md5", md5(updateApk)));
        }
        return ok(data);
    }

    private JSONObject login(JSONObject req) {
        Account a = accounts.get(req.getString("uid"));
        if (a == null) return fail("账号不存在");
        if (!a.pwd().equals(req.getString("pwd"))) return fail("密码错误!");
        return userReply(a);
    }

    private JSONObject register(JSONObject req) {
        String name = req.getString("uid"), pwd = req.getString("pwd");
        if (empty(name) || empty(pwd)) return fail("参数错误");
        if (accounts.containsKey(name)) return fail("账号已被注册");
        return userReply(createAccount(name, pwd));
    }

    private JSONObject sendSms(JSONObject req) {
        String phone = req.getString("phone");
        if (phone == null || !phone.matches("\\d{11}")) return fail("手机号格式错误");
        int code = sixDigits();
        smsCodes.put(phone, String.valueOf(code));
        return ok(obj("sms_code", code));
    }

    private JSONObject registerPhone(JSONObject req) {
        String phone = req.getString("phone"), code = req.getString("code");
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) return fail("验证码错误");
        smsCodes.remove(phone);
        Account a = accounts.get(phone);
        return userReply(a != null ? a : createAccount(phone, String.valueOf(sixDigits())));
    }

    private JSONObject join(JSONObject req) {
        Account a = tokenAccount(req.getString("ptoken"));
        return a == null ? fail("登录已失效") : userReply(a);
    }

    private JSONObject order(JSONObject req) {
        Account a = tokenAccount(req.getString("token"));
        if (a == null) return fail("登录已失效，请重新登录");
        String money = req.getString("money");
        if (money == null || !money.matches("[1-9]\\d{0,9}")) return fail("金额错误");
        String osn = "SO" + (nextOrder++) + System.currentTimeMillis();
        JSONObject stored = (JSONObject) req.clone();
        stored.put("osn", osn);
        stored.put("paid", false);
        orders.put(osn, stored);
        return ok(obj("osn", osn, "order_sign", md5(utf8(osn + a.uid() + money)), "puid", a.uid(),
                "trade_url", url() + "/pay?osn=" + osn));
    }

    private Account tokenAccount(String token) { return token == null ? null : tokens.get(token); }

    private Account createAccount(String name, String pwd) {
        Account a = new Account(name, String.valueOf(nextUid++), pwd);
        accounts.put(name, a);
        return a;
    }

    private JSONObject userReply(Account a) {
        byte[] raw = new byte[16];
        random.nextBytes(raw);
        String token = hex(raw);
        tokens.put(token, a);
        lastToken.put(a.name(), token);
        return ok(obj("user", obj("uid", a.uid(), "token", token, "nick_name", a.name(), "money", 0, "pwd", a.pwd()),
                "url", putNotices(new JSONObject())));
    }

    /** Login and init replies both carry the notice pages set, under url.notice. */
    private JSONObject putNotices(JSONObject urls) {
        if (noticePaths.isEmpty()) return urls;
        JSONArray notice = new JSONArray();
        for (String p : noticePaths) notice.add(url() + p);
        urls.put("notice", notice);
        return urls;
    }

    private int sixDigits() { return 100000 + random.nextInt(900000); }

    // ---- pages and the apk ----

    private synchronized String page(String path, String rawQuery) {
        if (!path.equals("/pay")) return html(path, "<p>" + esc(path) + "</p>");
        String osn = query(rawQuery, "osn");
        JSONObject o = osn == null ? null : orders.get(osn);
        if (o == null) return null;
        return html("支付 " + osn, "<p>订单 " + esc(osn) + "</p><p>金额 " + esc(o.getString("money")) + "</p>");
    }

    private void serveApk(HttpExchange ex) throws IOException {
        byte[] apk;
        synchronized (this) { apk = updateApk; }
        if (apk == null) {
            notFound(ex);
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m == null || !m.matches()) {
            send(ex, 200, APK_TYPE, apk);
            return;
        }
        long start = Long.parseLong(m.group(1));
        if (start >= apk.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
            send(ex, 416, "text/plain; charset=UTF-8", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (apk.length - 1) + "/" + apk.length);
        send(ex, 206, APK_TYPE, Arrays.copyOfRange(apk, (int) start, apk.length));
    }

    // ---- helpers ----

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=UTF-8", utf8("not found"));
    }

    /** Builds a JSONObject from alternating keys and values. */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject ok(JSONObject data) { return obj("code", 0, "msg", "ok", "data", data); }

    private static JSONObject fail(String msg) { return obj("code", 1, "msg", msg, "data", new JSONObject()); }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    /** Compares dotted numeric versions; missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.trim().split("\\.");
        String[] y = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        if (i >= parts.length) return 0;
        String digits = parts[i].replaceAll("^(\\d{0,18}).*$", "$1");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String kv : rawQuery.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0 && kv.substring(0, eq).equals(name)) return URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
