/*
 * A generic dialog with a title, description, confirm button, cancel button and close icon, built
 * from "ld_base_dialog_layout" and shown from the constructor. Subclasses configure it after
 * super(...) returns by calling setButtonTexts, setDescText, centerDescText or setConfirmListener.
 * The views exist by then, but the dialog is already on screen. Close and cancel share one default
 * listener, confirm has another, and onCancelClick and onConfirmClick are empty hooks. Dismissing
 * closes the login activity, and onCreate sets the window width from the screen size.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.charge.util.ScreenFitUtils;
import com.ld.sdk.common.util.AppUtils;
import com.ld.sdk.common.util.ResourceUtil;

public class BaseTipsDialog extends Dialog {
    private TextView titleText;
    public TextView descText;
    private ImageView closeImage;
    /**
     * Field initializers run before the constructor body, so both listeners are non-null by the
     * time initViews attaches them.
     */
    private View.OnClickListener closeClickListener = new BaseDialogCloseListener(this);
    private View.OnClickListener confirmClickListener = new BaseDialogConfirmListener(this);

    /**
     * Empty by default so that subclasses can override it.
     */
    public void onCancelClick() {

    }

    public void hideCloseImage() {
        closeImage.setVisibility(View.GONE);
    }

    private Button confirmButton;
    private Button cancelButton;
    public void onConfirmClick() {

    }

    private void initViews(Context context) {
        View view = ResourceUtil.inflateLayout(context, "ld_base_dialog_layout");
        titleText = (TextView) ResourceUtil.findViewByName(context, "dialog_title_tv", view);
        descText = (TextView) ResourceUtil.findViewByName(context, "dialog_desc_tv", view);
        closeImage = (ImageView) ResourceUtil.findViewByName(context, "dialog_close_img", view);
        confirmButton = (Button) ResourceUtil.findViewByName(context, "dialog_confirm_button", view);
        cancelButton = (Button) ResourceUtil.findViewByName(context, "dialog_cancel_button", view);
        closeImage.setOnClickListener(closeClickListener);
        // The close icon and the cancel button share one listener, so they behave the same way.
        cancelButton.setOnClickListener(closeClickListener);
        confirmButton.setOnClickListener(confirmClickListener);

        styleButton(cancelButton);
        styleButton(confirmButton);
        setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // show() triggers onCreate, so the window width is applied before any subclass setup runs.
        show();
    }

    /**
     * This replaces the default confirm listener, so BaseDialogConfirmListener no longer runs for
     * that button.
     */
    public void setConfirmListener(View.OnClickListener clickListener) {
        confirmButton.setOnClickListener(clickListener);
    }

    private void styleButton(Button button) {
        // Drawing the text with a thin stroke on top of the fill makes the button text look bold.
        button.getPaint().setStyle(Paint.Style.FILL_AND_STROKE); // 设置为加描边，效果为文字加粗
        button.getPaint().setStrokeWidth(0.15f); // 设置画笔宽度，描边度
        button.getPaint().setAntiAlias(true);   // 抗锯齿。
    }

    public void setDescText(String text) {
        descText.setText(text);
    }

    /**
     * The first argument sets the dialog title. An empty or null cancelText hides the cancel
     * button, and nothing here makes it visible again.
     */
    public void setButtonTexts(String title, String confirmText, String cancelText) {
        titleText.setText(title);
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
        if(AppUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
        }
    }


    public BaseTipsDialog(Context context) {
        super(context, ResourceUtil.getIdentifier2(context, "style",
                "package_code_dialog_shadow"));
        initViews(context);
    }

    public void centerDescText() {
        descText.setGravity(Gravity.CENTER);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserAccountMgr.getInstance().closeLoginActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getContext().getResources();

        if(getWindow() != null) {
            DisplayMetrics dm = resources.getDisplayMetrics();
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // There are four cases, using a 1080 px wide screen as the example. File present and
            // large screen: 27.5%, which gives 297. File present and normal screen: 65%, which
            // gives 702. No file and large screen: 0. No file and normal screen: 74%, which gives
            // 799.
            int width = 0;
            if(ScreenFitUtils.isFileExists()) {
                if(AppUtils.isLargeScreen(getContext())) {
                    width = (int)(dm.widthPixels * 0.275);
                } else {
                    width = (int)(dm.widthPixels * 0.65);
                }
            } else {
                if(AppUtils.isLargeScreen(getContext())) {
                    width = 0;
                } else {
                    width = (int)(dm.widthPixels * 0.74);
                }
            }
            // Zero leaves the window width from the theme unchanged.
            if(width != 0) {
                attributes.width = width;
                getWindow().setAttributes(attributes);
            }
        }

    }
}
