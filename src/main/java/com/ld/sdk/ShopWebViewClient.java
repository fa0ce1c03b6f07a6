/*
 * Keeps every URL the page navigates to inside the same web view by loading it there and returning
 * true. Page-finish events do nothing.
 */
package com.ld.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ShopWebViewClient extends WebViewClient {

    final UserAccountMgr mgr;

    ShopWebViewClient(UserAccountMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
