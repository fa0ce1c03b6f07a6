/*
 * Shows an agreement page in a WebView dialog and chooses the title and address from a click code.
 * Each loadAgreement call inflates a fresh layout, wires the back row and a LinkWebViewClient to
 * this dialog, loads the page and then shows the dialog. Touching outside the dialog does not
 * dismiss it.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.common.util.ResourceUtil;

/**
 * 用户协议，隐私政策，第三方协议
 */
public class AgreementDialog extends Dialog {
    public AgreementDialog(Activity context) {
        // The dialog style is looked up by resource name at runtime.
        super(context, ResourceUtil.getIdentifier2(context, "style", "package_code_dialog_shadow"));
    }

    public void loadAgreement(final int clickCode, String url) {
        final View agreementView = ResourceUtil.inflateLayout(getContext(), "ld_account_agreement");
        TextView tvTitle = (TextView) ResourceUtil.findViewByName(getContext(), "title_tv", agreementView);
        final LinearLayout llBack = agreementView.findViewById(ResourceUtil.getIdentifier2(getContext(), "id", "account_back"));
        llBack.setOnClickListener(new BackClickListener(this));
        final WebView agreementWebView = (WebView) ResourceUtil.findViewByName(getContext(), "account_content_agreement", agreementView);
        agreementWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // Pages may run JavaScript and may open windows without a user gesture.
        agreementWebView.getSettings().setJavaScriptEnabled(true);
        agreementWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        agreementWebView.setWebViewClient(new LinkWebViewClient(this));
        // Codes 33 and 35 load fixed pages and ignore url; only code 36 uses url. Any other code
        // leaves the title and the WebView untouched, but the dialog is still shown.
        switch (clickCode) {
            case 33:
                tvTitle.setText("星云用户服务协议");
                agreementWebView.loadUrl("https://res.vendor.example/html/xieYiSDK.html");
                break;
            case 35:
                tvTitle.setText("星云用户隐私政策");
                agreementWebView.loadUrl("https://www.vendor.example/html/yinsi.html");
                break;
            case 36:
                tvTitle.setText("第三方信息共享清单");
                agreementWebView.loadUrl(url);
                break;
            default:
                break;

        }
        setContentView(agreementView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(false);
        show();
    }

}
