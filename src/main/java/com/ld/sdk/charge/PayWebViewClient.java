/*
 * Keeps the pay page's own navigation inside its WebView and sends every other link to the system.
 */
package com.ld.sdk.charge;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PayWebViewClient extends WebViewClient {
    final ChargeActivityImpl activity;

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Same-host http or https links reload in this view. Anything else, such as a custom app
        // scheme, goes to an ACTION_VIEW intent, and a failure to start it is only logged. Because
        // this always returns true, the view never loads a URL on its own.
        if (isPayPage(url)) {
            view.loadUrl(url);
        } else {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.mActivity.startActivity(intent);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private boolean isPayPage(String url) {
        if (url == null) {
            return false;
        }
        final Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();
        final String host = uri.getHost();
        // The host comparison ignores case; a null host, as in many custom schemes, counts as
        // external.
        return host != null && host.equalsIgnoreCase(activity.mPayHost)
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }

    PayWebViewClient(ChargeActivityImpl activity) {
        super();
        this.activity = activity;
    }
}
