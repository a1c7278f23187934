package gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Plain, stateful stand-in for the app's payment gateway, bound to a loopback address only
 * (gateway.host, 127.0.0.1 by default):
 * HTTP port 80 for every host name of the app (families A and B, version check, get_vers, APK
 * download, terms page, wallet pages, images), port 12002 (family C), port 11000 (family D) and
 * FTP port 21 (signed slips). Start with {@link #start()}; stop with {@link #stop()}.
 *
 * <p>System properties (all optional): gateway.seed (seed.json path, default
 * stubs/gateway/seed.json searched from the working directory up), gateway.httpPort (80),
 * gateway.port12002 (12002), gateway.port11000 (11000), gateway.ftpPort (21), gateway.ftpHome
 * (a new temporary folder), gateway.ftpUser (mpos), gateway.ftpPassword (YOUR_FTP_PASSWORD),
 * gateway.latestVersion (1.0), gateway.latestVersionCode (1), gateway.forceVersion (none: lowest
 * version that may still run), gateway.smsTtlSeconds (300), gateway.wxPinThreshold (100000 fen),
 * gateway.wxLimit (5000000 fen), gateway.wxPolls (1), gateway.cardLimit (5000000 fen),
 * gateway.batchLimit (50), gateway.busy (false), gateway.loseReply (none: a port-80 path, e.g.
 * "consume", whose requests are processed but whose answers are lost on the way back).
 */
public final class Gateway {
    private static volatile Gateway current;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final State state;
    final Api api;
    final Legacy legacy;
    final Path ftpHome;
    // Read on every call, so that a run may change them while the stand-in serves.
    static String latestVersion() { return prop("gateway.latestVersion", "1.0"); }
    static String latestVersionCode() { return prop("gateway.latestVersionCode", "1"); }
    static String forceVersion() { return prop("gateway.forceVersion", ""); }
    /** gateway.busy=true: every port-80 gateway call is answered ReturnCode "zz" 系统繁忙 (overload). */
    static boolean busy() { return Boolean.parseBoolean(prop("gateway.busy", "false")); }
    final long wxPinThreshold = Long.parseLong(prop("gateway.wxPinThreshold", "100000"));
    final long wxLimit = Long.parseLong(prop("gateway.wxLimit", "5000000"));
    final int wxPolls = Integer.parseInt(prop("gateway.wxPolls", "1"));
    final long cardLimit = Long.parseLong(prop("gateway.cardLimit", "5000000"));
    final int batchLimit = Integer.parseInt(prop("gateway.batchLimit", "50"));
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "gateway-http");
        t.setDaemon(true);
        return t;
    });
    private FtpServer ftp;

    private Gateway(Path seed) throws Exception {
        state = State.load(seed);
        state.smsTtlMillis = Long.parseLong(prop("gateway.smsTtlSeconds", "300")) * 1000;
        api = new Api(state, this);
        legacy = new Legacy(state, api, this);
        String home = prop("gateway.ftpHome", "");
        ftpHome = (home.isEmpty() ? Files.createTempDirectory("gateway-ftp") : Files.createDirectories(Path.of(home)))
                .toAbsolutePath().normalize();
    }

    private static String prop(String k, String def) {
        return System.getProperty(k, def);
    }

    /** The loopback address served: the same setting that points the app's fixed address here. */
    private static final String BIND = prop("gateway.host", "127.0.0.1");

    // ---------------------------------------------------------------------------------------------
    // public API

    /** Starts all servers from the system properties; throws if a port cannot be bound. */
    public static synchronized Gateway start() throws Exception {
        Gateway g = new Gateway(findSeed());
        try {
            g.listen(Integer.parseInt(prop("gateway.httpPort", "80")), g::http);
            g.listen(Integer.parseInt(prop("gateway.port12002", "12002")), g::familyC);
            g.listen(Integer.parseInt(prop("gateway.port11000", "11000")), g::familyD);
            g.startFtp(Integer.parseInt(prop("gateway.ftpPort", "21")));
        } catch (Exception e) {
            g.stop();
            throw e;
        }
        current = g;
        log("started: http " + g.servers.get(0).getAddress().getPort() + ", 12002-family "
                + g.servers.get(1).getAddress().getPort() + ", 11000-family " + g.servers.get(2).getAddress().getPort()
                + ", ftp home " + g.ftpHome);
        return g;
    }

    /** The running instance (the last one started), or null. */
    public static Gateway current() {
        return current;
    }

    public synchronized void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        if (ftp != null) ftp.stop();
        ftp = null;
        pool.shutdownNow();
        if (current == this) current = null;
        log("stopped");
    }

    /** The last SMS verification code issued to phone (any purpose), or null. */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            return state.lastSms.get(phone);
        }
    }

    /** The last code issued to phone for purpose type ("1" register, "2" login password, "3" pay password, "4" phone change). */
    public String lastSmsCode(String phone, String type) {
        synchronized (state) {
            State.Sms s = state.sms.get(phone + "/" + type);
            return s == null ? null : s.code;
        }
    }

    /** The sales slip image uploaded (/addRecord) for the transaction with this reference (SYSTRCNO), or null. */
    public byte[] slip(String transNo) {
        synchronized (state) {
            State.Txn x = state.txn(transNo);
            return x == null ? null : x.ticket;
        }
    }

    /** Shortcut for tests: the running gateway's last code for phone. */
    public static String smsCode(String phone) {
        Gateway g = current;
        return g == null ? null : g.lastSmsCode(phone);
    }

    /** Folder the FTP user lands in (signed slips arrive under sign/yyyyMM/dd/). */
    public Path ftpHome() {
        return ftpHome;
    }

    /** Bound ports: http, 12002-family, 11000-family. */
    public int port(int index) {
        return servers.get(index).getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        Gateway g = start();
        Runtime.getRuntime().addShutdownHook(new Thread(g::stop));
        System.out.println("[gateway] seed merchant 13800138000 / abc123 (pay password 123456); Ctrl-C to stop");
        Thread.currentThread().join();
    }

    static void log(String s) {
        System.out.println("[gateway] " + s);
    }

    private static Path findSeed() {
        String p = prop("gateway.seed", "");
        if (!p.isEmpty()) return Path.of(p);
        for (Path d = Path.of("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path c = d.resolve("stubs/gateway/seed.json");
            if (Files.isRegularFile(c)) return c;
        }
        throw new IllegalStateException("seed.json not found: set -Dgateway.seed=...");
    }

    // ---------------------------------------------------------------------------------------------
    // plumbing

    private interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    private void listen(int port, Handler h) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(BIND, port), 0);
        s.createContext("/", ex -> {
            try (ex) {
                h.handle(ex);
            } catch (Throwable t) {
                t.printStackTrace();
                try {
                    send(ex, 500, "text/plain; charset=UTF-8", "internal error".getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                    // response already started
                }
            }
        });
        s.setExecutor(pool);
        s.start();
        servers.add(s);
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static void text(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---------------------------------------------------------------------------------------------
    // port 80

    private void http(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        if (path.equals("/get_vers")) {
            JsonObject r = new JsonObject();
            r.addProperty("versionCode", latestVersionCode());
            r.addProperty("versionName", latestVersion());
            r.addProperty("downUrl", apkUrl());
            // no client version is sent: forced when every version below the latest must update
            r.addProperty("update", !forceVersion().isEmpty() && compare(forceVersion(), latestVersion()) >= 0 ? "1" : "0");
            reply(ex, host, path, GSON.toJson(r));
        } else if (path.matches("/wallet-mobile/app/common/[^/]+/checkAppVersionForSHQB/[^/]+")) {
            reply(ex, host, path, GSON.toJson(versionCheck(query.get("appVersion"))));
        } else if (path.startsWith("/download/")) {
            if (!path.equals("/download/mwallet-" + latestVersion() + ".apk")) {
                text(ex, 404, "text/plain", "no such package");
                return;
            }
            send(ex, 200, "application/vnd.android.package-archive", apk());
        } else if (path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path));
        } else if (path.endsWith("/individualClientService_shqb")) {
            text(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用户服务协议</title></head>"
                    + "<body><h1>用户服务协议</h1><p>本协议由您与服务方共同缔结。注册即表示您同意遵守本协议的全部条款，"
                    + "包括账户安全、资金结算、隐私保护与争议处理等约定。</p></body></html>");
        } else if (path.endsWith("/wxh5/appInit.html")) {
            text(ex, 200, "text/html", walletPage(query));
        } else if (path.equals("/wallet-mobile/app/user/LoginForSHQB")) {
            Crypto.Decoded d = Crypto.tryDecrypt(body(ex), Crypto.SHQB_AES);
            if (d == null) {
                text(ex, 400, "text/plain", "bad request");
                return;
            }
            JsonObject r = api.walletLogin(d.json());
            log("POST " + host + path + " -> " + r.getAsJsonObject("footer").get("status"));
            text(ex, 200, "text/plain", Crypto.aesEncrypt(GSON.toJson(r), d.key()));
        } else if ("POST".equals(ex.getRequestMethod()) && Api.SIGNED.containsKey(path.substring(1))) {
            Crypto.Decoded d = Crypto.tryDecrypt(body(ex), Crypto.AES_NAMES);
            if (d == null) {
                log("POST " + host + path + " -> 400 (no key decrypts the body)");
                text(ex, 400, "text/plain", "bad request");
                return;
            }
            JsonObject r = api.handle(path.substring(1), d.json());
            log("POST " + host + path + " -> " + r.get("ReturnCode").getAsString() + " " + r.get("ReturnMsg").getAsString()
                    + (r.has("RETCODE") ? " RETCODE " + r.get("RETCODE").getAsString() : ""));
            if (path.substring(1).equals(prop("gateway.loseReply", ""))) {
                log("  (answer lost: the connection closes without it)");
                return;
            }
            text(ex, 200, "text/plain", Crypto.aesEncrypt(GSON.toJson(r), d.key()));
        } else {
            log(ex.getRequestMethod() + " " + host + path + " -> 404");
            text(ex, 404, "text/plain", "not found");
        }
    }

    private static void reply(HttpExchange ex, String host, String path, String json) throws IOException {
        log(ex.getRequestMethod() + " " + host + path + " -> " + json);
        text(ex, 200, "application/json", json);
    }

    String apkUrl() {
        return "http://dl.app.paygate.example/download/mwallet-" + latestVersion() + ".apk";
    }

    /** Dotted numeric version compare ("1.10" > "1.9"; missing parts count 0). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    /** Action_CheckResourceVersion_00 up to date, _01 optional update, _02 forced (below gateway.forceVersion). */
    JsonObject versionCheck(String appVersion) {
        if (appVersion == null || !appVersion.matches("\\d+(\\.\\d+)*.*"))
            return Api.footer(400, "缺少或无法识别版本号", null);
        JsonObject body = new JsonObject();
        String action = !forceVersion().isEmpty() && compare(appVersion, forceVersion()) < 0 ? "02"
                : compare(appVersion, latestVersion()) < 0 ? "01" : "00";
        body.addProperty("actionType", "Action_CheckResourceVersion_" + action);
        if (!"00".equals(action)) {
            JsonObject u = new JsonObject();
            u.addProperty("url", apkUrl());
            u.addProperty("content", "发现新版本 " + latestVersion() + "（当前 " + appVersion + "）"
                    + ("02".equals(action) ? "，当前版本已停止使用，请立即更新。" : "，建议更新。"));
            u.addProperty("versionName", latestVersion());
            body.add("updateContent", u);
        }
        return Api.footer(200, "成功", body);
    }

    /**
     * Builds a zip whose only entry is META-INF/VERSION.txt, naming latestVersion() and
     * latestVersionCode(). An Android package also needs an AndroidManifest.xml, and the Android
     * installer rejects an archive without one, so this download cannot be installed the way a
     * real package can.
     */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry("META-INF/VERSION.txt"));
            z.write(("stand-in package mwallet " + latestVersion() + " (" + latestVersionCode() + ")\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return bo.toByteArray();
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(path.hashCode() & 0xFFFFFF);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) img.setRGB(x, y, (x < 4 || y < 4 || x > 59 || y > 59) ? 0x333333 : c.getRGB());
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    /** The wallet H5 entry: shows the routed page for a valid userId + uuid from LoginForSHQB. */
    private String walletPage(Map<String, String> q) {
        String user = q.getOrDefault("userId", ""), uuid = q.getOrDefault("uuid", ""), router = q.getOrDefault("router", "");
        boolean in;
        synchronized (state) {
            in = !user.isEmpty() && user.equals(state.walletSessions.get(uuid));
        }
        String title = router.startsWith("invest") ? "理财" : router.startsWith("salaryLoan") ? "薪资贷"
                : router.startsWith("account") ? "我的账户" : "钱包";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + (in ? "<p id=\"user\">用户 " + esc(user) + " 已登录</p>" : "<p id=\"login\">请先登录钱包</p>")
                + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------------------------------------
    // port 12002 and port 11000

    private void familyC(HttpExchange ex) throws Exception {
        String param = null;
        for (Map.Entry<String, String> e : form(body(ex)).entrySet())
            if (e.getKey().equals("requestParam")) param = e.getValue();
        if (param == null || param.length() < 7 || !param.substring(0, 6).matches("\\d{6}")) {
            log("12002 -> 400 (no requestParam)");
            text(ex, 400, "text/plain", "bad request");
            return;
        }
        String code = param.substring(0, 6);
        Crypto.Decoded d = Crypto.tryDecrypt(param.substring(6), Crypto.C_NAMES);
        if (d == null) {
            log("12002 " + code + " -> 400 (no key decrypts the request)");
            text(ex, 400, "text/plain", "bad request");
            return;
        }
        JsonObject r = legacy.handleC(code, d.json());
        log("12002 " + code + " -> " + r.get("RSPCOD").getAsString() + " " + r.get("RSPMSG").getAsString());
        text(ex, 200, "text/plain", Crypto.aesEncrypt(GSON.toJson(r), d.key()));
    }

    private void familyD(HttpExchange ex) throws Exception {
        if (!ex.getRequestURI().getPath().equals("/services/rs/mobile/mobileServer")) {
            text(ex, 404, "text/plain", "not found");
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) { // the app only reads the Date header of this probe
            text(ex, 200, "application/json", GSON.toJson(Legacy.rsp("00", "mobileServer")));
            return;
        }
        Map<String, String> f = form(body(ex));
        String code = f.getOrDefault("code", "");
        JsonObject r;
        try {
            JsonElement c = JsonParser.parseString(f.getOrDefault("content", "")); // lenient: accepts 'single quotes'
            r = c.isJsonObject() ? legacy.handleD(code, c.getAsJsonObject()) : Legacy.rsp("30", "报文格式错误");
        } catch (RuntimeException e) {
            r = Legacy.rsp("30", "报文格式错误");
        }
        log("11000 " + code + " -> " + r.get("RSPCOD").getAsString() + " " + r.get("RSPMSG").getAsString());
        text(ex, 200, "application/json", GSON.toJson(r));
    }

    // ---------------------------------------------------------------------------------------------
    // FTP

    private void startFtp(int port) throws Exception {
        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress(BIND);
        lf.setPort(port);
        DataConnectionConfigurationFactory dc = new DataConnectionConfigurationFactory();
        dc.setPassiveAddress(BIND);
        dc.setPassiveExternalAddress(BIND);
        lf.setDataConnectionConfiguration(dc.createDataConnectionConfiguration());
        sf.addListener("default", lf.createListener());
        PropertiesUserManagerFactory uf = new PropertiesUserManagerFactory();
        uf.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        uf.setFile(Files.createTempFile("gateway-ftp-users", ".properties").toFile());
        UserManager um = uf.createUserManager();
        BaseUser u = new BaseUser();
        u.setName(prop("gateway.ftpUser", "mpos"));
        u.setPassword(prop("gateway.ftpPassword", "YOUR_FTP_PASSWORD"));
        u.setHomeDirectory(ftpHome.toString());
        u.setAuthorities(List.<Authority>of(new WritePermission()));
        um.save(u);
        sf.setUserManager(um);
        ftp = sf.createServer();
        ftp.start();
    }
}
