/*
 * Handles the result of the ID-card verification request. Codes 1, 2 and 4 end verification: they
 * mark the helper as verified, forward the result to the listener and dismiss the dialog. Any
 * other code shows msg in a toast and leaves the dialog open for another attempt.
 */
package com.ld.sdk.account.ui.dlg;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.AppUtils;
import com.ld.sdk.common.util.LdToastUitl;

class VerifyIdCardCallback implements RequestListener {
    VerifyIdCardCallback(VerifyIdCardSubmitListener parent, AccountInfo info) {
        this.parent = parent;
        this.info = info;
    }
    final VerifyIdCardSubmitListener parent;
    final AccountInfo info;
    @Override
    public void callback(int code, String msg) {
        // On success, the listener gets the masked card number instead of msg. isAdult comes from
        // the current session and is false when there is no session.
        if (code == 1) {
            parent.submitButton.setText("成功");

            String cardId = AppUtils.maskIdCard(info.card);
            boolean isAdult = false;
            Session curSession = AccountApiImpl.getInstance().getCurSession();
            if(curSession != null) {
                isAdult = curSession.isAdult;
            }
            parent.listener.callback(code, cardId, isAdult);
            LdToastUitl.ToastMessage(parent.activity, "实名认证成功");

            // verified is set before dismissDialog, so the helper's dismiss listener sees it
            // already set.
            parent.helper.verified = true;
            parent.helper.dismissDialog();
        }
        else if (code == 2) {
            parent.listener.callback(code, msg, false);
            parent.helper.verified = true;
            parent.helper.dismissDialog();
        } else if(code == 4) {
            parent.helper.verified = true;
            parent.listener.callback(code, msg, false);
            parent.helper.dismissDialog();
        }
        else {
            LdToastUitl.ToastMessage(parent.activity, msg);
        }
        // This runs on every path, so after code 1 the "成功" text is immediately replaced.
        parent.submitButton.setText("确定");
    }
}
