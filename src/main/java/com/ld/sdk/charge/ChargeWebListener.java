/*
 * Turns calls from the pay page's JavaScript bridge into state on ChargeActivityImpl. Success,
 * failure and cancel set their flag and finish, so finish() reports the result. Payment requests
 * start the weixin H5 flow or an AliPayTask.
 */
package com.ld.sdk.charge;

import com.ld.sdk.charge.alipay.AliPayTask;
import com.ld.sdk.charge.listener.WebViewListener;

class ChargeWebListener implements WebViewListener {
    final ChargeActivityImpl activity;

    @Override
    public void wxPay(final String url, final String referer) {
        activity.startWeChatH5Pay(url, referer);
    }

    ChargeWebListener(ChargeActivityImpl activity) {
        this.activity = activity;
    }

    @Override
    public void aliPay(final String orderInfo) {
        new AliPayTask(activity.mActivity, orderInfo, new AliPayCallbackImpl(this)).execute();
    }

    @Override
    public void jumpUserCenter(final String orderInfo) {
        // Reports code 3 directly, with an empty order id if no order was created. It then clears
        // isPayCancel so finish() does not add a cancel report.
        PayApiImpl.getInstance().callBack(3, activity.chargeInfo.uid, (activity.mOrderBean == null) ? "" : activity.mOrderId, orderInfo, "支付取消", "");
        activity.isPayCancel = false;
        activity.mActivity.finish();
    }

    @Override
    public void payCancel() {
        activity.isPayCancel = true;
        activity.quitAll();
    }

    @Override
    public void payFail(final String errorMsg) {
        activity.isPayFail = true;
        activity.payFailDesc = errorMsg;
        activity.quitAll();
    }

    @Override
    public void paySuccess(final String orderInfo) {
        activity.mOrderInfo = orderInfo;
        activity.isPaySuccess = true;
        activity.quitAll();
    }
}
