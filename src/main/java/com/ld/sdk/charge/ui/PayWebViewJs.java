/*
 * Built with the activity, the order text and a listener. The WebView calls the annotated methods
 * on its own background thread, so each report is posted to the UI thread before the listener
 * runs. Choosing WeChat or Alipay also records that choice as the last pay type.
 */
package com.ld.sdk.charge.ui;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.ld.sdk.charge.listener.WebViewListener;
import com.ld.sdk.charge.util.PaySPUtils;

/**
 * The pay page's JS bridge "AndroidSdk": the page reads the order (getPayInfo) and reports what
 * the user chose; every report runs on the UI thread.
 */
public class PayWebViewJs {
    private final Activity activity;
    private final String payInfo;
    private final WebViewListener listener;

    public PayWebViewJs(Activity activity, String payInfo, WebViewListener listener) {
        this.activity = activity;
        this.payInfo = payInfo;
        this.listener = listener;
    }

    @JavascriptInterface
    public String getPayInfo() {
        // Hands the page the order text given at construction, unchanged.
        return payInfo;
    }

    @JavascriptInterface
    public void wxPay(String url, String referer) {
        // Records WeChat (1) as the last pay type on the calling thread, before the listener runs.
        PaySPUtils.setData(activity, 1);
        activity.runOnUiThread(() -> listener.wxPay(url, referer));
    }

    @JavascriptInterface
    public void aliPay(String orderInfo) {
        // Records Alipay (2) the same way.
        PaySPUtils.setData(activity, 2);
        activity.runOnUiThread(() -> listener.aliPay(orderInfo));
    }

    @JavascriptInterface
    public void paySuccess(String orderInfo) {
        activity.runOnUiThread(() -> listener.paySuccess(orderInfo));
    }

    @JavascriptInterface
    public void payFail(String msg) {
        activity.runOnUiThread(() -> listener.payFail(msg));
    }

    @JavascriptInterface
    public void payCancel() {
        activity.runOnUiThread(listener::payCancel);
    }

    @JavascriptInterface
    public void jumpUserCenter(String orderInfo) {
        activity.runOnUiThread(() -> listener.jumpUserCenter(orderInfo));
    }
}
