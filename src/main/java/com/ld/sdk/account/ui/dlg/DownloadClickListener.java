/*
 * Looks for the game centre's launch intent and opens the app if it is installed; otherwise it
 * fetches version info and shows an install dialog.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.listener.RequestCallback;

/** "Download the LD app": opens the LD game centre if it is installed, else offers its download. */
class DownloadClickListener implements View.OnClickListener {
    final AdExitDialog dialog;

    DownloadClickListener(AdExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The context is read before the dismiss, because the later steps still need it.
        Context context = dialog.getContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.android.flysilkworm");
        dialog.dismiss();
        if (launch != null) {
            // NEW_TASK lets the launch work from the dialog's context, whether or not that context
            // is an Activity.
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        AccountApiImpl.getInstance().getLDQVersionInfo(new RequestCallback<LDQInfoResult>() {
            @Override
            public void callback(LDQInfoResult result) {
                // A null result shows nothing, so a failed lookup leaves the user with no dialog.
                if (result != null) {
                    new ApkInstallDialog(context).bindAppInfo(result);
                }
            }
        });
    }
}
