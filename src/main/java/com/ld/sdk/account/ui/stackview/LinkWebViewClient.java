/*
 * Keeps every link inside the WebView: shouldOverrideUrlLoading loads the URL into the same view
 * and returns true, and onPageFinished does nothing.
 */
package com.ld.sdk.account.ui.stackview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LinkWebViewClient extends WebViewClient {
	final AgreementDialog dialog;

	LinkWebViewClient(AgreementDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	}
}
