/*
 * Builds, sends and parses pay orders through one process-wide instance that holds a shared
 * OkHttpClient. createOrder turns a ChargeInfo into form fields, signs the encoded form text and
 * posts it synchronously; parseOrder turns the reply into an OrderBean, and null stands for
 * failure at either step.
 */
package com.ld.sdk.charge.api;

import com.google.gson.Gson;
import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.charge.entry.OrderBean;

import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * The pay server's order request. createOrder POSTs the order's form fields to
 * {payHost}/pay/order with a "sign" header (md5 of the form text followed by the app secret, as the
 * account requests do) and returns the reply text; it blocks, so it runs off the main thread.
 */
public class OrderApi {
    private static OrderApi instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OrderApi getInstance() {
        if (instance == null) {
            instance = new OrderApi();
        }
        return instance;
    }

    /** The reply text, or null when the request fails. */
    public String createOrder(ChargeInfo info) {
        // Pairs of form name and value; their order here is the order of the form text, so it is
        // also the order the sign covers.
        String[] fields = {"uid", info.uid, "username", info.username, "gameid", info.gameId, "channel", info.channel,
                "sunchannel", info.sunChannel, "apporderid", info.orderId, "amount", info.amount,
                "productid", info.productId, "productname", info.productName, "productdesc", info.productDesc,
                "roleid", info.roleId, "rolename", info.roleName, "serverid", info.serverId,
                "servername", info.serverName, "token", info.token, "deviceid", info.deviceId};
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            // A null field is sent as an empty value rather than left out, so the signed text
            // always holds all 16 names.
            form.add(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        FormBody body = form.build();
        try {
            Buffer text = new Buffer();
            // The body is written into a buffer only to get its url-encoded text, the same bytes
            // the request sends, for signing.
            body.writeTo(text);
            // A null payHost throws here and the catch returns null; otherwise one trailing slash
            // is dropped, so host/ and host both reach host/pay/order.
            String host = info.payHost.endsWith("/") ? info.payHost.substring(0, info.payHost.length() - 1) : info.payHost;
            Request request = new Request.Builder().url(host + "/pay/order").post(body)
                    .header("sign", md5(text.readUtf8() + info.appSecret)).build();
            try (Response response = client.newCall(request).execute()) {
                // Any HTTP status returns its body text; only an exception gives null, so an error
                // page still reaches parseOrder.
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The reply as an OrderBean, or null when it is not one. */
    public OrderBean parseOrder(String text) {
        try {
            // Malformed text gives null instead of an exception.
            return new Gson().fromJson(text, OrderBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // Gives zero-padded lower-case hex of the 16-byte digest, so leading zero bytes still give
        // 32 characters.
        return String.format("%032x", new BigInteger(1, d));
    }
}
