/*
 * Implemented by the pay screen; PayWebViewJs calls each method on the UI thread with the strings
 * the page passed.
 */
package com.ld.sdk.charge.listener;

/** What the pay page asks of the pay screen through PayWebViewJs. */
public interface WebViewListener {
    void wxPay(String url, String referer);

    void aliPay(String orderInfo);

    void jumpUserCenter(String orderInfo);

    void payCancel();

    void payFail(String errorMsg);

    void paySuccess(String orderInfo);
}
