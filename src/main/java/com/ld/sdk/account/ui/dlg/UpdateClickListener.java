/*
 * Chooses the package to launch from the dialog's gameCenterInstalled flag, launches it if it can,
 * and always closes the notice.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/** 更新: opens the LD game centre (or the LD store app) to update, then closes the notice. */
class UpdateClickListener implements View.OnClickListener {
    final UpdateTipsDialog dialog;
    final Context context;

    UpdateClickListener(UpdateTipsDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        String pkg = dialog.gameCenterInstalled ? "com.android.flysilkworm" : "com.ld.phonestore";
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // A null launch intent means that app is not installed; nothing opens, but the notice
        // still closes below.
        if (launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        dialog.dismiss();
    }
}
