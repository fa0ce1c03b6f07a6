/*
 * Builds the real-name dialog on sdkApi.mActivity and stores the helper in
 * sdkApi.mVerifyRealNameDialog, replacing any earlier one held there.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.ui.dlg.VerifyIdCardDialogHelper;

/** The real-name dialog after login: realAuth 2 makes it forced (no close), 1 optional. */
class RealAuthTask implements Runnable {
    final SdkApiImpl sdkApi;
    final VerifyIdCardListener listener;
    final int realAuth;

    RealAuthTask(SdkApiImpl sdkApi, VerifyIdCardListener listener, int realAuth) {
        this.sdkApi = sdkApi;
        this.listener = listener;
        this.realAuth = realAuth;
    }

    @Override
    public void run() {
        // Any realAuth other than 2, including 0, gives a dialog that can be closed.
        sdkApi.mVerifyRealNameDialog = new VerifyIdCardDialogHelper(sdkApi.mActivity, listener, realAuth == 2);
    }
}
