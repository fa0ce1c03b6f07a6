/*
 * Receives download events for an ApkInstallDialog. A non-null finished path is stored on the
 * dialog and passed to its install step, while a null path shows an error toast. In both cases the
 * dialog is dismissed afterwards.
 */
package com.ld.sdk.account.ui.dlg;

import com.ld.sdk.account.api.UpdateDownloadListener;
import com.ld.sdk.common.util.LdToastUitl;

class ApkDownloadListener implements UpdateDownloadListener {
    final ApkInstallDialog dialog;

    ApkDownloadListener(ApkInstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void complete(String path) {
        if(path!=null){
            dialog.apkPath = path;
            dialog.onInstallComplete(dialog.apkPath);
        }else{
            LdToastUitl.ToastMessage(dialog.getContext(),"安装出错");
        }
        dialog.dismiss();
    }

    @Override
    public void error() {

    }

    @Override
    public void progress(int total, long progress, long available) {
        dialog.progressView.setCurrentNum(total);
    }
}
