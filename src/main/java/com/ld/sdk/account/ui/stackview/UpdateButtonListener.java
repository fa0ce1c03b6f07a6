/*
 * Chooses the download button's action from its current label, which UpdateDownloadCallback
 * rewrites: install, start or retry the download, or open the support page.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.DownloadMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.common.util.AppUtils;

class UpdateButtonListener implements View.OnClickListener {
    final Activity activity;
    final AppUpdateView updateView;
    final InitResult initResult;

    UpdateButtonListener(AppUpdateView updateView, Activity activity, InitResult initResult) {
        this.updateView = updateView;
        this.activity = activity;
        this.initResult = initResult;
    }

    @Override
    public void onClick(View view) {
        String buttonText = updateView.downloadButton.getText().toString();
        if (buttonText.equals("安装")) {
            // Installs from apkPath, which complete() stores only when it receives a non-null
            // path.
            AppUtils.installApk(updateView.context, updateView.apkPath);
        } else {
            // Any label containing the update word, including the retry label shown after an
            // error, restarts the download, hides the buttons and shows the progress area.
            if (buttonText.contains("更新")) {
                updateView.downloadButton.setText("更新");
                DownloadMgr.getInstance().onDownload(activity, initResult.appDownloadUrl, updateView.downloadListener);
                updateView.buttonLayout.setVisibility(View.INVISIBLE);
                updateView.progressLayout.setVisibility(View.VISIBLE);
                updateView.titleText.setText("更新中，请稍后");
                return;
            }

            if (buttonText.contains("联系客服")) {
                // Reads the init result again; without a feedback URL, a fixed support page opens
                // instead.
                InitResult initResult = AccountApiImpl.getInstance().getInitResult();
                if (initResult != null && initResult.feedbackUrl != null) {
                    AppUtils.openWebPage(updateView.context, "2", initResult.feedbackUrl);
                } else {
                    AppUtils.openWebPage(updateView.context, "2", "https://www.support.example/");
                }
            }
        }

    }
}
