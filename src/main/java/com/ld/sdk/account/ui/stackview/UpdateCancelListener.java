/*
 * Handles the update page's second button. It first clears the download task, then reads the init
 * result to choose between exiting and going on to login.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.DownloadMgr;
import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.common.tools.pref.UserPreference;

/**
 * The update page's second button. A forced update (isUpdate 1) leaves the game (the game hears
 * 3, exit); otherwise this version is not offered again (appCancelUpdateCode) and login goes on.
 */
class UpdateCancelListener implements View.OnClickListener {
    final AppUpdateView view;
    final Activity activity;
    final View.OnClickListener listener;

    UpdateCancelListener(AppUpdateView view, Activity activity, View.OnClickListener listener) {
        this.view = view;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // This runs before the branch, so any download is dropped on both paths.
        DownloadMgr.getInstance().clearTask();
        InitResult result = AccountApiImpl.getInstance().getInitResult();
        // A null init result counts as an optional update: nothing is saved and login continues.
        if (result != null && result.isUpdate == 1) {
            UserAccountMgr.getInstance().notifyLoginResult(3, "退出游戏", null);
            activity.finish();
            return;
        }
        if (result != null) {
            UserPreference.getUserPreference().setPrefInt(activity, "appCancelUpdateCode", result.appCode);
        }
        // A throwaway view carries the tag as a command, so the shared listener continues to login
        // just as if a page button had been tapped.
        View command = new View(activity);
        command.setTag(LoginActivityImpl.OPERATE_IS_AUTO_LOGIN);
        command.setOnClickListener(listener);
        command.performClick();
    }
}
