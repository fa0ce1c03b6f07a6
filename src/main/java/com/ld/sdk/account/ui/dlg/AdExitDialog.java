/*
 * Builds the exit dialog from the "ld_dialog_tips" layout and wires its close, exit and download
 * buttons to listener objects that hold this dialog. The constructor picks one of two looks: the
 * QR/ad area with a gift-data request, or a plain exit hint. Dismissing the dialog also closes the
 * login activity. The back key is swallowed, so only the buttons can close it.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.charge.util.ScreenFitUtils;
import com.ld.sdk.common.util.DialogLayoutUtils;
import com.ld.sdk.common.util.ResourceUtil;

public class AdExitDialog extends Dialog {

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Stays null until setAdListener is called.
     */
    AdListener adListener;

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    ExitListener exitListener;

    DownloadListener downloadListener;

    /**
     * When hide is true, the title becomes INVISIBLE (it keeps its space), the layout is GONE and
     * the hint is shown. When hide is false, the title and layout are shown and the hint is GONE.
     */
    final void setViewsVisibility(View title, View hintView, View layoutView, boolean hide) {
        title.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        layoutView.setVisibility(hide ? View.GONE : View.VISIBLE);
        hintView.setVisibility(hide ? View.VISIBLE : View.GONE);
    }

    public AdExitDialog(Context context) {
        // The style, layout and view ids are all resolved by name at runtime through ResourceUtil
        // rather than through compiled resource ids.
        super(context, ResourceUtil.getIdentifier2(context, "style", "KKKDialog"));
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context)
                .inflate(
                        ResourceUtil.getIdentifier2(context, "layout", "ld_dialog_tips"),
                        null);
        setContentView(contentView);
        LinearLayout dialogContentLayout = (LinearLayout) ResourceUtil.findViewByName(context, "dialog_content_layout", contentView);

        DialogLayoutUtils.fitContentLayout(context, dialogContentLayout);
        // This goes through the dialog's own findViewById, which only finds the view because
        // setContentView has already run.
        ImageView close = (ImageView) findViewById(ResourceUtil.getIdentifier2(context, "id", "kkk_dialog_close"));

        ImageView imageView = (ImageView) contentView.findViewById(ResourceUtil.getIdentifier2(context, "id", "image_ad"));
        Button btnDownload = (Button) contentView.findViewById(ResourceUtil.getIdentifier2(context, "id", "download_app"));
        Button btnExit = (Button) contentView.findViewById(ResourceUtil.getIdentifier2(context, "id", "exit"));
        View hintView = ResourceUtil.findViewByName(context, "exit_hint", contentView);
        View layoutView = ResourceUtil.findViewByName(context, "qrcode_layout", contentView);
        TextView titleView = (TextView) ResourceUtil.findViewByName(context, "title_tv", contentView);
        InitResult result = AccountApiImpl.getInstance().getInitResult();
        // The ad path needs all three: the file check passes, the init result exists, and
        // ldStoreGameId is nonzero. For example, an init result with ldStoreGameId 0 falls to the
        // else branch and shows only the hint.
        if (ScreenFitUtils.isFileExists() && result != null && result.ldStoreGameId != 0) {
            setViewsVisibility(titleView, hintView, layoutView, false);
            // The views are handed to the callback so it can fill the image and adjust visibility
            // after the request returns, which is after the constructor has finished.
            AccountApiImpl.getInstance().getGiftData(new GiftDataCallback(this, imageView, titleView, hintView, layoutView));
        } else {
            setViewsVisibility(titleView, hintView, layoutView, true);
        }

        close.setOnClickListener(new CloseClickListener(this));
        btnExit.setOnClickListener(new ExitClickListener(this));
        btnDownload.setOnClickListener(new DownloadClickListener(this));
    }

    @Override
    public void dismiss() {
        // Every dismiss path, including the ones the button listeners take, also closes the login
        // activity.
        super.dismiss();
        UserAccountMgr.getInstance().closeLoginActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consuming the back key keeps the dialog open; all other keys fall through to the
            // default handling.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
