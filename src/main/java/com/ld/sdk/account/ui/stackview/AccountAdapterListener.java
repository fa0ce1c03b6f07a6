/*
 * Reacts to an account being deleted from the password page's list; only when the deleted name
 * equals the username field's text exactly does it empty that field and reset the page's login
 * state.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.adapter.OnAccountDeleteListener;

/** The account shown in the password page was deleted from the list: the fields are cleared. */
class AccountAdapterListener implements OnAccountDeleteListener {
    final LoginAccountPage page;

    AccountAdapterListener(LoginAccountPage page) {
        this.page = page;
    }

    @Override
    public void onDelete(String account) {
        if (page.usernameInput.getTextContent().equals(account)) {
            page.usernameInput.setText("");
            page.resetLoginState();
        }
    }
}
