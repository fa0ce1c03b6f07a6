/*
 * Builds the real-name dialog on UserAccountMgr's current activity, closable unless forced, and
 * stores the helper in sdkApi.mVerifyRealNameDialog.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.ui.dlg.VerifyIdCardDialogHelper;

/** Shows the real-name dialog on the game activity. */
class VerifyTask implements Runnable {
    final SdkApiImpl sdkApi;
    final VerifyIdCardListener listener;
    final boolean forced;

    VerifyTask(SdkApiImpl sdkApi, VerifyIdCardListener listener, boolean forced) {
        this.sdkApi = sdkApi;
        this.listener = listener;
        this.forced = forced;
    }

    @Override
    public void run() {
        // Unlike RealAuthTask, the activity comes from UserAccountMgr rather than
        // sdkApi.mActivity, and it is not checked for null here.
        sdkApi.mVerifyRealNameDialog = new VerifyIdCardDialogHelper(UserAccountMgr.getInstance().getActivity(), listener, forced);
    }
}
