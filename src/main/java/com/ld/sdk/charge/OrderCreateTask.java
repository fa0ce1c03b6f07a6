/*
 * Creates the server order for the current ChargeInfo off the main thread while a progress dialog
 * is shown. Back on the main thread, the reply decides the path: a valid order with state 0 loads
 * the pay page. Anything else records a failure and finishes the activity, so
 * ChargeActivityImpl.finish reports it.
 */
package com.ld.sdk.charge;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;

import com.ld.sdk.charge.api.OrderApi;
import com.ld.sdk.common.util.LdDialogHelper;

@SuppressLint({"StaticFieldLeak"})
class OrderCreateTask extends AsyncTask {
    final ChargeActivityImpl chargeActivity;
    Dialog loadingDialog;

    protected String requestOrder(Integer... params) {
        // Null means no request was made, and handleOrderResult treats that like a network
        // failure.
        if (chargeActivity.chargeInfo == null) {
            return null;
        }
        return OrderApi.getInstance().createOrder(chargeActivity.chargeInfo);
    }

    protected void handleOrderResult(String res) {
        // Dismissal is skipped once the activity is finishing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (!chargeActivity.mActivity.isFinishing()) {
                loadingDialog.dismiss();
            }
        }
        if (res == null || "".equals(res)) {
            chargeActivity.payFailDesc = "网络连接失败，请检查网络设置";
            chargeActivity.isPayFail = true;
            chargeActivity.mActivity.finish();
            return;
        }
        chargeActivity.mOrderBean = OrderApi.getInstance().parseOrder(res);
        // Needs a parsed reply, a data part and code 200. Otherwise the reply's msg becomes the
        // description, or a fixed server-error text when parsing failed.
        if (chargeActivity.mOrderBean != null && chargeActivity.mOrderBean.dataBean != null && chargeActivity.mOrderBean.code == 200) {
            if (chargeActivity.mOrderBean.dataBean.state == 0) {
                chargeActivity.mOrderId = chargeActivity.mOrderBean.dataBean.orderId;
                chargeActivity.loadWebView(chargeActivity.mOrderBean.dataBean.url);
                return;
            }
            // Only state -4 changes payFailCode; -3 and -2 keep code 1, and any other nonzero
            // state keeps the previous description.
            if (chargeActivity.mOrderBean.dataBean.state == -4) {
                chargeActivity.payFailCode = -4;
                chargeActivity.payFailDesc = "请先完成实名认证后再充值";
            } else if (chargeActivity.mOrderBean.dataBean.state == -3) {
                chargeActivity.payFailDesc = "响应国家 \"青少年防沉迷\" 政策号召，对未成年人充值行为进行限制，您当前订单额度已超过限制！";
            } else if (chargeActivity.mOrderBean.dataBean.state == -2) {
                chargeActivity.payFailDesc = "创建订单失败";
            }
        } else {
            chargeActivity.payFailDesc = (chargeActivity.mOrderBean == null) ? "服务器订单错误！" : chargeActivity.mOrderBean.msg;
        }
        chargeActivity.isPayFail = true;
        chargeActivity.mActivity.finish();
    }

    OrderCreateTask(ChargeActivityImpl chargeActivity) {
        super();
        this.chargeActivity = chargeActivity;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        return requestOrder((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleOrderResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        loadingDialog = LdDialogHelper.showProgress(chargeActivity.mActivity, "正在获取订单", false);
        super.onPreExecute();
    }
}
