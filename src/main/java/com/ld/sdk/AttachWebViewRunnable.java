/*
 * Places the account manager's user-center web view into the dialog's content layout and sizes it
 * to the dialog's width and height.
 */
package com.ld.sdk;

import android.graphics.Color;
import android.widget.RelativeLayout;

class AttachWebViewRunnable implements Runnable {
    final NewUserCenter center;

    AttachWebViewRunnable(NewUserCenter center) {
        this.center = center;
    }

    @Override
    public void run() {
        center.mWebView = UserAccountMgr.getInstance().getUserCenterWebView();
        center.tv_content.addView(center.mWebView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) center.mWebView.getLayoutParams();
        layoutParams.width = center.mDialogWidth;
        layoutParams.height = center.mDialogHeight;
        center.mWebView.setLayoutParams(layoutParams);
        // #00000000 is fully transparent ARGB, so whatever lies behind the web view shows through.
        center.mWebView.setBackgroundColor(Color.parseColor("#00000000"));
    }
}
