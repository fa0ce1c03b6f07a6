/*
 * Serves either the phone page or the password page, fixed by the constructor used, so exactly one
 * of the two page fields is non-null.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

/** A tap on the open account list's background closes it (phone or password page). */
class AccountListLayoutClickListener implements View.OnClickListener {
    final PhoneLoginView phonePage;
    final LoginAccountPage accountPage;

    AccountListLayoutClickListener(PhoneLoginView page) {
        this.phonePage = page;
        this.accountPage = null;
    }

    AccountListLayoutClickListener(LoginAccountPage page) {
        this.phonePage = null;
        this.accountPage = page;
    }

    @Override
    public void onClick(View v) {
        if (phonePage != null) {
            // Passes true, the same argument the password text watcher uses right after it hides
            // the list.
            phonePage.toggleAccountList(true);
        } else {
            // Reached only when the password-page constructor was used, so accountPage is non-null
            // here.
            accountPage.toggleAccountList(true);
        }
    }
}
