/*
 * Handles events the embedded game sends back to the host. Only "sdkPay" does any work: it renames
 * the fields of its payload into the shape LeidianPay.sdkPay reads and starts the payment. The
 * other named events are accepted and ignored. initByHostReceiver must run before events can
 * arrive, and unregisterReceiver stops them.
 */
package com.pririfen.by;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alnelix.ttigd2.leidian.LeidianPay;

import org.json.JSONException;
import org.json.JSONObject;

public class ByHostEventHandler {
    private static final String OrderIDKey = "orderid";
    private static final String PriceKey = "price";
    private static final String Tag = "ByHostEventHandler";
    private static final String callbackUrlKey = "notify_url";
    /**
     * Uses the same key as productDescKey, so the product name and description always come out
     * equal.
     */
    private static final String productDescKey = "ware_name";
    private static final String productNameKey = "ware_name";
    private static final String signKey = "html_str";

    public static void initByHostReceiver() {
        ByHostReceiver.init(new ByHostReceiver.ReceiveEventListener() {
            @Override
            public void onEvent(Context context, Intent intent, String eventName, String jsonData) {
                Log.d(ByHostEventHandler.Tag, eventName + jsonData);
                // For example,
                // {"orderid":"A1","price":600,"ware_name":"Gems","notify_url":"u","html_str":"s"}
                // becomes
                // {"order":"A1","price":600,"productName":"Gems","productDesc":"Gems","callbackUrl":"u","sign":"s"}.
                // A missing key or a non-numeric price throws; the exception is logged and no
                // payment starts.
                if ("sdkPay".equals(eventName) && jsonData != null) {
                    Log.d(ByHostEventHandler.Tag, "sdkPay event, customData: " + jsonData);
                    JSONObject params;
                    try {
                        params = new JSONObject(jsonData);
                        try {
                            String orderId = params.getString(ByHostEventHandler.OrderIDKey);
                            int price = params.getInt(ByHostEventHandler.PriceKey);
                            String productName = params.getString(ByHostEventHandler.productNameKey);
                            String productDesc = params.getString(ByHostEventHandler.productDescKey);
                            String callbackUrl = params.getString(ByHostEventHandler.callbackUrlKey);
                            String sign = params.getString(ByHostEventHandler.signKey);
                            JSONObject jo = new JSONObject();
                            jo.put("order", orderId);
                            jo.put("price", price);
                            jo.put("productName", productName);
                            jo.put("productDesc", productDesc);
                            jo.put("callbackUrl", callbackUrl);
                            jo.put("sign", sign);
                            LeidianPay.sdkPay(jo.toString());
                        } catch (Exception e) {
                            Log.e(ByHostEventHandler.Tag, "invoke HuaweiPay.pay exception:" + e);
                        }
                    } catch (JSONException je) {
                        Log.e(ByHostEventHandler.Tag, "sdkPay, parse custom data exception:" + je);
                    }
                } else if ("GameStatics".equals(eventName) || "consumeOwnedPurchase".equals(eventName) || "getRestoreOrders".equals(eventName)) {
                    // nothing to do for these events
                } else if ("uploadUserData".equals(eventName)) {
                    // nothing to do for this event
                }
            }
        });
    }

    public static void unregisterReceiver() {
        ByHostReceiver.unregisterReceiver();
    }
}
