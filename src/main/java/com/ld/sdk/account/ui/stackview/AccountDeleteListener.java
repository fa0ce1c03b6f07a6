/*
 * Clears the phone field and hides the saved-account dropdown when the account deleted from the
 * list is the one currently typed in it.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.adapter.OnAccountDeleteListener;

class AccountDeleteListener implements OnAccountDeleteListener {
    final PhoneLoginView page;

    AccountDeleteListener(PhoneLoginView page) {
        this.page = page;
    }

    @Override
    public void onDelete(String account) {
        if (page.accountInput.getTextContent().equals(account)) {
            page.accountInput.setText("");
            page.toggleAccountList(false);
        }
    }
}
