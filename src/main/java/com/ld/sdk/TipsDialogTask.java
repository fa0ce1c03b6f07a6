/*
 * Builds an AdExitDialog on UserAccountMgr's current activity, stores it in sdkApi.mTipsDialog,
 * and reports the exit through the game's callback.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.ui.dlg.AdExitDialog;

/** Shows the exit dialog on the current game activity; exiting reports 0 to the game. */
class TipsDialogTask implements Runnable {
    final SdkApiImpl sdkApi;
    final ExitCallBack exitCallBack;

    TipsDialogTask(SdkApiImpl sdkApi, ExitCallBack exitCallBack) {
        this.sdkApi = sdkApi;
        this.exitCallBack = exitCallBack;
    }

    @Override
    public void run() {
        Activity activity = UserAccountMgr.getInstance().getActivity();
        // Without a usable activity the game is told to exit at once with code 0, the same result
        // the dialog gives.
        if (activity == null || activity.isFinishing()) {
            exitCallBack.onFinish(0, "退出游戏");
            return;
        }
        sdkApi.mTipsDialog = new AdExitDialog(activity);
        // Only the exit action reports; nothing in this task reports if the dialog is closed
        // another way.
        sdkApi.mTipsDialog.setExitListener(() -> exitCallBack.onFinish(0, "退出游戏"));
        sdkApi.mTipsDialog.show();
    }
}
