/*
 * execute may be called on the UI thread: the blocking payV2 call runs on a new thread, and the
 * result is posted back through runOnUiThread, so callbacks may touch views. Each execute starts a
 * separate payment.
 */
package com.ld.sdk.charge.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.ld.sdk.charge.api.AliPayCallback;

import java.util.Map;

/**
 * Pays an Alipay order string through the Alipay SDK on a worker thread and reports on the UI
 * thread: resultStatus 9000 paid, 6001 cancelled, anything else failed with Alipay's memo.
 */
public class AliPayTask {
    private final Activity activity;
    private final String orderInfo;
    private final AliPayCallback callback;

    public AliPayTask(Activity activity, String orderInfo, AliPayCallback callback) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

    public void execute() {
        new Thread(() -> {
            // payV2 blocks until Alipay returns; true asks it to show its loading indicator.
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            String status = result.get("resultStatus"), memo = result.get("memo");
            activity.runOnUiThread(() -> {
                if ("9000".equals(status)) {
                    callback.onResult(result.get("result"));
                } else if ("6001".equals(status)) {
                    callback.onCancel();
                } else {
                    // An empty or missing memo falls back to a fixed failure text.
                    callback.onFail(memo == null || memo.isEmpty() ? "支付失败" : memo);
                }
            });
        }).start();
    }
}
