/*
 * A clickable span for one agreement name inside the consent text. When tapped, it opens linkValue
 * through jumpPage on the owning dialog's activity. The page code is 33 for the user agreement, 35
 * for the privacy agreement and 36 for the third-party sharing list.
 */
package com.ld.sdk.account.ui.dlg;

import android.text.style.ClickableSpan;
import android.view.View;

import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.utils.Utils;

class AgreementClickSpan extends ClickableSpan {
    final String linkType;
    final String linkValue;
    final AgreementEmpowerDialog dialog;
    AgreementClickSpan(AgreementEmpowerDialog dialog, String type, String linkValue) {
        this.dialog = dialog;
        this.linkType = type;
        this.linkValue = linkValue;
    }
    @Override
    public void onClick(View widget) {
        // Taps that arrive in quick succession are ignored.
        if(Utils.isFastDoubleClick()) {
            return;
        }
        // Both bracket styles are accepted: the main consent text uses 【】 and the confirm layer
        // uses 《》. The sharing list is only matched in the 【】 form, and any other type does
        // nothing.
        if(linkType.equals("【用户协议】") || linkType.equals("《用户协议》")) {
            LdSdkManger.getInstance().jumpPage(dialog.activity, linkValue, 33);

        } else if (linkType.equals("【隐私协议】") || linkType.equals("《隐私协议》")) {
            LdSdkManger.getInstance().jumpPage(dialog.activity, linkValue, 35);
        } else if(linkType.equals("【第三方信息共享清单】")) {
            LdSdkManger.getInstance().jumpPage(dialog.activity, linkValue, 36);
        }
    }
}
