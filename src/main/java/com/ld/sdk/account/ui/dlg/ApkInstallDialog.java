/*
 * Shows a prompt to download and install a required app, built from an LDQInfoResult. bindAppInfo
 * must run first: it sets the context field, inflates and fills the layout, registers a package
 * broadcast receiver and shows the dialog. The install button starts a download through
 * DownloadMgr, and ApkDownloadListener feeds progress back. When the download completes, the
 * listener calls onInstallComplete to launch the installer. dismiss clears the download task and
 * unregisters the receiver.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.DownloadMgr;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.ui.accountview.weight.LineTextProgressView;
import com.ld.sdk.common.util.AppUtils;
import com.ld.sdk.common.util.EventReporter;
import com.ld.sdk.common.util.ResourceUtil;
import com.squareup.picasso.Picasso;

/**
 * 应用下载弹框
 */

public class ApkInstallDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Button installButton;
    private View progressLayout;
    private String downloadUrl;
    /**
     * Set by ApkDownloadListener when a download finishes, and reused to install again without a
     * new download.
     */
    String apkPath;
    private PackageReceiver installReceiver;
    LineTextProgressView progressView;
    public ApkInstallDialog(Context context) {
        super(context, ResourceUtil.getIdentifier2(context,"style","kkk_gift_dialog"));
    }

    public void bindAppInfo(LDQInfoResult result){
        // The context field stays null until this point, so startDownload and onClick rely on this
        // method having run.
        context = getContext();
        downloadUrl = result.download_url;
        EventReporter.report(80012, "display");
        View root = ResourceUtil.inflateLayout(context, "ld_dialog_install_apk_layout");

        View back = ResourceUtil.findViewByName(context, "ld_dialog_back", root);
        back.setOnClickListener(this);

        TextView title = ((TextView)ResourceUtil.findViewByName(context,"title_tv",root));
        title.setText("安装"+result.app_name);

        TextView appName = ((TextView)ResourceUtil.findViewByName(context,"app_name",root));
        appName.setText(result.app_name);

        TextView appDesc = ((TextView)ResourceUtil.findViewByName(context,"app_desc",root));
        appDesc.setText(result.app_desc);

        ImageView appIcon = (ImageView)ResourceUtil.findViewByName(context,"icon_img",root);
        Picasso.with(context).load(result.app_icon).into(appIcon);

        installButton = ((Button)ResourceUtil.findViewByName(context, "install_apk_btn", root));
        installButton.setOnClickListener(this);

        TextView appInstallDesc = (TextView)ResourceUtil.findViewByName(context,"install_apk_desc",root);
        progressView =((LineTextProgressView) ResourceUtil.findViewByName(context, "progressbar", root));
        progressLayout = ResourceUtil.findViewByName(context, "download_apk_progress_layout", root);
        appInstallDesc.setText("需安装“"+result.app_name+"”才可使用该功能");

        // Registered before the dialog is shown and undone in dismiss, which first checks that
        // both the context and the receiver are set.
        registerPackageReceiver();
        setContentView(root);
        show();
    }

    private void startDownload() {
        // The button is made invisible during the download, so it takes no further taps that would
        // start a second download.
        installButton.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        DownloadMgr.getInstance().onDownload(context,downloadUrl, new ApkDownloadListener(this));
    }

    void onInstallComplete(String apkPath) {
        installButton.setVisibility(View.VISIBLE);
        // The tag marks a finished download; onClick checks it to install from apkPath instead of
        // downloading again.
        installButton.setTag("download_complete");
        progressLayout.setVisibility(View.INVISIBLE);
        AppUtils.installApk(getContext(), apkPath);
    }
    private void registerPackageReceiver(){
        installReceiver = new PackageReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
        // them.
        intentFilter.addDataScheme("package");
        // From API 34 the three-argument registerReceiver with an explicit export flag is used;
        // older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            //这里指定了RECEIVER_EXPORTED
            context.registerReceiver(installReceiver,intentFilter,Context.RECEIVER_EXPORTED);
        }else {
            context.registerReceiver(installReceiver,intentFilter);
        }
    }
    @Override
    public void dismiss() {
        DownloadMgr.getInstance().clearTask();
        if(context!=null&&installReceiver!=null) {
            context.unregisterReceiver(installReceiver);
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by name at click time and compared with the id of the clicked
        // view.
        if(v.getId() == ResourceUtil.getIdentifier2(context,"id","ld_dialog_back")){
            DownloadMgr.getInstance().clearTask();
            dismiss();
        }else if(v.getId()  ==  ResourceUtil.getIdentifier2(context,"id","install_apk_btn")){
            // getTag is checked for null first; a button without a tag starts a fresh download.
            if (installButton.getTag() != null && installButton.getTag().equals("download_complete")) {
                onInstallComplete(apkPath);
                EventReporter.report(80020, "click");
            } else {
                startDownload();
            }
        }
    }
}
