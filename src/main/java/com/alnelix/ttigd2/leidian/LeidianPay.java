/*
 * Runs Leidian payments and reports their outcome to Cocos2d-x JS. payToYJBY parses the order
 * JSON, remembers the order number in the static payingOrderNo, fills an LdPayInfo with role data
 * from LeidianLogin, and opens the SDK charge view. Each outcome notifies the optional
 * LeidianPayCallBack and then sends a JSON result through sendPayResultToCocos, which stamps the
 * result with payingOrderNo. pay uses the Cocos activity with no callback, while sdkPay instead
 * launches PayContainerActivity with the raw JSON. Only one order number is tracked, so results
 * are tagged with the latest order started.
 */
package com.alnelix.ttigd2.leidian;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.PayCallback;
import com.pririfen.by.PayContainerActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LeidianPay {
    /**
     * Notified once per payment attempt, before any result is sent to JS, and also when the
     * parameters fail to parse.
     */
    public interface LeidianPayCallBack {
        void onResult();
    }

    public static void pay(String paramJson) {
        payToYJBY(paramJson, Cocos2dxHelper.getActivity(),null);
    }

    private static void paySuccessLeidian() {
        JSONObject result = new JSONObject();
        try {
            result.put("isSuccess", true);
            result.put("message", "支付成功");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        sendPayResultToCocos(result);
    }

    public static void payToYJBY(String paramJson, Activity activity, final LeidianPayCallBack callBack) {
        try {
            JSONObject paramJson_JSON = new JSONObject(paramJson);

            String orderNo = paramJson_JSON.getString("order");
            // Stored before the remaining keys are read, so a later parse failure still leaves
            // this order as the current one.
            payingOrderNo = orderNo;
            // getInt accepts a number or a numeric string. The SDK gets the price multiplied by
            // 100 as a string, so price 6 becomes amount "600".
            int price = paramJson_JSON.getInt("price");
            String productName = paramJson_JSON.getString("productName");
            String productDesc = paramJson_JSON.getString("productDesc");

            LdPayInfo ldPayInfo = new LdPayInfo();
            ldPayInfo.orderId = orderNo;
            ldPayInfo.amount = String.valueOf(price * 100);
            ldPayInfo.productId = "12";
            ldPayInfo.productDesc = productDesc;
            ldPayInfo.productName = productName;
            // These come from the last successful LeidianLogin.enterGame, or are empty strings if
            // it never ran.
            ldPayInfo.roleId = LeidianLogin.mRoleId;
            ldPayInfo.roleName = LeidianLogin.mRoleName;
            ldPayInfo.serverId = LeidianLogin.mServerId;
            ldPayInfo.serverName = LeidianLogin.mServerName;

            Log.i(TAG, "雷电渠道支付 ldPayInfo ：" + ldPayInfo.toString());

            LdSdkManger.getInstance().showChargeView(activity, ldPayInfo, new PayCallback() {
                @Override
                public void paySuccess(String uid, String order, String ext) {
                    if (callBack != null) {
                        callBack.onResult();
                    }
                    Log.i(TAG, "支付成功paySuccess uid:"+uid+" ,order:"+order);

                    paySuccessLeidian();
                }

                @Override
                public void payCancel() {
                    if (callBack != null) {
                        callBack.onResult();
                    }
                    Log.i(TAG, "取消支付-payCancel");

                    JSONObject result = new JSONObject();
                    try {
                        result.put("isSuccess", false);
                        result.put("isCancel", true);
                        result.put("message", "取消支付");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    sendPayResultToCocos(result);
                }

                @Override
                public void payFail(String error) {
                    if (callBack != null) {
                        callBack.onResult();
                    }
                    Log.i(TAG, "支付失败-payFail desc:" + error);

                    JSONObject result = new JSONObject();
                    try {
                        result.put("isSuccess", false);
                        // A null or empty SDK error falls back to the fixed failure message.
                        result.put("message", (error == null || error.isEmpty()) ? "支付失败" : error);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    sendPayResultToCocos(result);
                }
            });
        } catch (JSONException e) {
            // On a missing or malformed key no charge view opens and nothing is sent to JS; only
            // the callback and a stack trace signal the failure.
            if (callBack != null) {
                callBack.onResult();
            }
            e.printStackTrace();
        }
    }

    /**
     * Forwards the unparsed JSON to PayContainerActivity under the payParams extra instead of
     * calling the SDK here.
     */
    public static void sdkPay(String paramJson) {

        Activity activity = Cocos2dxHelper.getActivity();

        // 创建一个启动参数
        Intent intent = new Intent(activity, PayContainerActivity.class);

        // 传递必要的参数
        intent.putExtra("payParams", paramJson);

        activity.startActivity(intent);
    }

    public static void sendPayResultToCocos(JSONObject result) {
        String evalStr = "";

        // The do/while(false) acts as a block that break can leave. If result or payingOrderNo is
        // null, the JS callback still runs, with an empty string argument.
        do {
            if ( (result == null) || payingOrderNo == null) {
                break;
            }

            try {
                // Adds orderNo to the caller's own JSONObject, so the object passed in is changed.
                result.put("orderNo", payingOrderNo);
            } catch (JSONException e) {
                Log.e(TAG, "sendPayResultToCocos, setup json result error:" + e);
            }

            // Escape backslashes before quotes so the JSON stays inside the JS string literal
            evalStr = result.toString().replace("\\", "\\\\").replace("\"","\\\"");

        } while (false);

        // For example, {"isSuccess":true,"orderNo":"A1"} is sent as
        // window.__leidian_app_pay_callback__("{\"isSuccess\":true,\"orderNo\":\"A1\"}");.
        final String evalString = String.format("window.__leidian_app_pay_callback__(\"%s\");", evalStr);
        Log.i(TAG,"java call pay result, eval string:" + evalString);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(evalString);
                } catch (Exception e) {
                    Log.e(TAG, "sendPayResultToCocos, eval string error:" + e);
                }
            }
        });
    }

    static final String TAG = "LeidianPay";

    /**
     * Package-private and shared by every pay result; it is null until payToYJBY first runs.
     */
    static String payingOrderNo;
}
