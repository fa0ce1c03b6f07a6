package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.charge.listener.PayListener;
import com.ld.sdk.charge.util.PaySPUtils;
import com.ld.sdk.report.ActionReporter;

class PayResultListener implements PayListener {

    final Activity activity;

    final String productId;

    final String orderId;

    final String userName;

    final String failMessage;

    final String extraData;

    final String sign;

    final LdPayInfo payInfo;

    final PayCallback payCallback;

    final int reportCode;

    PayResultListener(Activity activity, String productId, String orderId, String userName,
                      String failMessage, String extraData, String sign,
                      LdPayInfo payInfo, PayCallback payCallback, int reportCode)
    {
        this.activity = activity;
        this.productId = productId;
        this.orderId = orderId;
        this.userName = userName;
        this.failMessage = failMessage;
        this.extraData = extraData;
        this.sign = sign;
        this.payInfo = payInfo;
        this.payCallback = payCallback;
        this.reportCode = reportCode;
    }

    public void callback(int status, String orderId, String amount,
                         String realAmount, String message)
    {
        switch (status) {
            case 0:
                UserAccountMgr.getInstance().callWebSdkFunction(
                        "refreshLdWallet(" + realAmount + ")");
                payCallback.paySuccess(orderId, amount, realAmount);
                break;
            case 1:
                payCallback.payFail(message);
                break;
            case 2:
                payCallback.payCancel();
                break;
            case 3:
                UserAccountMgr.getInstance().sendMessageToWeb(realAmount);
                payCallback.payCancel();
                break;
            case -4:
                LdSdkManger.getInstance().verifyIdCard(activity, false,
                        new VerifyRetryListener(PayResultListener.this));
                break;
            default:
                break;
        }

        if (status == 0 && !productId.equals("10086")) {
            try {
                float price = Float.parseFloat(payInfo.amount) / 100f;
                if (price < 1f) {
                    price = 1f;
                }
                int yuan = (int) price;
                String paySource = "alipay";
                int payType = PaySPUtils.getData(activity);
                if (payType == 1) {
                    paySource = "weixinpay";
                }
                String orderInfo = payInfo.productName;
                LdReportDataMgr.getInstance().setPurchase(paySource, orderInfo, amount, yuan);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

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
