/*
 * Client for the hidden H5 pay view: SSL errors cancel the load, and each navigation goes to
 * startWXPay, which launches weixin pay links and lets the view load the rest.
 */
package com.ld.sdk.charge;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WxPayWebViewClient extends WebViewClient {
    final ChargeActivityImpl activity;

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return activity.startWXPay(url);
    }

    WxPayWebViewClient(ChargeActivityImpl activity) {
        super();
        this.activity = activity;
    }
}
