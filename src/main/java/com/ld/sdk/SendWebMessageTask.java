/*
 * Reuses the NewUserCenter window, and builds a new one only when there is none or it belongs to
 * another activity. It hides the ball and shows the window before any message is sent to the page.
 */
package com.ld.sdk;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.ld.sdk.account.ui.floatview.FlyingBall;

import org.json.JSONObject;

/**
 * Opens the user centre over the game activity, the float ball hidden meanwhile; non-empty data
 * (a page or parameter) goes to the page as WEBSDK.receiveMessage(data).
 */
class SendWebMessageTask implements Runnable {
    final UserAccountMgr mgr;
    final String data;

    SendWebMessageTask(UserAccountMgr mgr, String data) {
        this.mgr = mgr;
        this.data = data;
    }

    @Override
    public void run() {
        // With no activity, or one that is finishing, nothing is shown and data is dropped.
        if (mgr.activity == null || mgr.activity.isFinishing()) {
            return;
        }
        if (mgr.userCenter == null || mgr.userCenter.mActivity != mgr.activity) {
            WebView webView = mgr.getUserCenterWebView();
            // The shared web view must leave its old parent before the new window adds it.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            mgr.userCenter = new NewUserCenter(mgr.activity);
        }
        FlyingBall.getInstance().disappear();
        mgr.userCenter.show();
        if (data != null && !data.isEmpty()) {
            // JSONObject.quote wraps data in double quotes and escapes it, so data pay becomes
            // receiveMessage("pay") and embedded quotes cannot end the string.
            mgr.callWebSdkFunction("receiveMessage(" + JSONObject.quote(data) + ")");
        }
    }
}
