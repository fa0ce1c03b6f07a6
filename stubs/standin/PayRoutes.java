// Stand-in for the LD pay server and its pay page (the billing service behind OrderApi and the
// charge screen's web view), mounted by LdServer on its HttpServer under /pay/.
// POST /pay/order takes OrderApi's form (its "sign" header is checked when LdServer.appSecret is
// set; uid and token must be a login the server gave) and answers
// {"code":200,"message":..,"data":{"state","orderId","url"}}: state -4 when init asks for a real
// name before pay (ispaylimit 1) and the user has none, -3 for a verified minor's order over
// MINOR_LIMIT fen, -2 for an amount that is not a positive number of fen or a game order already
// taken, else 0 with a new unpaid order whose url is its pay page; code 6 for an unknown login.
// GET /pay/page?orderId=.. is the pay page. Its script reads AndroidSdk.getPayInfo() and offers
// WeChat (AndroidSdk.wxPay with /pay/wx, which sends the browser to the weixin:// pay intent),
// Alipay (AndroidSdk.aliPay with the order string), "paid" and cancel. "Paid" asks /pay/query and
// reports AndroidSdk.paySuccess only for a paid order, else AndroidSdk.payFail(message); cancel
// reports AndroidSdk.payCancel().
// GET /pay/query?orderId=.. answers {"code":200,"data":{"orderId","status":"paid"|"unpaid","message"}}.
// Nothing here pays: an order stays unpaid until a run calls markPaid(orderId).
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PayRoutes {
    public static final int MINOR_LIMIT = 5000;

    /** One order: the form OrderApi sent (gameid, apporderid, amount, productname, ...) and whether it is paid. */
    public static class Order {
        public String orderId, uid;
        public Map<String, String> form;
        public volatile boolean paid;
    }

    /** Orders by the pay server's order id, in creation order. */
    public final Map<String, Order> orders = new LinkedHashMap<>();
    private final LdServer ld;
    private final SecureRandom random = new SecureRandom();

    private PayRoutes(LdServer ld) {
        this.ld = ld;
    }

    public static PayRoutes register(HttpServer server, LdServer ld) {
        PayRoutes routes = new PayRoutes(ld);
        server.createContext("/pay/", routes::handle);
        return routes;
    }

    /** The run's own call: the user paid this order. */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    /** The order made for this game order id, or null. */
    public synchronized Order byAppOrder(String appOrderId) {
        return orders.values().stream().filter(o -> appOrderId.equals(o.form.get("apporderid"))).findFirst().orElse(null);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        Object reply;
        int status = 200;
        try {
            if (path.equals("/pay/order")) {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply = ld.appSecret != null && !md5(text + ld.appSecret).equals(ex.getRequestHeaders().getFirst("sign"))
                        ? map("code", 401, "message", "签名错误") : order(form(text));
            } else if (path.equals("/pay/query") && orders.containsKey(q.get("orderId"))) {
                boolean paid = orders.get(q.get("orderId")).paid;
                reply = map("code", 200, "message", "成功", "data", map("orderId", q.get("orderId"),
                        "status", paid ? "paid" : "unpaid", "message", paid ? "支付成功" : "订单未支付"));
            } else if (path.equals("/pay/page") && orders.containsKey(q.get("orderId"))) {
                type = "text/html; charset=utf-8";
                reply = page(orders.get(q.get("orderId")));
            } else if (path.equals("/pay/wx") && orders.containsKey(q.get("orderId"))) {
                ex.getResponseHeaders().set("Location", "weixin://wap/pay?prepayid=" + q.get("orderId"));
                status = 302;
                reply = "";
            } else {
                status = 404;
                reply = "";
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] out = (reply instanceof String ? (String) reply : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object order(Map<String, String> f) {
        LdServer.User u = ld.signedIn(f.get("uid"), f.get("token"));
        if (u == null) {
            return map("code", 6, "message", "登录已失效，请重新登录");
        }
        String amount = f.getOrDefault("amount", "");
        int state = 0;
        if (Integer.valueOf(1).equals(ld.initData.get("ispaylimit")) && u.cardID.isEmpty()) {
            state = -4;
        } else if (!amount.matches("0*[1-9]\\d{0,8}") || byAppOrder(f.getOrDefault("apporderid", "")) != null) {
            state = -2;
        } else if (u.authstatus == 1 && u.isadult == 0 && Integer.parseInt(amount) > MINOR_LIMIT) {
            state = -3;
        }
        if (state != 0) {
            return map("code", 200, "message", "成功", "data", map("state", state));
        }
        Order o = new Order();
        o.orderId = "LD" + new BigInteger(60, random).toString(36);
        o.uid = u.uid;
        o.form = f;
        orders.put(o.orderId, o);
        return map("code", 200, "message", "成功", "data", map("state", 0, "orderId", o.orderId,
                "url", ld.url() + "/pay/page?orderId=" + o.orderId));
    }

    private String page(Order o) {
        String yuan = String.format("%.2f", Integer.parseInt(o.form.get("amount")) / 100.0), base = ld.url();
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>\n"
                + "<p id=\"info\"></p><p>" + o.form.get("productname") + " ¥" + yuan + "</p>\n"
                + "<button onclick=\"AndroidSdk.wxPay('" + base + "/pay/wx?orderId=" + o.orderId + "', location.href)\">微信支付</button>\n"
                + "<button onclick=\"AndroidSdk.aliPay('out_trade_no=" + o.orderId + "&total_amount=" + yuan + "')\">支付宝支付</button>\n"
                + "<button onclick=\"paid()\">我已支付</button><button onclick=\"AndroidSdk.payCancel()\">取消</button>\n"
                + "<script>\n"
                + "var info = JSON.parse(AndroidSdk.getPayInfo());\n"
                + "document.getElementById('info').textContent = info.productName + ' ' + info.appOrderId;\n"
                + "function paid() {\n"
                + "  fetch('/pay/query?orderId=" + o.orderId + "').then(function (r) { return r.json(); }).then(function (r) {\n"
                + "    if (r.data.status == 'paid') { AndroidSdk.paySuccess(JSON.stringify(r.data)); } else { AndroidSdk.payFail(r.data.message); }\n"
                + "  });\n"
                + "}\n"
                + "var WEBSDK = { aliPayCancel: function () {}, showWxCheckStatusModal: paid, onBackPressed: function () { AndroidSdk.payCancel(); },"
                + " keyboardPopup: function (h) {} };\n"
                + "</script></body></html>\n";
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> f = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                f.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return f;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }
}
