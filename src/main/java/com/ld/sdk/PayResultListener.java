/*
 * Handles the outcome of a charge. It maps the status code onto the caller's PayCallback, sends
 * status -4 through identity verification, reports a purchase for successful payments, and then
 * closes the report action opened under reportCode. The order, session and ID fields are kept so
 * VerifyRetryListener can repeat the same pay with identical arguments.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.charge.listener.PayListener;
import com.ld.sdk.charge.util.PaySPUtils;
import com.ld.sdk.report.ActionReporter;

class PayResultListener implements PayListener {

    final Activity activity;

    final String gameId;

    final String channelId;

    final String sunChannelId;

    final String appSecret;

    final String userName;

    final String sessionId;

    final LdPayInfo payInfo;

    final PayCallback payCallback;

    final int reportCode;

    PayResultListener(Activity activity, String gameId, String channelId, String sunChannelId,
                      String appSecret, String userName, String sessionId,
                      LdPayInfo payInfo, PayCallback payCallback, int reportCode)
    {
        this.activity = activity;
        this.gameId = gameId;
        this.channelId = channelId;
        this.sunChannelId = sunChannelId;
        this.appSecret = appSecret;
        this.userName = userName;
        this.sessionId = sessionId;
        this.payInfo = payInfo;
        this.payCallback = payCallback;
        this.reportCode = reportCode;
    }

    public void callback(int status, String uid, String orderId,
                         String orderInfo, String message)
    {
        // 0 is success, 1 failure, 2 cancel, 3 a cancel that also forwards orderInfo to the web
        // user centre, and -4 needs identity verification; other codes reach only the reporting
        // below.
        switch (status) {
            case 0:
                // The wallet refresh runs in the user-centre WebView through callWebSdkFunction,
                // which does nothing while that WebView does not exist. orderInfo is inserted as
                // the raw script argument.
                UserAccountMgr.getInstance().callWebSdkFunction(
                        "refreshLdWallet(" + orderInfo + ")");
                payCallback.paySuccess(uid, orderId, orderInfo);
                break;
            case 1:
                payCallback.payFail(message);
                break;
            case 2:
                payCallback.payCancel();
                break;
            case 3:
                UserAccountMgr.getInstance().sendMessageToWeb(orderInfo);
                payCallback.payCancel();
                break;
            case -4:
                // No PayCallback method is called here; VerifyRetryListener later either retries
                // doPay or reports payFail.
                LdSdkManger.getInstance().verifyIdCard(activity, false,
                        new VerifyRetryListener(PayResultListener.this));
                break;
            default:
                break;
        }

        // A purchase is reported for every successful payment unless gameId equals "10086".
        if (status == 0 && !gameId.equals("10086")) {
            try {
                // amount is read as hundredths and truncated to whole units, with a minimum of 1:
                // "250" gives 2.5 and is reported as 2, while "50" gives 0.5 and is raised to 1. A
                // non-numeric amount throws and skips only the report, since the callbacks above
                // have already run.
                float price = Float.parseFloat(payInfo.amount) / 100f;
                if (price < 1f) {
                    price = 1f;
                }
                int yuan = (int) price;
                String paySource = "alipay";
                // A stored pay type of 1 reports "weixinpay"; any other value keeps "alipay".
                int payType = PaySPUtils.getData(activity);
                if (payType == 1) {
                    paySource = "weixinpay";
                }
                String productName = payInfo.productName;
                LdReportDataMgr.getInstance().setPurchase(paySource, productName, orderId, yuan);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only the first line of the message is sent as the failure reason, so "timeout\nretry"
        // reports "timeout"; a success sends null.
        int i = message.indexOf('\n');
        String failedReason = message;
        if (i != -1) {
            failedReason = message.substring(0, i);
        }
        if (status == 0) {
            failedReason = null;
        }
        ActionReporter.getInstance().endAction(activity, reportCode, failedReason);
    }
}
