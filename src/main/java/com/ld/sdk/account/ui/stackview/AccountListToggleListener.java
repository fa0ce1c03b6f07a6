/*
 * Click handler for the login layout that always collapses the page's saved-account list, because
 * it passes forceCollapse as true.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class AccountListToggleListener implements View.OnClickListener {
    final LoginAccountPage page;

    AccountListToggleListener(LoginAccountPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View paramView) {
        page.toggleAccountList(true);
    }
}
