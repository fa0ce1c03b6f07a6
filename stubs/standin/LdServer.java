// Stand-in for the LD servers behind AccountApi and GameServiceApi (accounts, SMS, sessions,
// real names, gifts, messages, coins and the gateway address) and for the OSS storage that
// uploads go to. A JDK HttpServer on 127.0.0.1, port 0. Requests are POST form fields; replies
// are {"code":200,"message":"...","data":...} (the bespeak and funnel routes answer code 0, as
// their callers read). State lives in memory; a run reads it (SMS codes, captchas, uploads) and
// adds data (gifts, messages, coupons, VIP, bubble) through the fields and accessors below.
// The pay server's routes and pay page (PayRoutes, field pay) are mounted here too.
// It also serves plain files put in `files` to GET and HEAD (the download host of apks), among
// them the user-centre and message pages that its init answer names.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LdServer {
    /** A user account and the data kept for it; data holds the plain per-user replies by route name. */
    public static class User {
        public String uid, username, password, phone, nickname = "", portraiturl = "", realname = "", cardID = "";
        public int isadult, authstatus, isbindwxqq;
        public long enteredAt;
        public final Map<String, Object> trustDevices = new LinkedHashMap<>();
        public final List<Map<String, String>> roles = new ArrayList<>();
        public final List<Map<String, Object>> packages = new ArrayList<>();
        public final List<String> bespeaks = new ArrayList<>();
        public final Map<String, Object> data = new HashMap<>();
    }

    private static final List<String> KEPT = Arrays.asList("checkrisk", "msglist", "notifymsg", "coupon", "notifycoupon",
            "vip", "details", "birthday", "ldbit", "bubble");
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), signs = new HashMap<>(), captchas = new HashMap<>();
    private final Map<String, String[]> sms = new HashMap<>();
    private final Map<String, Integer> wrongPasswords = new HashMap<>(), namesByDevice = new HashMap<>();
    /** The init data (InitResult fields), the LD store app's version info and the plug config. */
    public final Map<String, Object> initData = map("isOnlineNet", 1, "accountReg", 1, "quickReg", 1, "ldStoreGameId", 100),
            ldqVersion = new HashMap<>(), plugConfig = new HashMap<>();
    /** Store games by id, and the gifts (id, gameid, gameName, packageDesc) users can receive. */
    public final Map<Integer, Map<String, Object>> games = new HashMap<>();
    public final List<Map<String, Object>> gifts = new ArrayList<>(), strategies = new ArrayList<>();
    /** Uploaded objects by key; reports ("type:uid") and funnel events as received. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** The login QR codes handed out; none is scanned here, so their logins wait (20). */
    private final List<String> qrCodes = new ArrayList<>();
    public final List<String> reports = new ArrayList<>();
    /** Plain files by path, served as they are to a GET (e.g. an app's apk for DownloadMgr). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** What keepAlive hands out: the gateway's host:port and its RSA key (Base64 PKCS#8). */
    public volatile String gatewayHost = "127.0.0.1", gatewayRsaKey;
    public volatile int gatewayPort;
    /** The gateway tokens keepAlive gave, by token: the uid they confirm. */
    public final Map<String, String> gatewayTokens = new HashMap<>();
    /** When set, a request whose "sign" header is not md5(form text + secret) is refused. */
    public volatile String appSecret;
    /** When set, /account/init refuses (a server that will not init this game). */
    public volatile boolean refuseInit;
    /** The analytics server's routes, mounted here too: a run sets LdApiManager.CONFIG_URL to url()
     * and LdAnalyticsSdkMgr.SA_SERVER_URL to url() + AnalyticsRoutes.UPLOAD_PATH. */
    public final AnalyticsRoutes analytics;
    /** The pay server's routes and its pay page, mounted here under /pay/; a run marks orders paid there. */
    public final PayRoutes pay;

    private LdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        analytics = AnalyticsRoutes.register(server);
        pay = PayRoutes.register(server, this);
        files.put("/h5/usercenter", h5Page("用户中心"));
        files.put("/h5/msg", h5Page("消息"));
        initData.put("h5UserCenterUrl", url() + "/h5/usercenter");
        initData.put("h5MsgUrl", url() + "/h5/msg");
    }

    /** A plain page for the SDK's web views: the title, the user from AndroidSdk.getUserInfo() and a close button. */
    private static byte[] h5Page(String title) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>\n"
                + "<h3>" + title + "</h3><p id=\"user\"></p><button onclick=\"AndroidSdk.closeWindow()\">关闭</button>\n"
                + "<script>document.getElementById('user').textContent = JSON.parse(AndroidSdk.getUserInfo()).userName;</script>\n"
                + "</body></html>\n").getBytes(StandardCharsets.UTF_8);
    }

    public static LdServer start() {
        try {
            LdServer s = new LdServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public HttpServer httpServer() {
        return server;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized User user(String username) {
        return users.values().stream().filter(u -> username.equals(u.username)).findFirst().orElse(null);
    }

    /** The user a login's uid and token (or sign) belong to, or null. */
    public synchronized User signedIn(String uid, String token) {
        User u = users.get(uid == null ? "" : uid);
        return u != null && (u.uid.equals(tokens.get(token)) || u.uid.equals(signs.get(token))) ? u : null;
    }

    /** The last SMS code sent to this phone and not used yet, and what it was sent for. */
    public synchronized String smsCode(String phone) {
        return sms.containsKey(phone) ? sms.get(phone)[0] : null;
    }

    public synchronized String smsType(String phone) {
        return sms.containsKey(phone) ? sms.get(phone)[1] : null;
    }

    /** The answer to a captcha the server gave. */
    public synchronized String captchaAnswer(String captchaId) {
        return captchas.get(captchaId);
    }

    public synchronized void addGift(int id, int gameId, String gameName, String desc) {
        gifts.add(map("id", id, "gameid", gameId, "gameName", gameName, "packageDesc", desc));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 200, "message", "成功", "data", data);
    }

    private static Map<String, Object> fail(int code, String message) {
        return map("code", code, "message", message);
    }

    private String newId() {
        return new BigInteger(80, random).toString(36);
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        byte[] file = files.get(ex.getRequestURI().getPath());
        if (file != null) {
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
            if (ex.getRequestURI().getPath().startsWith("/h5/")) {
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            }
            ex.sendResponseHeaders(200, head ? -1 : file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(head ? new byte[0] : file);
            }
            return;
        }
        int status = 200;
        String reply;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/oss/")) {
                boolean known = users.containsKey(ex.getRequestHeaders().getFirst("x-oss-security-token"));
                if (known) {
                    uploads.put(path.substring(path.indexOf('/', 5) + 1), body);
                }
                status = known ? 200 : 403;
                reply = known ? "" : "AccessDenied";
            } else {
                String text = new String(body, StandardCharsets.UTF_8);
                Map<String, String> f = new HashMap<>();
                for (String pair : text.split("&")) {
                    String[] kv = pair.split("=", 2);
                    f.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                Object r = appSecret != null && !md5(text + appSecret).equals(ex.getRequestHeaders().getFirst("sign"))
                        ? fail(401, "签名错误") : route(path, f);
                status = r == null ? 404 : 200;
                reply = r == null ? "" : gson.toJson(r);
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private User byField(String value, boolean phone) {
        for (User u : users.values()) {
            if (value != null && value.equals(phone ? u.phone : u.username)) {
                return u;
            }
        }
        return null;
    }

    private User newUser(String username, String password) {
        User u = new User();
        u.uid = String.valueOf(10000 + users.size());
        u.username = username;
        u.password = password;
        u.data.putAll(map("msglist", new ArrayList<>(), "notifymsg", new ArrayList<>(), "coupon", map(), "notifycoupon", map(),
                "vip", map("level", 0), "details", map(), "birthday", map(), "checkrisk", map("risk", 0),
                "ldbit", map("ldbitnum", "0", "ldscore", "0", "order_status", "0", "ldbitcharge", "0", "vipdiscount", 100)));
        users.put(u.uid, u);
        return u;
    }

    /** Uses up the SMS code sent to this phone for this type; false if it is wrong, used or for another type. */
    private boolean useSms(String phone, String code, String type) {
        String[] s = sms.get(phone);
        if (s == null || !s[0].equals(code) || !s[1].equals(type)) {
            return false;
        }
        sms.remove(phone);
        return true;
    }

    private Object route(String path, Map<String, String> f) throws Exception {
        String key = path.substring(path.lastIndexOf('/') + 1);
        User u = users.get(f.getOrDefault("uid", ""));
        boolean session = u != null && (u.uid.equals(tokens.get(f.get("token"))) || u.uid.equals(signs.get(f.get("sign"))));
        String phone = f.get("phone");
        switch (path) {
            case "/account/sid":
                return ok(map("sid", newId(), "isRequestService", false));
            case "/account/init":
                return refuseInit ? fail(1, "游戏未开放") : ok(initData);
            case "/account/login":
                return login(f);
            case "/account/register":
                if (byField(f.get("username"), false) != null) {
                    return fail(3, "账号已存在");
                }
                return f.get("password").matches("[\\x21-\\x7e]{8,20}") ? ok(map("uid", newUser(f.get("username"), f.get("password")).uid))
                        : fail(10, "密码需为8-20位");
            case "/account/genname":
                if (namesByDevice.merge(f.get("deviceid"), 1, Integer::sum) > 20) {
                    return fail(44, "获取用户名过于频繁，请稍后再试");
                }
                String name;
                do {
                    name = "ld" + new BigInteger(40, random).toString(36);
                } while (name.length() < 9 || byField(name, false) != null);
                return ok(name);
            case "/account/sendsms":
                if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
                    return fail(1, "手机号格式错误");
                }
                if ("pwd".equals(f.get("type")) && byField(phone, true) == null) {
                    return fail(8, "该手机号未注册");
                }
                if ("bindphone".equals(f.get("type")) && byField(phone, true) != null) {
                    return fail(7, "该手机号已绑定其他账号");
                }
                sms.put(phone, new String[]{String.format("%06d", random.nextInt(1000000)), f.get("type")});
                return ok(60);
            case "/account/verifysms":
                return useSms(phone, f.get("code"), f.get("type")) ? ok(null) : fail(5, "验证码错误或已失效");
            case "/account/findpwd":
                User owner = byField(phone, true);
                if (owner == null || !useSms(phone, f.get("code"), "pwd")) {
                    return fail(5, "验证码错误或已失效");
                }
                owner.password = f.get("password");
                return ok(null);
            case "/account/bindphone":
                if (u == null || byField(phone, true) != null) {
                    return fail(7, "该手机号已绑定其他账号");
                }
                if (!useSms(phone, f.get("code"), "bindphone")) {
                    return fail(5, "验证码错误或已失效");
                }
                u.phone = phone;
                u.trustDevices.put(f.get("deviceid"), map("device", f.get("deviceid"), "time", System.currentTimeMillis()));
                return ok(null);
            case "/account/verifyidcard":
                String card = f.get("card");
                if (u == null || !card.matches("\\d{17}[\\dXx]|\\d{15}")) {
                    return fail(1, "身份信息校验失败");
                }
                LocalDate birth = LocalDate.parse(card.length() == 18 ? card.substring(6, 14) : "19" + card.substring(6, 12),
                        DateTimeFormatter.BASIC_ISO_DATE);
                u.realname = f.get("realname");
                u.cardID = card;
                u.isadult = birth.plusYears(18).isAfter(LocalDate.now()) ? 0 : 1;
                u.authstatus = 1;
                u.data.put("birthday", map("birthday", birth.toString()));
                return ok(map("isadult", u.isadult, "authstatus", u.authstatus));
            case "/account/playtime":
                return u == null ? fail(6, "登录已失效") : ok(String.valueOf(u.enteredAt == 0 ? 0 : (System.currentTimeMillis() - u.enteredAt) / 1000));
            case "/account/qrcode":
                qrCodes.add("ldlogin://qrcode?ticket=" + newId());
                return ok(qrCodes.get(qrCodes.size() - 1));
            case "/account/captcha":
                return ok(captcha());
            case "/account/checkthird":
                return fail(8, "账号不存在");
            case "/account/plugconfig":
                return ok(plugConfig);
            case "/game/ldqversion":
                return ok(ldqVersion);
            case "/account/faceauth":
            case "/account/faceresult":
            case "/account/bindwx":
            case "/account/bindqq":
                return fail(9, "暂不支持该操作");
            case "/game/report":
            case "/game/funnel":
                reports.add(f.get("type") + ":" + f.getOrDefault("uid", f.get("sign")));
                return path.endsWith("report") ? ok(null) : map("code", 0, "info", "ok");
            case "/game/strategy":
                return ok(map("strategyList", strategies));
            case "/game/giftdata":
                Map<String, Object> game = games.get(Integer.valueOf(f.get("gid")));
                return ok(game == null ? new ArrayList<>() : Arrays.asList(game));
            default:
                break;
        }
        if (!session) {
            return path.startsWith("/account/") || path.startsWith("/game/") ? fail(6, "登录已失效，请重新登录") : null;
        }
        if (KEPT.contains(key)) {
            Object v = u.data.get(key);
            return v == null ? fail(1, "暂无数据") : ok(v);
        }
        switch (path) {
            case "/account/userinfo":
                return ok(map("ldBit", ((Map<?, ?>) u.data.get("ldbit")).get("ldbitnum"), "msgList", u.data.get("msglist"),
                        "vipLevel", ((Map<?, ?>) u.data.get("vip")).get("level")));
            case "/account/logout":
                tokens.remove(f.get("token"));
                return ok(null);
            case "/account/voiduser":
                users.remove(u.uid);
                return ok(null);
            case "/account/entergame":
                Map<String, String> role = new LinkedHashMap<>(f);
                role.keySet().removeAll(Arrays.asList("uid", "sign", "sid", "deviceid"));
                u.roles.add(role);
                u.enteredAt = u.enteredAt == 0 ? System.currentTimeMillis() : u.enteredAt;
                return ok(null);
            case "/account/updateuser":
                u.nickname = f.get("nickname");
                u.portraiturl = f.get("portraiturl");
                return ok(null);
            case "/account/modifypwd":
                if (!u.password.equals(f.get("oldpassword"))) {
                    return fail(4, "原密码错误");
                }
                u.password = f.get("password");
                return ok(null);
            case "/account/modifyphone":
                if (phone == null || !phone.equals(u.phone) || byField(f.get("newphone"), true) != null) {
                    return fail(7, "手机号错误或已被绑定");
                }
                if (!useSms(f.get("newphone"), f.get("code"), "modifyphone")) {
                    return fail(5, "验证码错误或已失效");
                }
                u.phone = f.get("newphone");
                return ok(null);
            case "/account/unbindqqwx":
                if (u.isbindwxqq == 0) {
                    return fail(1, "未绑定");
                }
                boolean wx = f.get("type").equalsIgnoreCase("wx");
                u.isbindwxqq = u.isbindwxqq == 3 ? (wx ? 2 : 1) : 0;
                return ok(null);
            case "/account/trustdevice":
                return ok(u.trustDevices);
            case "/account/deltrustdevice":
                return u.trustDevices.remove(f.get("device")) == null ? fail(1, "设备不存在") : ok(null);
            case "/game/bespeak":
                u.bespeaks.add(f.get("id"));
                return map("code", 0, "info", "预约成功");
            case "/game/bespeaklist":
                return map("code", 0, "info", "", "list", u.bespeaks);
            case "/game/receivegift":
                for (Map<String, Object> gift : gifts) {
                    if (String.valueOf(gift.get("id")).equals(f.get("giftid"))) {
                        for (Map<String, Object> p : u.packages) {
                            if (p.get("id").equals(gift.get("id"))) {
                                return fail(11, "已领取过该礼包");
                            }
                        }
                        Map<String, Object> p = new LinkedHashMap<>(gift);
                        p.put("packageCode", newId().toUpperCase());
                        u.packages.add(p);
                        return ok(Arrays.asList(p));
                    }
                }
                return fail(1, "礼包不存在");
            case "/game/packages":
                List<Map<String, Object>> unreceived = new ArrayList<>();
                for (Map<String, Object> gift : gifts) {
                    if (u.packages.stream().noneMatch(p -> p.get("id").equals(gift.get("id")))) {
                        unreceived.add(gift);
                    }
                }
                return ok(map("receivedlist", u.packages, "unreceivedlist", unreceived));
            case "/game/keepalive":
                String token = newId();
                gatewayTokens.put(token, u.uid);
                return ok(map("ip", gatewayHost, "port", gatewayPort, "token", token, "rsaPrivateKey", gatewayRsaKey));
            default:
                return null;
        }
    }

    /** A new captcha: its id and question; captchaAnswer gives the answer. */
    private Object captcha() {
        int a = random.nextInt(10), b = random.nextInt(10);
        String id = newId();
        captchas.put(id, String.valueOf(a + b));
        return map("captchaId", id, "question", a + " + " + b + " = ?");
    }

    /**
     * Logs in by user name and password (after 3 wrong passwords an answer to a captcha from
     * /account/captcha is needed: 1002;
     * on an untrusted device of an account with a phone, an SMS check: 12), by phone and SMS code
     * (a new phone gets an account), quick (registers the generated name), or auto (uid and token).
     */
    private Object login(Map<String, String> f) throws Exception {
        String mode = f.get("loginmode"), name = f.get("username");
        User u;
        boolean reg = false;
        switch (mode) {
            case "username":
                if (wrongPasswords.getOrDefault(name, 0) >= 3) {
                    String answer = captchas.remove(f.get("captchaId"));
                    if (answer == null || !answer.equals(f.get("captchaCode"))) {
                        return fail(1002, "请输入正确的验证信息");
                    }
                }
                u = byField(name, false);
                if (u == null || !u.password.equals(f.get("password"))) {
                    wrongPasswords.merge(name, 1, Integer::sum);
                    return fail(4, "账号或密码错误");
                }
                wrongPasswords.remove(name);
                if (u.phone != null && !u.trustDevices.containsKey(f.get("deviceid"))) {
                    return map("code", 12, "message", "当前设备需要短信验证", "data", map("uid", u.uid, "username", u.username, "phone", u.phone));
                }
                break;
            case "quick":
                if (byField(name, false) != null) {
                    return fail(3, "账号已存在");
                }
                u = newUser(name, f.get("password"));
                reg = true;
                break;
            case "phone":
                if (!useSms(f.get("phone"), f.get("auth"), "login")) {
                    return fail(5, "验证码错误或已失效");
                }
                u = byField(f.get("phone"), true);
                if (u == null) {
                    u = newUser("ld" + f.get("phone"), newId());
                    u.phone = f.get("phone");
                    reg = true;
                }
                break;
            case "auto":
                u = users.get(f.get("uid"));
                if (u == null || !u.uid.equals(tokens.remove(f.get("auth")))) {
                    return fail(6, "登录已失效，请重新登录");
                }
                break;
            case "qrcode":
                return qrCodes.contains(f.get("auth")) ? fail(20, "等待扫码") : fail(24, "二维码已失效");
            default:
                return fail(9, "暂不支持该登录方式");
        }
        String token = newId(), sign = newId();
        tokens.put(token, u.uid);
        signs.put(sign, u.uid);
        u.trustDevices.put(f.get("deviceid"), map("device", f.get("deviceid"), "time", System.currentTimeMillis()));
        Map<?, ?> vip = (Map<?, ?>) u.data.get("vip");
        return ok(map("uid", u.uid, "sign", sign, "token", token, "username", u.username, "phone", u.phone,
                "nickname", URLEncoder.encode(u.nickname, "UTF-8"), "portraiturl", u.portraiturl, "realname", u.realname,
                "cardID", u.cardID, "isadult", u.isadult, "isbindphone", u.phone == null ? 0 : 1, "isreg", reg ? 1 : 0,
                "firstlogin", reg ? 1 : 0, "isbindwxqq", u.isbindwxqq, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "ldbit", ((Map<?, ?>) u.data.get("ldbit")).get("ldbitnum"), "viplevel", vip.get("level"), "msglist", u.data.get("msglist")));
    }
}
