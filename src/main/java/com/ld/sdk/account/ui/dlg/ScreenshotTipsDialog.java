/*
 * Shows a newly generated account's username and password as field hints in a dialog that cannot
 * be cancelled. When the storage permission is granted, it also saves an image of the layout. When
 * the permission is missing or the save fails, it tells the user to take a screenshot. Tapping the
 * bind-phone link can call registerBindPhoneReceiver, which hides the dialog until the bind-phone
 * broadcast arrives; the receiver then unregisters itself and shows the dialog again. The submit
 * button is handled by ScreenshotSubmitListener.
 */
package com.ld.sdk.account.ui.dlg;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.common.util.PermissionUtil;
import com.ld.sdk.common.util.ResourceUtil;
import com.ld.sdk.common.util.ScreenshotUtils;

/**
 * 自动生成密码用户截图通知对话框
 */
public class ScreenshotTipsDialog extends Dialog {
    /**
     * The Activity passed to the constructor. It is used to register the bind-phone receiver.
     */
    Context context;
    /**
     * The caller's listener, kept so other classes in the package can reach it.
     */
    View.OnClickListener clickListener;
    /**
     * A new receiver is created on each registerBindPhoneReceiver call, which replaces the
     * previous reference.
     */
    ScreenshotTipsDialog.BindPhoneReceiver bindPhoneReceiver;

    /**
     * Renders the view off-screen into a bitmap. UNSPECIFIED specs let it measure at its natural
     * size, and it is laid out at the origin before the drawing cache is read. The background is
     * set to transparent first, so the saved image carries no background, and put back after.
     */
    private Bitmap captureView(View view) {
        // Dropping any old cache forces the bitmap to be redrawn from the current content.
        view.destroyDrawingCache();
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        Drawable background = view.getBackground();
        view.setBackgroundColor(Color.TRANSPARENT);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache(true);
        view.setBackground(background);

        return bitmap;
    }

    final void registerBindPhoneReceiver() {
        // hide() rather than dismiss() keeps the dialog alive, so the receiver can bring it back
        // with show().
        hide();
        bindPhoneReceiver = new ScreenshotTipsDialog.BindPhoneReceiver(this);
        IntentFilter intendFilter = new IntentFilter();
        intendFilter.addAction("com.ld.sdk.bind.phone");
        // On API 34 and above, a receiver registered at runtime must declare whether it is
        // exported. NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.registerReceiver(bindPhoneReceiver, intendFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(bindPhoneReceiver, intendFilter);
        }
    }

    public ScreenshotTipsDialog(Activity context, String username, String password, View.OnClickListener bindClickListener, View.OnClickListener clickListener) {
        super(context, ResourceUtil.getIdentifier2(context, "style",
                "package_code_dialog_shadow"));
        this.clickListener = clickListener;
        this.context = context;
        View contentView = LayoutInflater.from(context)
                .inflate(
                        ResourceUtil.getIdentifier2(context, "layout", "ld_screenshot_tips_layout"),
                        null);
        EditText usernameEt = (EditText) ResourceUtil.findViewByName(context, "ld_user_name", contentView);
        EditText passwordEt = (EditText) ResourceUtil.findViewByName(context, "ld_password", contentView);
        Button submitBt = (Button) ResourceUtil.findViewByName(context, "ld_submit_btn", contentView);
        // The credentials go into the hints with labels in front, so the fields show them while
        // they are empty.
        usernameEt.setHint("账号：" + username);
        passwordEt.setHint("密码：" + password);

        TextView bindPhoneTv = (TextView) ResourceUtil.findViewByName(context, "bind_phone_text", contentView);
        // 设置下划线
        bindPhoneTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 设置抗锯齿
        bindPhoneTv.getPaint().setAntiAlias(true);
        bindPhoneTv.setOnClickListener(new BindPhoneClickListener(this, context, bindClickListener));
        TextView descTv = (TextView) ResourceUtil.findViewByName(context, "desc_text", contentView);
        // There are three outcomes. If the permission is granted and the save succeeds, the
        // layout's own description stays. If the save fails, or the permission is missing, the
        // description asks for a manual screenshot.
        if (PermissionUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The capture runs before setContentView, so the view has no parent yet and is
            // measured at its natural size.
            if (!ScreenshotUtils.saveScreenshot(context, username, captureView(contentView))) {
                descTv.setText("请截图保存账号及密码，并尽快修改密码");
            }
        } else {
            descTv.setText("请截图保存账号及密码，并尽快修改密码");
        }

        submitBt.setOnClickListener(new ScreenshotSubmitListener(this));

        setContentView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // cancel dialog关闭方式关闭-点击其他地方不进行取消对话框 - false,点击其他地方取消对话框 - true
        setCancelable(false);
        // 点击非对话框区域是否取消对话框
        setCanceledOnTouchOutside(false);
        // The dialog is visible as soon as the constructor returns.
        show();
    }

    /** The bind-phone page is done ("com.ld.sdk.bind.phone"): the tips show again. */
    static class BindPhoneReceiver extends BroadcastReceiver {
        final ScreenshotTipsDialog dialog;

        BindPhoneReceiver(ScreenshotTipsDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself on its first broadcast, so each bind-phone click
            // gets exactly one re-show.
            context.unregisterReceiver(this);
            dialog.show();
        }
    }
}
