/*
 * Serves one of two pages, fixed by the constructor used, so exactly one page field is non-null.
 * The find-password page is given its own activity, while the verify page's send takes no
 * argument.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

/** 获取验证码 on the find-password or the verify-phone page. */
class GetCodeClickListener implements View.OnClickListener {
    final FindPasswordView findPage;
    final VerifyPhonePage verifyPage;

    GetCodeClickListener(FindPasswordView page) {
        this.findPage = page;
        this.verifyPage = null;
    }

    GetCodeClickListener(VerifyPhonePage page) {
        this.findPage = null;
        this.verifyPage = page;
    }

    @Override
    public void onClick(View v) {
        if (findPage != null) {
            findPage.requestVerifyCode(findPage.activity);
        } else {
            verifyPage.sendVerifyCode();
        }
    }
}
