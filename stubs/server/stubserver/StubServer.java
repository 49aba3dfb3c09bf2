/*
 * Stand-in for the app's backend, which can't be had: a small HTTPS server on 127.0.0.1:443 that
 * does the work of every request the app makes (the *.ashx form posts, its web pages, game images,
 * SVGA badges and APK downloads), whatever host the code names (stubs/hosts points them all here).
 * Accounts, codes, follows, claims and counts live in memory only; games, tasks and settings come
 * from stubs/server/data.json (force_active is "1" only for the androidids in its config
 * force_active_devices). SMS codes are printed and appended to target/stub-sms.log as
 * "<phone> <code>" (that file stands for the SMS gateway). Text fields go out URL-encoded where
 * the app URL-decodes them. Run from the project folder; stop it with kill.
 */

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    private static final String DATA_FILE = "stubs/server/data.json";
    private static final String STORE_FILE = "target/stub-server.p12";
    private static final String STORE_PASS = "stubpass";
    private static final String SMS_LOG = "target/stub-sms.log";
    private static final String HOST = "https://app.game-portal.example";
    private static final int PAGE_SIZE = 10;
    private static final int SECTIONS_PER_PAGE = 3;
    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;

    /** One account: identity, bindings and what it did. */
    private static class Account {
        String userid;
        String token;
        String nickname;
        String headurl = "";
        String phone = "";
        String psw = "";
        String wxid = "";
        String deviceid = "";
        Set<String> follows = new LinkedHashSet<>();
        Set<String> started = new LinkedHashSet<>();
        Set<String> downloaded = new LinkedHashSet<>();
        Set<String> awards = new LinkedHashSet<>();
        Set<String> hdAwards = new HashSet<>();
    }

    /** A refused request: answered as {status, msg}. */
    private static class Refusal extends Exception {
        final int mStatus;

        Refusal(int status, String msg) {
            super(msg);
            mStatus = status;
        }
    }

    private final JsonObject mData;
    private final Map<String, JsonObject> mGames = new LinkedHashMap<>();
    private final Map<String, String> mCategoryNames = new HashMap<>();
    private final long mStartSec = System.currentTimeMillis() / 1000;
    private final Random mRandom = new SecureRandom();

    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Set<String> mWrittenOff = new HashSet<>();
    private final Map<String, String[]> mCodes = new HashMap<>();
    private final Map<String, Integer> mCounts = new HashMap<>();
    private final List<String> mFeedback = new ArrayList<>();
    private final Map<String, byte[]> mImages = new ConcurrentHashMap<>();
    private int mNextUserid = 10001;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        StubServer stub = new StubServer(new File(DATA_FILE));
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            System.out.println("[stub] 127.0.0.1:443 is already taken (another stub server running?): not starting");
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("[stub] listening on https://127.0.0.1:443 (" + stub.mGames.size() + " games)");
    }

    private StubServer(File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement e : mData.getAsJsonArray("categories")) {
            mCategoryNames.put(str(e.getAsJsonObject(), "tid"), str(e.getAsJsonObject(), "tname"));
        }
        for (JsonElement e : mData.getAsJsonArray("games")) {
            mGames.put(str(e.getAsJsonObject(), "adid"), e.getAsJsonObject());
        }
    }

    /** Self-signed certificate made on this machine on first start. */
    private static SSLContext sslContext() throws Exception {
        File store = new File(STORE_FILE);
        if (!store.exists()) {
            store.getAbsoluteFile().getParentFile().mkdirs();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keystore", STORE_FILE,
                    "-storetype", "PKCS12", "-storepass", STORE_PASS, "-keypass", STORE_PASS, "-dname", "CN=localhost",
                    "-validity", "3650", "-alias", "stub").inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, STORE_PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASS.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String target = exchange.getRequestURI().toString();
            String path = pathOf(target);
            String lower = path.toLowerCase(Locale.ROOT);
            String method = exchange.getRequestMethod();
            Map<String, String> params = new HashMap<>();
            int q = target.indexOf('?');
            if (q >= 0) {
                parseForm(target.substring(q + 1), params);
            }
            if ("POST".equals(method)) {
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            String action = p(params, "action");
            if (lower.endsWith(".ashx")) {
                JsonObject reply;
                synchronized (this) {
                    reply = api(lower, action, params);
                }
                System.out.println("[stub] " + method + " " + path + (action.isEmpty() ? "" : " action=" + action)
                        + " -> " + reply.get("status") + " " + decode(str(reply, "msg"))
                        + (reply.has("userid") ? " userid=" + str(reply, "userid") : ""));
                send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (lower.endsWith(".apk")) {
                System.out.println("[stub] " + method + " " + path + " range=" + exchange.getRequestHeaders().getFirst("Range"));
                serveApk(exchange, path);
            } else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                send(exchange, 200, "image/png", image(path));
            } else if (lower.endsWith(".svga")) {
                send(exchange, 200, "application/octet-stream", svga());
            } else if (lower.endsWith(".aspx") || lower.endsWith(".html") || lower.endsWith(".htm")) {
                System.out.println("[stub] " + method + " " + path + " (page)");
                send(exchange, 200, "text/html; charset=utf-8", page(path, params).getBytes(StandardCharsets.UTF_8));
            } else {
                System.out.println("[stub] " + method + " " + path + " (unknown)");
                send(exchange, 200, "application/json; charset=utf-8",
                        reply(-1, "未知请求").toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        } finally {
            exchange.close();
        }
    }

    /**
     * The path after the host, whatever the host: a target like "//webservice/x.ashx" is a path
     * with a doubled slash, not an authority.
     */
    private static String pathOf(String target) {
        String s = target;
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
            int slash = s.indexOf('/');
            s = slash >= 0 ? s.substring(slash) : "/";
        }
        return s.replaceAll("/{2,}", "/");
    }

    private static void parseForm(String body, Map<String, String> params) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(decode(key), decode(value));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A game's APK for the download job: a few KB of fixed bytes per file name, with ranges. */
    private static void serveApk(HttpExchange exchange, String path) throws IOException {
        byte[] apk = new byte[8 * 1024];
        new Random(path.hashCode()).nextBytes(apk);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(path.hashCode()) + "\"");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] ends = range.substring(6).split("-", -1);
            try {
                int from = Integer.parseInt(ends[0].trim());
                int to = ends.length > 1 && !ends[1].trim().isEmpty() ? Integer.parseInt(ends[1].trim()) : apk.length - 1;
                to = Math.min(to, apk.length - 1);
                if (from <= to) {
                    byte[] part = new byte[to - from + 1];
                    System.arraycopy(apk, from, part, 0, part.length);
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
                    send(exchange, 206, "application/vnd.android.package-archive", part);
                    return;
                }
            } catch (NumberFormatException ignored) {
                // not a range we read: the whole file
            }
        }
        send(exchange, 200, "application/vnd.android.package-archive", apk);
    }

    /** A plain coloured picture for any image path (icons, banners, screenshots, heads). */
    private byte[] image(String path) throws IOException {
        byte[] cached = mImages.get(path);
        if (cached != null) {
            return cached;
        }
        boolean wide = path.contains("banner") || path.contains("big");
        BufferedImage img = new BufferedImage(wide ? 750 : 240, wide ? 350 : 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.95f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        mImages.put(path, out.toByteArray());
        return out.toByteArray();
    }

    /** An SVGA 1.x animation (a zip holding movie.spec) of one empty 300x400 frame, for the badges. */
    private static byte[] svga() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write(("{\"ver\":\"1.1.0\",\"movie\":{\"viewBox\":{\"width\":300,\"height\":400},\"fps\":20,"
                    + "\"frames\":1},\"images\":{},\"sprites\":[]}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static String page(String path, Map<String, String> params) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String title;
        if (name.startsWith("wlayerCtrl")) {
            title = "";
        } else if (name.startsWith("question_index")) {
            title = "常见问题";
        } else if (name.startsWith("msg_mx")) {
            title = "通知列表";
        } else if (name.startsWith("prize_mx")) {
            title = "1".equals(params.get("ltype")) ? "我的打款" : "我的赠币";
        } else if (name.startsWith("coin_mx")) {
            title = "金币明细";
        } else if (name.startsWith("prize_index")) {
            title = "兑换奖品";
        } else {
            title = name;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title
                + "</title></head><body style=\"background:transparent\">"
                + (title.isEmpty() ? "" : "<h3>" + title + "</h3><p>" + path + "</p>") + "</body></html>";
    }

    // ---------------------------------------------------------------- requests

    private JsonObject api(String path, String action, Map<String, String> params) {
        try {
            switch (path) {
                case "/webservice/base/userreg.ashx":
                    return accountReply(newAccount(params), "");
                case "/webservice/base/autologin.ashx":
                    return autoLogin(params);
                case "/webservice/base/loginphone.ashx":
                    return loginPhone(params);
                case "/webservice/base/loginwechat.ashx":
                    return loginWeChat(params);
                case "/webservice/account/bindwx.ashx":
                    return bindWeChat(params);
                case "/webservice/base/versioncheck.ashx":
                    return versionCheck();
                case "/webservice/account/userinfo.ashx":
                    if ("getUserInfo".equals(action)) {
                        return userInfo(params);
                    }
                    break;
                case "/webservice/account/bindphone.ashx":
                    if ("GetPhoneNo".equals(action)) {
                        return phoneNo(params);
                    } else if ("GetCode".equals(action)) {
                        return bindPhoneCode(params);
                    } else if ("BindPhone".equals(action)) {
                        return bindPhone(params);
                    }
                    break;
                case "/webservice/account/forgetpwd.ashx":
                    if ("GetCode".equals(action)) {
                        return forgetPwdCode(params);
                    } else if ("ChangePwd".equals(action)) {
                        return forgetPwd(params);
                    }
                    break;
                case "/webservice/account/changepwd.ashx":
                    if ("GetCode".equals(action)) {
                        return changePwdCode(params);
                    } else if ("ChangePwd".equals(action)) {
                        return changePwd(params);
                    }
                    break;
                case "/webservice/account/account.ashx":
                    if ("WriteOff".equals(action)) {
                        return writeOff(params);
                    }
                    break;
                case "/webservice/account/updatedeviceid.ashx":
                    return updateDeviceid(params);
                case "/webservice/config/appconfig.ashx":
                    if ("getAppConfig".equals(action)) {
                        return appConfig(params);
                    }
                    break;
                case "/web/webservice/tongji/tongji.ashx":
                    return tongji(action, params);
                case "/miniapp/com/feedback.ashx":
                    if ("addFeedback".equals(action)) {
                        return feedback(params);
                    }
                    break;
                case "/webservice/index/index.ashx":
                    return index(action, params);
                case "/webservice/appad/adlist.ashx":
                    return adlist(action, params);
                case "/webservice/appad/adinfo.ashx":
                    return adinfo(action, params);
                case "/webservice/appad/adhd.ashx":
                    return adhd(action, params);
                default:
                    break;
            }
            return reply(-1, "未知请求：" + path + " " + action);
        } catch (Refusal r) {
            return reply(r.mStatus, r.getMessage());
        }
    }

    // ---------------------------------------------------------------- accounts

    private Account newAccount(Map<String, String> params) {
        Account a = new Account();
        a.userid = String.valueOf(mNextUserid++);
        a.token = newToken();
        a.nickname = "用户" + a.userid;
        a.deviceid = p(params, "deviceid");
        mAccounts.put(a.userid, a);
        return a;
    }

    private String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Integer.toHexString(mRandom.nextInt(16)));
        }
        return sb.toString();
    }

    /** The account named by the common fields userid+token: -9 written off, -8 bad login. */
    private Account account(Map<String, String> params) throws Refusal {
        String userid = p(params, "userid");
        if (mWrittenOff.contains(userid)) {
            throw new Refusal(-9, "账号已注销");
        }
        Account a = mAccounts.get(userid);
        String token = p(params, "token");
        if (a == null || token.isEmpty() || !token.equals(a.token)) {
            throw new Refusal(-8, "登录已失效，请重新登录");
        }
        return a;
    }

    private Account accountOrNull(Map<String, String> params) {
        try {
            return account(params);
        } catch (Refusal r) {
            return null;
        }
    }

    private Account byPhone(String phone) {
        for (Account a : mAccounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject accountReply(Account a, String msg) {
        JsonObject o = reply(0, msg);
        o.addProperty("userid", a.userid);
        o.addProperty("token", a.token);
        return o;
    }

    private JsonObject autoLogin(Map<String, String> params) throws Refusal {
        Account a = account(params);
        if (!p(params, "deviceid").isEmpty()) {
            a.deviceid = p(params, "deviceid");
        }
        return accountReply(a, "");
    }

    private JsonObject loginPhone(Map<String, String> params) throws Refusal {
        Account a = byPhone(p(params, "phone"));
        if (a == null || a.psw.isEmpty() || !a.psw.equals(p(params, "psw"))) {
            throw new Refusal(1, "账号或密码错误");
        }
        return accountReply(a, "登录成功");
    }

    /** The SDK's code stands for the WeChat user here. */
    private JsonObject loginWeChat(Map<String, String> params) throws Refusal {
        String wxid = p(params, "code");
        if (wxid.isEmpty()) {
            throw new Refusal(1, "微信授权失败");
        }
        for (Account a : mAccounts.values()) {
            if (wxid.equals(a.wxid)) {
                return accountReply(a, "登录成功");
            }
        }
        Account a = newAccount(params);
        setWeChat(a, wxid);
        return accountReply(a, "登录成功");
    }

    private JsonObject bindWeChat(Map<String, String> params) throws Refusal {
        Account a = account(params);
        String wxid = p(params, "code");
        if (wxid.isEmpty()) {
            throw new Refusal(1, "微信授权失败");
        }
        for (Account other : mAccounts.values()) {
            if (other != a && wxid.equals(other.wxid)) {
                throw new Refusal(1, "该微信已绑定其他账号");
            }
        }
        setWeChat(a, wxid);
        return accountReply(a, "绑定成功");
    }

    private static void setWeChat(Account a, String wxid) {
        a.wxid = wxid;
        String suffix = Integer.toHexString(wxid.hashCode() & 0xffff);
        a.nickname = "微信用户" + suffix;
        a.headurl = HOST + "/img/wxhead_" + suffix + ".png";
    }

    private JsonObject userInfo(Map<String, String> params) throws Refusal {
        Account a = account(params);
        JsonObject o = reply(0, "");
        o.addProperty("headurl", enc(a.headurl));
        o.addProperty("nickname", enc(a.nickname));
        o.addProperty("phone", enc(a.phone));
        o.addProperty("bindphone", a.phone.isEmpty() ? "0" : "1");
        o.addProperty("bindwx", a.wxid.isEmpty() ? "0" : "1");
        return o;
    }

    private JsonObject phoneNo(Map<String, String> params) throws Refusal {
        Account a = account(params);
        if (a.phone.isEmpty()) {
            throw new Refusal(1, "还未绑定手机号");
        }
        JsonObject o = reply(0, "");
        o.addProperty("phone", a.phone);
        return o;
    }

    private JsonObject bindPhoneCode(Map<String, String> params) throws Refusal {
        Account a = account(params);
        String phone = checkPhone(params);
        Account owner = byPhone(phone);
        if (owner != null && owner != a) {
            throw new Refusal(1, "该手机号已绑定其他账号");
        }
        return sendCode("bind", phone);
    }

    private JsonObject bindPhone(Map<String, String> params) throws Refusal {
        Account a = account(params);
        String phone = checkPhone(params);
        String psw = checkPsw(params);
        Account owner = byPhone(phone);
        if (owner != null && owner != a) {
            throw new Refusal(1, "该手机号已绑定其他账号");
        }
        useCode("bind", phone, p(params, "code"));
        a.phone = phone;
        a.psw = psw;
        return reply(0, "绑定成功，可使用手机号和密码登录");
    }

    private JsonObject forgetPwdCode(Map<String, String> params) throws Refusal {
        String phone = checkPhone(params);
        if (byPhone(phone) == null) {
            throw new Refusal(1, "该手机号未绑定账号");
        }
        return sendCode("forget", phone);
    }

    private JsonObject forgetPwd(Map<String, String> params) throws Refusal {
        String phone = checkPhone(params);
        String psw = checkPsw(params);
        Account owner = byPhone(phone);
        if (owner == null) {
            throw new Refusal(1, "该手机号未绑定账号");
        }
        useCode("forget", phone, p(params, "code"));
        owner.psw = psw;
        return reply(0, "密码已重置，请使用新密码登录");
    }

    private JsonObject changePwdCode(Map<String, String> params) throws Refusal {
        Account a = account(params);
        if (a.phone.isEmpty()) {
            throw new Refusal(1, "请先绑定手机号");
        }
        return sendCode("change", a.phone);
    }

    private JsonObject changePwd(Map<String, String> params) throws Refusal {
        Account a = account(params);
        if (a.phone.isEmpty()) {
            throw new Refusal(1, "请先绑定手机号");
        }
        String psw = checkPsw(params);
        useCode("change", a.phone, p(params, "code"));
        a.psw = psw;
        return reply(0, "密码修改成功，请牢记新密码");
    }

    private static String checkPhone(Map<String, String> params) throws Refusal {
        String phone = p(params, "phone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal(1, "请输入正确的11位手机号码");
        }
        return phone;
    }

    private static String checkPsw(Map<String, String> params) throws Refusal {
        String psw = p(params, "psw");
        if (psw.length() < 6 || psw.length() > 15) {
            throw new Refusal(1, "请输入6-15位字母或数字密码");
        }
        return psw;
    }

    /** Makes a 5-digit code for the phone and hands it to the "SMS gateway" (stdout + log file). */
    private JsonObject sendCode(String purpose, String phone) {
        String code = String.format(Locale.ROOT, "%05d", mRandom.nextInt(100000));
        mCodes.put(purpose + ":" + phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("[sms] " + phone + " " + code + " (" + purpose + ")");
        File log = new File(SMS_LOG);
        log.getAbsoluteFile().getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(log, true)) {
            writer.write(phone + " " + code + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply(0, "验证码已发送");
    }

    /** Checks the code sent for this purpose and phone; a matching code is used up. */
    private void useCode(String purpose, String phone, String code) throws Refusal {
        String[] sent = mCodes.get(purpose + ":" + phone);
        if (sent == null || !sent[0].equals(code.trim())
                || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFE_MS) {
            throw new Refusal(1, "验证码错误或已过期");
        }
        mCodes.remove(purpose + ":" + phone);
    }

    private JsonObject writeOff(Map<String, String> params) throws Refusal {
        Account a = account(params);
        mAccounts.remove(a.userid);
        mWrittenOff.add(a.userid);
        return reply(0, "账号已注销");
    }

    private JsonObject updateDeviceid(Map<String, String> params) throws Refusal {
        Account a = account(params);
        a.deviceid = p(params, "deviceid");
        return reply(0, "");
    }

    // ---------------------------------------------------------------- app settings and stats

    private JsonObject versionCheck() {
        JsonObject v = mData.getAsJsonObject("version");
        JsonObject o = reply(0, str(v, "msg"));
        o.addProperty("version", str(v, "version"));
        o.addProperty("url", enc(str(v, "url")));
        return o;
    }

    /**
     * The app config from data.json. force_active is "1" for the devices (androidid) listed in
     * config force_active_devices, the operator's test devices for the forced activation.
     */
    private JsonObject appConfig(Map<String, String> params) {
        JsonObject c = mData.getAsJsonObject("config");
        JsonObject o = reply(0, "");
        for (String key : new String[]{"kp_plat_cfg", "aw_plat_cfg", "qp_plat_cfg", "cp_plat_cfg"}) {
            o.addProperty(key, enc(c.get(key).toString()));
        }
        for (String key : new String[]{"csj_kp_codeid", "csj_aw_codeid", "csj_qp_codeid", "csj_cp_codeid",
                "csj_xxl_codeid", "gdt_kp_codeid", "gdt_aw_codeid", "gdt_qp_codeid", "gdt_cp_codeid", "gdt_bn_codeid"}) {
            o.addProperty(key, str(c, key));
        }
        o.addProperty("kp_cd_sec", c.get("kp_cd_sec").getAsLong());
        JsonArray points = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("tj_points")) {
            JsonObject point = new JsonObject();
            point.addProperty("tjid", str(e.getAsJsonObject(), "tjid"));
            point.addProperty("tjpath", enc(str(e.getAsJsonObject(), "tjpath")));
            points.add(point);
        }
        o.add("tj_points", points);
        o.addProperty("share_text", enc(str(c, "share_text")));
        o.addProperty("oaid_cert", "");
        boolean forced = false;
        for (JsonElement e : c.getAsJsonArray("force_active_devices")) {
            forced |= e.getAsString().equals(p(params, "androidid"));
        }
        o.addProperty("force_active", forced ? "1" : str(c, "force_active"));
        return o;
    }

    private JsonObject tongji(String action, Map<String, String> params) {
        String key = "addTapTj".equals(action) ? "tap:" + p(params, "tapid")
                : action + ":" + p(params, "key") + ":" + p(params, "adtype");
        System.out.println("[stub] count " + key + " = " + count(key));
        return reply(0, "");
    }

    private int count(String key) {
        Integer n = mCounts.get(key);
        n = n == null ? 1 : n + 1;
        mCounts.put(key, n);
        return n;
    }

    private JsonObject feedback(Map<String, String> params) throws Refusal {
        // The screen URL-encodes the text before the form layer encodes it again.
        String content = decode(p(params, "content")).trim();
        if (content.isEmpty()) {
            throw new Refusal(1, "意见和建议不能为空");
        }
        mFeedback.add(p(params, "userid") + " " + content);
        System.out.println("[stub] feedback #" + mFeedback.size() + " from " + p(params, "userid") + ": " + content);
        return reply(0, "提交成功");
    }

    // ---------------------------------------------------------------- index.ashx

    private JsonObject index(String action, Map<String, String> params) throws Refusal {
        if ("get_place".equals(action) || "get_newgame".equals(action)) {
            List<JsonObject> sections = objects(mData.getAsJsonArray("get_place".equals(action) ? "places" : "newgame"));
            JsonArray data = new JsonArray();
            for (JsonObject section : page(sections, pageno(params), SECTIONS_PER_PAGE)) {
                data.add(section(section));
            }
            return listReply(data);
        } else if ("get_ad_lblist".equals(action)) {
            JsonArray data = new JsonArray();
            for (JsonObject rank : objects(mData.getAsJsonArray("ranks"))) {
                JsonObject o = new JsonObject();
                o.addProperty("lbid", str(rank, "lbid"));
                o.addProperty("lbname", enc(str(rank, "lbname")));
                data.add(o);
            }
            return listReply(data);
        } else if ("get_adlist_bylb".equals(action)) {
            String order = null;
            for (JsonObject rank : objects(mData.getAsJsonArray("ranks"))) {
                if (str(rank, "lbid").equals(p(params, "lbid"))) {
                    order = str(rank, "order");
                }
            }
            if (order == null) {
                throw new Refusal(1, "榜单不存在");
            }
            List<JsonObject> games = ranked(order);
            int pageno = pageno(params);
            JsonArray data = new JsonArray();
            int rn = (pageno - 1) * PAGE_SIZE;
            for (JsonObject game : page(games, pageno, PAGE_SIZE)) {
                JsonObject o = ad(game);
                o.addProperty("rn", String.valueOf(++rn));
                data.add(o);
            }
            return listReply(data);
        }
        return reply(-1, "未知请求：index " + action);
    }

    private List<JsonObject> ranked(final String order) {
        List<JsonObject> games = new ArrayList<>(mGames.values());
        Collections.sort(games, (a, b) -> {
            if ("new".equals(order)) {
                return str(b, "ondate").compareTo(str(a, "ondate"));
            } else if ("down".equals(order)) {
                return Integer.compare(downs(b), downs(a));
            }
            return Integer.compare(b.get("hot").getAsInt(), a.get("hot").getAsInt());
        });
        return games;
    }

    private int downs(JsonObject game) {
        Integer reported = mCounts.get("down:" + str(game, "adid") + ":2");
        return game.get("downs").getAsInt() + (reported == null ? 0 : reported);
    }

    /** One feed row: ptype 0 banners (a banner's own click, else its game's detail), 1 section, 2 grid, 3 new-game rows. */
    private JsonObject section(JsonObject s) {
        JsonObject o = new JsonObject();
        o.addProperty("ptype", str(s, "ptype"));
        o.addProperty("title", enc(str(s, "title")));
        o.addProperty("intro", enc(str(s, "intro")));
        o.addProperty("icon", enc(str(s, "icon")));
        o.addProperty("click", s.has("click") ? enc(s.get("click").toString()) : "");
        JsonArray banners = new JsonArray();
        if (s.has("banner")) {
            for (JsonObject b : objects(s.getAsJsonArray("banner"))) {
                JsonObject game = mGames.get(str(b, "adid"));
                JsonObject banner = new JsonObject();
                banner.addProperty("img", enc(str(b, "img")));
                banner.addProperty("imgw", str(b, "imgw"));
                banner.addProperty("imgh", str(b, "imgh"));
                banner.addProperty("islayer", str(b, "islayer"));
                banner.addProperty("click", enc(b.has("click") ? b.get("click").toString() : click(game)));
                banner.addProperty("title", enc(str(game, "adname")));
                banner.addProperty("intro", enc(str(game, "intro")));
                banner.addProperty("tag", enc(str(game, "gameissue")));
                banner.addProperty("gametag", enc(str(game, "gametag")));
                banner.addProperty("adimg", enc(str(game, "imgurl")));
                banners.add(banner);
            }
        }
        o.add("banner", banners);
        o.add("adlist", ads(ids(s.getAsJsonArray("adids"))));
        return o;
    }

    // ---------------------------------------------------------------- adlist.ashx

    private JsonObject adlist(String action, Map<String, String> params) throws Refusal {
        List<JsonObject> games = new ArrayList<>();
        if ("get_gametype".equals(action)) {
            final boolean common = "1".equals(p(params, "iscom"));
            List<JsonObject> types = new ArrayList<>();
            for (JsonObject t : objects(mData.getAsJsonArray("categories"))) {
                if (!common || "1".equals(str(t, "iscom"))) {
                    types.add(t);
                }
            }
            Collections.sort(types, (a, b) -> Integer.compare(Integer.parseInt(str(a, common ? "comsort" : "sort")),
                    Integer.parseInt(str(b, common ? "comsort" : "sort"))));
            JsonArray data = new JsonArray();
            for (JsonObject t : types) {
                JsonObject o = new JsonObject();
                o.addProperty("tid", str(t, "tid"));
                o.addProperty("tname", enc(str(t, "tname")));
                o.addProperty("sort", str(t, "sort"));
                o.addProperty("comsort", str(t, "comsort"));
                o.addProperty("iscom", str(t, "iscom"));
                data.add(o);
            }
            return listReply(data);
        } else if ("get_adlist".equals(action) || "get_adlistsw".equals(action)) {
            for (JsonObject game : mGames.values()) {
                if (str(game, "tid").equals(p(params, "tid"))
                        && ("get_adlist".equals(action) || hasTasks(game))) {
                    games.add(game);
                }
            }
            games = page(games, pageno(params), PAGE_SIZE);
        } else if ("getadlist_com".equals(action)) {
            games = ids(mData.getAsJsonArray("comlist"));
        } else if ("getadlist_schhot".equals(action)) {
            games = ids(mData.getAsJsonArray("hotsearch"));
        } else if ("get_adlist_search".equals(action)) {
            // The screen URL-encodes the word before the form layer encodes it again.
            String word = decode(p(params, "searchword")).trim().toLowerCase(Locale.ROOT);
            for (JsonObject game : mGames.values()) {
                String text = (str(game, "adname") + " " + mCategoryNames.get(str(game, "tid")) + " "
                        + str(game, "gameissue") + " " + str(game, "intro")).toLowerCase(Locale.ROOT);
                if (!word.isEmpty() && text.contains(word)) {
                    games.add(game);
                }
            }
        } else if ("getadlist_mylist".equals(action)) {
            String source = p(params, "source");
            if ("1".equals(source)) {
                // every game with a package: the screen keeps the installed ones
                for (JsonObject game : mGames.values()) {
                    if (!str(game, "pagename").isEmpty()) {
                        games.add(game);
                    }
                }
            } else {
                Account a = account(params);
                Set<String> mine = new LinkedHashSet<>(a.follows);
                mine.addAll(a.started);
                for (String claim : a.awards) {
                    mine.add(claim.substring(0, claim.indexOf(':')));
                }
                for (String adid : mine) {
                    JsonObject game = mGames.get(adid);
                    // source 4: the account's tasks; other sources: all the account's games
                    if (game != null && (!"4".equals(source) || hasTasks(game))) {
                        games.add(game);
                    }
                }
            }
        } else {
            return reply(-1, "未知请求：adlist " + action);
        }
        JsonArray data = new JsonArray();
        for (JsonObject game : games) {
            data.add(ad(game));
        }
        return listReply(data);
    }

    // ---------------------------------------------------------------- adinfo.ashx

    private JsonObject adinfo(String action, Map<String, String> params) throws Refusal {
        if ("get_info".equals(action)) {
            JsonObject o = reply(0, "");
            o.add("data", detail(game(params), accountOrNull(params)));
            return o;
        } else if ("set_adfollow".equals(action)) {
            Account a = account(params);
            String adid = str(game(params), "adid");
            boolean follow = !a.follows.remove(adid);
            if (follow) {
                a.follows.add(adid);
            }
            JsonObject o = reply(0, follow ? "关注成功" : "已取消关注");
            o.addProperty("isfollow", follow ? 1 : 0);
            return o;
        } else if ("adaward".equals(action)) {
            Account a = account(params);
            JsonObject game = game(params);
            String dlevel = p(params, "dlevel");
            JsonObject award = null;
            if (hasTasks(game)) {
                for (JsonObject tab : objects(game.getAsJsonArray("adtasks"))) {
                    for (JsonObject item : objects(tab.getAsJsonArray("AwardList"))) {
                        if (dlevel.equals(str(item, "Dlevel"))) {
                            award = item;
                        }
                    }
                }
            }
            if (award == null) {
                throw new Refusal(1, "奖励不存在");
            }
            int status = awardStatus(a, game, award);
            if (status == 2) {
                throw new Refusal(1, "该奖励已领取");
            } else if (status == 0) {
                throw new Refusal(1, "任务还未完成，完成后再来领取");
            }
            a.awards.add(str(game, "adid") + ":" + dlevel);
            JsonObject o = reply(0, "领取成功");
            o.addProperty("coin", str(award, "GoldEggs") + str(award, "Unit"));
            return o;
        } else if ("btnclick_check".equals(action)) {
            JsonObject game = game(params);
            JsonObject data = new JsonObject();
            data.addProperty("downmsg", enc(str(game, "downmsg")));
            if (game.has("checkpopup")) {
                JsonObject popup = game.getAsJsonObject("checkpopup");
                JsonObject fcinfo = new JsonObject();
                fcinfo.addProperty("fctitle", str(popup, "fctitle"));
                fcinfo.addProperty("msg", str(popup, "msg"));
                JsonArray btns = new JsonArray();
                for (JsonObject b : objects(popup.getAsJsonArray("btns"))) {
                    JsonObject btn = new JsonObject();
                    btn.addProperty("title", enc(str(b, "title")));
                    btn.addProperty("click", enc(b.get("click").toString()));
                    btns.add(btn);
                }
                fcinfo.add("btns", btns);
                data.addProperty("ckstatus", 1);
                data.add("fcinfo", fcinfo);
            } else {
                data.addProperty("ckstatus", 0);
            }
            JsonObject o = reply(0, "");
            o.add("data", data);
            return o;
        } else if ("appdown_report".equals(action)) {
            String adid = str(game(params), "adid");
            String btype = p(params, "btype");
            Account a = accountOrNull(params);
            if (a != null && "0".equals(btype)) {
                a.started.add(adid);
            } else if (a != null && "2".equals(btype)) {
                a.started.add(adid);
                a.downloaded.add(adid);
            }
            System.out.println("[stub] count down:" + adid + ":" + btype + " = " + count("down:" + adid + ":" + btype));
            return reply(0, "");
        }
        return reply(-1, "未知请求：adinfo " + action);
    }

    private JsonObject game(Map<String, String> params) throws Refusal {
        JsonObject game = mGames.get(p(params, "adid"));
        if (game == null) {
            throw new Refusal(1, "游戏不存在");
        }
        return game;
    }

    private static boolean hasTasks(JsonObject game) {
        return game.has("adtasks") && game.getAsJsonArray("adtasks").size() > 0;
    }

    /** AwardList Status: 0 to do, 1 claimable, 2 claimed. */
    private static int awardStatus(Account a, JsonObject game, JsonObject award) {
        if (a == null) {
            return 0;
        }
        String adid = str(game, "adid");
        if (a.awards.contains(adid + ":" + str(award, "Dlevel"))) {
            return 2;
        }
        String cond = str(award, "cond");
        return "open".equals(cond) || ("download".equals(cond) && a.downloaded.contains(adid)) ? 1 : 0;
    }

    /** The detail page's data (TaskDetailBean.DataBean). */
    private JsonObject detail(JsonObject game, Account a) {
        String adid = str(game, "adid");
        JsonObject d = new JsonObject();
        d.addProperty("adid", adid);
        d.addProperty("adname", enc(str(game, "adname")));
        d.addProperty("appsize", str(game, "appsize"));
        d.addProperty("gameicon", enc(str(game, "imgurl")));
        d.addProperty("appdownurl", enc(HOST + "/apk/" + adid + ".apk"));
        d.addProperty("pagename", str(game, "pagename"));
        d.addProperty("gameissue", enc(str(game, "gameissue")));
        d.addProperty("gametag", enc(str(game, "gametag")));
        d.addProperty("gameintro", enc(str(game, "gameintro")));
        d.addProperty("gametname", enc(mCategoryNames.get(str(game, "tid"))));
        d.addProperty("serverluntime", enc(str(game, "serverluntime")));
        d.addProperty("tag", enc(str(game, "tag")));
        d.addProperty("gamedes", enc(str(game, "gamedes")));
        StringBuilder imgs = new StringBuilder();
        for (JsonElement e : game.getAsJsonArray("gameimgs")) {
            imgs.append(imgs.length() > 0 ? ";" : "").append(enc(e.getAsString()));
        }
        d.addProperty("gameimgs", enc(imgs.toString()));
        d.addProperty("gameimgwh", enc(str(game, "gameimgwh")));
        JsonObject zz = new JsonObject();
        for (Map.Entry<String, JsonElement> e : game.getAsJsonObject("gamezz").entrySet()) {
            zz.addProperty(e.getKey(), enc(e.getValue().getAsString()));
        }
        d.add("gamezz", zz);
        d.addProperty("isfollow", a != null && a.follows.contains(adid) ? 1 : 0);
        // 1 = an install of this game can come from this platform: the account downloaded it here
        d.addProperty("iscy", a != null && a.downloaded.contains(adid) ? 1 : 0);
        boolean bound = a != null && a.downloaded.contains(adid) && game.has("aduserinfo");
        d.addProperty("isbind", bound ? 1 : 0);
        d.addProperty("isshow_swfuli", hasTasks(game) ? 1 : 0);
        if (hasTasks(game)) {
            JsonObject swfuli = new JsonObject();
            swfuli.addProperty("game_stoptime", stoptime(game));
            JsonArray steps = new JsonArray();
            for (JsonObject step : objects(game.getAsJsonArray("task_yd"))) {
                JsonObject o = new JsonObject();
                o.addProperty("title", enc(str(step, "title")));
                o.addProperty("con", enc(str(step, "con")));
                o.addProperty("con2", enc(str(step, "con2")));
                steps.add(o);
            }
            swfuli.add("task_yd", steps);
            JsonArray info = new JsonArray();
            if (bound) {
                for (JsonObject row : objects(game.getAsJsonArray("aduserinfo"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("SType", row.get("SType").getAsInt());
                    o.addProperty("IsCenter", row.get("IsCenter").getAsInt());
                    o.addProperty("ShowStr", enc(str(row, "ShowStr").replace("{userid}", a.userid)));
                    info.add(o);
                }
            }
            swfuli.add("aduserinfo", info);
            JsonArray tabs = new JsonArray();
            for (JsonObject tab : objects(game.getAsJsonArray("adtasks"))) {
                JsonObject t = new JsonObject();
                t.addProperty("ID", tab.get("ID").getAsInt());
                t.addProperty("Name", enc(str(tab, "Name")));
                t.addProperty("ShowInfo", "");
                t.addProperty("TabType", 0);
                t.addProperty("AwardStatus", 0);
                JsonArray awards = new JsonArray();
                for (JsonObject item : objects(tab.getAsJsonArray("AwardList"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("SID", item.get("SID").getAsInt());
                    o.addProperty("Dlevel", item.get("Dlevel").getAsInt());
                    o.addProperty("AwardEvent", enc(str(item, "AwardEvent")));
                    o.addProperty("GoldEggs", enc(str(item, "GoldEggs")));
                    o.addProperty("Unit", enc(str(item, "Unit")));
                    o.addProperty("TaskMsg", "");
                    o.addProperty("Status", awardStatus(a, game, item));
                    awards.add(o);
                }
                t.add("AwardList", awards);
                tabs.add(t);
            }
            swfuli.add("adtasks", tabs);
            d.add("swfuli", swfuli);
        }
        // recommendations: up to three other games, same category first
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject other : mGames.values()) {
            if (other != game && str(other, "tid").equals(str(game, "tid"))) {
                others.add(other);
            }
        }
        for (JsonObject other : ranked("hot")) {
            if (other != game && !others.contains(other)) {
                others.add(other);
            }
        }
        JsonArray comadlist = new JsonArray();
        for (JsonObject other : others.subList(0, Math.min(3, others.size()))) {
            comadlist.add(ad(other));
        }
        d.add("comadlist", comadlist);
        return d;
    }

    // ---------------------------------------------------------------- adhd.ashx (new-user red packets)

    private JsonObject adhd(String action, Map<String, String> params) throws Refusal {
        JsonObject hd = mData.getAsJsonObject("hd");
        Account a = account(params);
        if ("get_chbhd".equals(action)) {
            JsonArray data = new JsonArray();
            boolean allClaimed = true;
            for (JsonObject level : objects(hd.getAsJsonArray("levels"))) {
                String dlevel = str(level, "dlevel");
                String lstatus = a.hdAwards.contains(dlevel) ? "2"
                        : a.awards.size() >= level.get("need_awards").getAsInt() ? "1" : "0";
                allClaimed &= "2".equals(lstatus);
                JsonObject o = new JsonObject();
                o.addProperty("dlevel", dlevel);
                o.addProperty("lstatus", lstatus);
                o.addProperty("yeggs", enc(str(level, "yeggs")));
                o.addProperty("event", enc(str(level, "event")));
                data.add(o);
            }
            JsonObject o = reply(0, "");
            o.addProperty("guize", enc(str(hd, "guize")));
            // an account that claimed every packet is no longer a new user
            o.add("data", allClaimed ? new JsonArray() : data);
            JsonArray danmu = new JsonArray();
            for (JsonObject d : objects(hd.getAsJsonArray("danmu"))) {
                JsonObject m = new JsonObject();
                m.addProperty("newsmsg", enc(str(d, "newsmsg")));
                m.addProperty("headurl", enc(str(d, "headurl")));
                danmu.add(m);
            }
            o.add("danmu", danmu);
            return o;
        } else if ("chbhd_award".equals(action)) {
            JsonObject level = null;
            for (JsonObject l : objects(hd.getAsJsonArray("levels"))) {
                if (str(l, "dlevel").equals(p(params, "dlevel"))) {
                    level = l;
                }
            }
            if (level == null) {
                throw new Refusal(1, "红包不存在");
            }
            String dlevel = str(level, "dlevel");
            if (a.hdAwards.contains(dlevel)) {
                throw new Refusal(1, "该红包已领取");
            }
            if (a.awards.size() < level.get("need_awards").getAsInt()) {
                JsonObject o = reply(100, "暂未达到领取条件");
                o.addProperty("msg2", enc(str(level, "event")));
                return o;
            }
            if (level.get("need_wx").getAsBoolean() && a.wxid.isEmpty()) {
                JsonObject o = reply(9999, "绑定微信后即可领取");
                o.addProperty("yeggs", enc(str(level, "yeggs")));
                return o;
            }
            a.hdAwards.add(dlevel);
            JsonObject o = reply(0, "红包已存入您的账户");
            o.addProperty("yeggs", enc(str(level, "yeggs")));
            return o;
        }
        return reply(-1, "未知请求：adhd " + action);
    }

    // ---------------------------------------------------------------- shared JSON pieces

    /** A list row (AdBean). */
    private JsonObject ad(JsonObject game) {
        JsonObject o = new JsonObject();
        o.addProperty("adid", str(game, "adid"));
        o.addProperty("adtype", "1");
        o.addProperty("adname", enc(str(game, "adname")));
        o.addProperty("tname", enc(mCategoryNames.get(str(game, "tid"))));
        o.addProperty("gameissue", enc(str(game, "gameissue")));
        o.addProperty("gametag", enc(str(game, "gametag")));
        o.addProperty("serverluntime", enc(str(game, "serverluntime")));
        o.addProperty("imgurl", enc(str(game, "imgurl")));
        o.addProperty("intro", enc(str(game, "intro")));
        o.addProperty("click", enc(click(game)));
        o.addProperty("tag", enc(str(game, "tag")));
        o.addProperty("stoptime", stoptime(game));
        o.addProperty("fdevent", enc(str(game, "fdevent")));
        o.addProperty("pagename", enc(str(game, "pagename")));
        return o;
    }

    private JsonArray ads(List<JsonObject> games) {
        JsonArray array = new JsonArray();
        for (JsonObject game : games) {
            array.add(ad(game));
        }
        return array;
    }

    /** The ClickBean JSON that opens a game's detail page. */
    private static String click(JsonObject game) {
        JsonObject config = new JsonObject();
        config.addProperty("apptemplate", "CPL");
        config.addProperty("adid", str(game, "adid"));
        config.addProperty("imgurl", str(game, "imgurl"));
        JsonObject click = new JsonObject();
        click.addProperty("method", "OpenTaskDetail");
        click.add("config", config);
        return click.toString();
    }

    /** Task end in epoch seconds, counted from the server's start; "" for no end. */
    private String stoptime(JsonObject game) {
        int days = game.has("stopdays") ? game.get("stopdays").getAsInt() : 0;
        return days > 0 ? String.valueOf(mStartSec + days * 86400L) : "";
    }

    private List<JsonObject> ids(JsonArray adids) {
        List<JsonObject> games = new ArrayList<>();
        if (adids != null) {
            for (JsonElement e : adids) {
                JsonObject game = mGames.get(e.getAsString());
                if (game != null) {
                    games.add(game);
                }
            }
        }
        return games;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static <T> List<T> page(List<T> all, int pageno, int size) {
        int from = (pageno - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static int pageno(Map<String, String> params) {
        try {
            return Math.max(1, Integer.parseInt(p(params, "pageno")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static JsonObject listReply(JsonArray data) {
        JsonObject o = reply(0, "");
        o.add("data", data);
        return o;
    }

    private static JsonObject reply(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", enc(msg));
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String p(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
