/*
 * Finishes the verification requested when a pay returned -4. On status 1 it repeats doPay with
 * every argument kept by the PayResultListener, so the retry reuses the original order and
 * session. Any other status shows a toast and reports payFail.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.common.util.LdToastUitl;

class VerifyRetryListener implements VerifyIdCardListener {

    final PayResultListener payListener;

    VerifyRetryListener(PayResultListener parent) {
        payListener = parent;
    }

    public void callback(int status, String message, boolean result) {
        if (status == 1) {
            SdkApiImpl.doPay(payListener.activity, payListener.gameId, payListener.channelId,
                    payListener.sunChannelId, payListener.appSecret,
                    payListener.userName, payListener.sessionId,
                    payListener.payInfo, payListener.payCallback);
            return;
        }

        if (status == 2) {
            LdToastUitl.ToastMessage(payListener.activity, "实名信息验证中，请稍后再试!");
        } else {
            LdToastUitl.ToastMessage(payListener.activity, "验证未通过!");
        }

        // Reached for every status other than 1, including the still-verifying status 2.
        payListener.payCallback.payFail("未实名认证");
    }
}
