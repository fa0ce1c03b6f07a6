/*
 * Routes a login result on the account login page by status code. Status 2 goes straight to
 * UserAccountMgr. Other codes are ignored once the page is inactive or its activity is gone. The
 * rest either finish the login, switch which panels are visible, schedule the page's
 * delayedAction, open the agreement flow or show a toast.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.common.util.LdToastUitl;

/**
 * 登录结果回调
 */
class LoginResultListener implements LoginListener {
    final AccountLoginPage loginPage;

    LoginResultListener(AccountLoginPage loginPage) {
        this.loginPage = loginPage;
    }

    @Override
    public void callback(int statusCode, String rawResult, Session session) {
        // Checked before the liveness test so that status 2 still reaches UserAccountMgr after the
        // page has closed.
        if (statusCode == 2) {
            UserAccountMgr.getInstance().notifyLoginResult(statusCode, rawResult, session);
            return;
        }

        if (!this.loginPage.active || this.loginPage.activity == null || this.loginPage.activity.isFinishing()) {
            return;
        }

        // 登录成功
        if (statusCode == 1000 && session != null) {
            int checkCode;
            //未绑定手机号时传入 3
            checkCode = !session.hasPhone ? 3 : 0;
            loginPage.handleLoginResult(loginPage.activity, checkCode, statusCode,
                    rawResult, session, loginPage.callbackListener);
        } else if (statusCode == 20) {
            loginPage.loginContentView.setVisibility(View.VISIBLE);
            loginPage.tokenInvalidView.setVisibility(View.INVISIBLE);
            loginPage.phoneLoginEntryView.setVisibility(View.VISIBLE);

        } else if (statusCode == 24) {
            // Codes 24, 1001 and 22 run delayedAction after a delay; 24 also swaps the login
            // content for the token-invalid view.
            loginPage.handler.postDelayed(loginPage.delayedAction, 1500);
            loginPage.loginContentView.setVisibility(View.INVISIBLE);
            loginPage.otherLoginView.setVisibility(View.INVISIBLE);
            loginPage.tokenInvalidView.setVisibility(View.VISIBLE);
            loginPage.phoneLoginEntryView.setVisibility(View.INVISIBLE);
        } else if (statusCode == 1001) {
            loginPage.handler.postDelayed(loginPage.delayedAction, 2000);
        } else if (statusCode == 22) {
            loginPage.handler.postDelayed(loginPage.delayedAction, 2000);
        } else if (statusCode == 23 || statusCode == 29) {
            // A throwaway view tagged 11 is clicked so the page's callbackListener gets it as a
            // tap; status 29 toasts the server text, status 23 a fixed cancel message.
            View jumpAgreementView = new View(loginPage.activity);
            jumpAgreementView.setTag(Integer.valueOf(11));
            jumpAgreementView.setOnClickListener(loginPage.callbackListener);
            jumpAgreementView.performClick();
            LdToastUitl.ToastMessage(loginPage.activity, statusCode == 29 ? rawResult : "登录授权取消");
        } else {
            LdToastUitl.ToastMessage(loginPage.activity, rawResult);
        }
    }
}
