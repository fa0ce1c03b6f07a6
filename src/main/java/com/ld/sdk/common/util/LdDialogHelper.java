/*
 * Builds, shows and returns a LoadingDialog, so the caller keeps the handle it needs to dismiss it
 * later.
 */
package com.ld.sdk.common.util;

import android.app.Dialog;
import android.content.Context;

/** Shows the SDK's loading dialog (LoadingDialog) with a message; the caller dismisses it. */
public class LdDialogHelper {
    public static Dialog showProgress(Context context, String message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context, 0.6f);
        // A null or empty message leaves whatever text the dialog shows without setMessage.
        if (message != null && !message.isEmpty()) {
            dialog.setMessage(message);
        }
        dialog.setCancelable(cancelable);
        // One flag governs both the back key and taps outside the dialog.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        dialog.startAnimation();
        return dialog;
    }
}
