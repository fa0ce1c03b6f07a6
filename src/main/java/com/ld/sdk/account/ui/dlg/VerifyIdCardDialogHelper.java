/*
 * Builds and shows the real-name verification dialog in the constructor. If the activity is null
 * or finishing, nothing is built: dialog stays null, dismissDialog does nothing and
 * isDialogShowing returns false. Any other SDK dialog is closed first. A single TextWatcher tracks
 * both input fields. The submit listener sends the request, and its VerifyIdCardCallback sets
 * verified and dismisses the dialog. The dismiss listener receives the same VerifyIdCardListener
 * as the submit path.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;
import com.ld.sdk.common.util.ResourceUtil;

public class VerifyIdCardDialogHelper {
    /**
     * Set to true by VerifyIdCardCallback for codes 1, 2 and 4, before the dialog is dismissed.
     */
    boolean verified;
    private Dialog dialog;
    /**
     * When true, the close icon is hidden, so the dialog can only be closed through a verification
     * result.
     */
    private boolean forced;

    public boolean isForced() {
        return forced;
    }
    /**
     * @param activity
     * @param verifyCallback 实名认证的回调
     * @param forced 是否是强制实名认证，强制时不显示关闭按钮
     */
    public VerifyIdCardDialogHelper(Activity activity, VerifyIdCardListener verifyCallback, boolean forced) {
        // This guard avoids showing a dialog on a null or finishing activity.
        if (activity != null && !activity.isFinishing()) {
            this.forced = forced;
            // 在此之前关闭其他对话框
            LdSdkManger.getInstance().closeDialog();
            View view = LayoutInflater.from(activity).inflate(
                    ResourceUtil.getIdentifier2(activity, "layout", "ld_login_verify_id_card"), null);
            MyEditText mNameEt = (MyEditText) ResourceUtil.findViewByName(activity,
                    "ld_login_account_verify_name", view);
            MyEditText mIdCardEt = (MyEditText) ResourceUtil.findViewByName(activity,
                        "ld_login_account_verify_id_card", view);
            Button btnFinish = (Button) ResourceUtil.findViewByName(activity, "ld_login_account_verify_submit", view);
            // One watcher is shared by both fields, so it can react to edits in either one.
            VerifyIdCardTextWatcher watcher = new VerifyIdCardTextWatcher(this, btnFinish, mNameEt, mIdCardEt);
            mNameEt.setTextWatcherListener(watcher);
            mIdCardEt.setTextWatcherListener(watcher);
            btnFinish.setOnClickListener(new VerifyIdCardSubmitListener(this, mNameEt, mIdCardEt, btnFinish, verifyCallback, activity));

            dialog = new Dialog(activity, ResourceUtil.getIdentifier2(activity, "style", "package_code_dialog_shadow"));
            dialog.setCanceledOnTouchOutside(false);
            // Neither the back key nor an outside touch closes the dialog.
            dialog.setCancelable(false);
            dialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView close = (ImageView) ResourceUtil.findViewByName(activity, "close_dialog_img", view);
            if(forced) {
                close.setVisibility(View.GONE);
            } else {
                close.setVisibility(View.VISIBLE);
            }
            close.setOnClickListener(new VerifyCloseClickListener(this));
            // This listener runs on every dismiss: from the close icon, from a verification result
            // or from dismissDialog.
            dialog.setOnDismissListener(new VerifyDismissListener(this, verifyCallback));
            dialog.show();
        }
    }

    public void dismissDialog() {
        // Null-safe, since the dialog is null when the constructor skipped building it.
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

}
