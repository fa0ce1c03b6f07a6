/*
 * Receives download events for AppUpdateView and rewrites its title, progress text and button
 * label; UpdateButtonListener reads that label to pick the next action.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;
import android.widget.TextView;

import com.ld.sdk.account.api.UpdateDownloadListener;
import com.ld.sdk.common.util.AppUtils;
import com.ld.sdk.common.util.LdToastUitl;

class UpdateDownloadCallback implements UpdateDownloadListener {
    final AppUpdateView updateView;

    UpdateDownloadCallback(AppUpdateView updateView) {
        this.updateView = updateView;
    }

    @Override
    public void complete(String path) {
        updateView.buttonLayout.setVisibility(View.VISIBLE);
        updateView.progressLayout.setVisibility(View.GONE);
        updateView.downloadButton.setText("安装");
        updateView.titleText.setText("下载完成，等待安装");
        // The install label is set even when the path is null; in that case only an error toast
        // follows.
        if (path != null) {
            updateView.apkPath = path;
            AppUtils.installApk(updateView.context, updateView.apkPath);
        } else {
            LdToastUitl.ToastMessage(updateView.context, "安装出错");
        }

    }

    @Override
    public void error() {
        updateView.failCount++;
        updateView.buttonLayout.setVisibility(View.VISIBLE);
        TextView label;
        String text;
        // The first four failures show a retry label, which still contains the update word and so
        // restarts the download; from the fifth failure on, the button switches to contacting
        // support.
        if (updateView.failCount <= 4) {
            label = updateView.progressText;
            text = "下载出错";
            label.setText(text);
            label = updateView.downloadButton;
            text = "重新更新";
        } else {
            label = updateView.progressText;
            text = "更新失败，请联系客服";
            label.setText(text);
            label = updateView.downloadButton;
            text = "联系客服";
        }

        // label now points at the download button, so this sets the button's text.
        label.setText(text);
    }

    @Override
    public void progress(int percent, long downloaded, long total) {
        updateView.progressBar.setCurrentNum(percent);
        if (AppUtils.isEmpty(updateView.sizeText)) {
            // Computed once, while the size text is still empty, using the same whole-megabyte
            // truncation as the progress line.
            updateView.sizeText = total / 1024L / 1024L + "M";
            TextView descText = updateView.descText;
            StringBuilder descBuilder = new StringBuilder();
            descBuilder.append("下载文件大小");
            descBuilder.append(updateView.sizeText);
            descText.setText(descBuilder.toString());
        }

        TextView progressText = updateView.progressText;
        StringBuilder progressBuilder = new StringBuilder();
        progressBuilder.append("更新包下载中...（");
        // Sizes are whole megabytes by integer division; for example, 10,000,000 bytes downloaded
        // of 52,428,800 reads 9MB/50MB.
        progressBuilder.append(downloaded / 1024L / 1024L);
        progressBuilder.append("MB/");
        progressBuilder.append(total / 1024L / 1024L);
        progressBuilder.append("MB)");
        progressText.setText(progressBuilder.toString());
    }
}
