/*
 * Receives the identity check made before a payment. Status 1 starts the pay through
 * SdkApiImpl.doPay, using the account IDs read from AccountApiImpl at that moment and the captured
 * session and order. Status 2 only shows a still-verifying toast, and any other status fails the
 * payment through the caller's PayCallback.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.util.LdToastUitl;

class VerifyPayListener implements VerifyIdCardListener {
    final SdkApiImpl sdkApi;

    VerifyPayListener(SdkApiImpl sdkApiImpl, Activity activity, Session session,
                      LdPayInfo ldPayInfo, PayCallback payCallback) {
        this.sdkApi = sdkApiImpl;
        this.activity = activity;
        this.session = session;
        this.payInfo = ldPayInfo;
        this.payCallback = payCallback;
    }

    final Activity activity;

    final Session session;

    final LdPayInfo payInfo;

    final PayCallback payCallback;

    public void callback(int status, String message, boolean unused) {
        if (status == 1) {
            SdkApiImpl.doPay(activity, AccountApiImpl.getInstance().getGameId(),
                    AccountApiImpl.getInstance().getChannelId(), AccountApiImpl.getInstance().
                            getSunChannelId(), sdkApi.mAppSecret,
                    session.userName, session.sessionId,
                    payInfo, payCallback);
        } else if (status == 2) {
            // For status 2 the caller gets no PayCallback result; only the toast is shown.
            LdToastUitl.ToastMessage(activity, "实名信息验证中，请稍后再试!");
        } else {
            payCallback.payFail("用户未实名认证");
        }
    }
}
