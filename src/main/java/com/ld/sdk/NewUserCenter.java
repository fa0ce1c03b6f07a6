/*
 * Full-screen dialog holding the shared web view. The constructor inflates the layout by name,
 * fixes the size from the display metrics at that moment, attaches the web view inline, and adds
 * keyboard and dismiss listeners. onStart applies the stored size each time the dialog is shown.
 */
package com.ld.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ld.sdk.common.util.KeyboardVisibilityListener;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * The user centre: the shared user-centre web view, full screen over the game activity. The page
 * hears the keyboard's height (keyboardPopup); closing it shows the float ball again.
 */
public class NewUserCenter extends Dialog {
    WebView mWebView;
    RelativeLayout tv_content;
    int mDialogWidth, mDialogHeight;
    Activity mActivity;

    public NewUserCenter(Activity activity) {
        super(activity, ResourceUtil.getIdentifier2(activity, "style", "ld_transparent_dialog"));
        mActivity = activity;
        View view = ResourceUtil.inflateLayout(activity, "ld_user_center_layout");
        tv_content = (RelativeLayout) ResourceUtil.findViewByName(activity, "tv_content", view);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The size is measured once, so a rotation after construction keeps the old size.
        mDialogWidth = dm.widthPixels;
        mDialogHeight = dm.heightPixels;
        setContentView(view);
        // Run inline rather than posted, so the web view is in place before the listeners are
        // added.
        new AttachWebViewRunnable(this).run();
        new KeyboardVisibilityListener(view).addListener(new KeyboardPopupListener(this));
        setOnDismissListener(new FloatBallDismissListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() != null) {
            // Applied on every start, so each show uses the stored size; the null check skips this
            // when there is no window.
            getWindow().setLayout(mDialogWidth, mDialogHeight);
        }
    }
}
