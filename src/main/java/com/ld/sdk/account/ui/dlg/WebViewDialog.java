/*
 * Hosts a given WebView full screen in a transparent dialog that cannot be cancelled. The
 * constructor inflates the layout, adds the WebView to its root frame and shows the dialog at
 * once; a null WebView dismisses the dialog instead. onCreate is triggered by that show and
 * stretches the window to the display's pixel size. Every dismissal also closes the login
 * activity.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.common.util.ResourceUtil;

public class WebViewDialog extends Dialog {
    @Override
    public void dismiss() {
        super.dismiss();
        UserAccountMgr.getInstance().closeLoginActivity();
    }

    public WebViewDialog(Context context, WebView webView, final boolean finishOnBack) {
        super(context, ResourceUtil.getIdentifier2(context,"style","ld_transparent_dialog"));
        // Must come before the content is set, because Android requires window features to be
        // requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater =  LayoutInflater.from(context);
        int layout_id = ResourceUtil.getIdentifier2(context,"layout","ld_msg_webview_layout");
        View view = inflater.inflate(layout_id, null);


        FrameLayout root_layout = (FrameLayout) ResourceUtil.findViewByName(context,"root_layout",view);
        if(webView!=null) {
            // The cleared background lets the page sit over the transparent dialog theme.
            webView.setBackgroundColor(Color.parseColor("#00000000"));
            root_layout.addView(webView);
            setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            show();

            // The key listener is attached after show, and finishOnBack is passed through for
            // handling the back key.
            setOnKeyListener(new WebViewKeyListener(this, finishOnBack));
        }else{
            dismiss();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = this.getContext().getResources();
        // Without a window there is nothing to size, so the default size stays; otherwise a 1080
        // by 2340 display gives a 1080 by 2340 pixel window.
        if (this.getWindow() == null) {
            return;
        }
        DisplayMetrics dm = resources.getDisplayMetrics();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        getWindow().setAttributes(lp);
    }
}
