/*
 * Closes the install dialog on any broadcast it is registered for; the intent's package is not
 * read.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** An app was installed or replaced: the install dialog has done its work. */
class PackageReceiver extends BroadcastReceiver {
    final ApkInstallDialog dialog;

    PackageReceiver(ApkInstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        dialog.dismiss();
    }
}
