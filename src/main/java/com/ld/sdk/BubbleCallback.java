/*
 * Receives a bubble result. When the result is non-null, it shows the content as a coupon tip on
 * the floating ball and stores the type as the account manager's pending parameter.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.result.BubbleBean;
import com.ld.sdk.account.listener.RequestCallback;
import com.ld.sdk.account.ui.floatview.FlyingBall;

class BubbleCallback implements RequestCallback {
    final SdkApiImpl sdkApi;

    BubbleCallback(SdkApiImpl sdkApi) {
        this.sdkApi = sdkApi;
    }

    public void showCouponBubble(BubbleBean bean) {
        if (null != bean) {
            FlyingBall.getInstance().showCouponTips(bean.content);
            UserAccountMgr.getInstance().setPendingParam(bean.type);
        }
    }

    @Override
    public void callback(Object data) {
        showCouponBubble((BubbleBean) data);
    }
}
