/*
 * Starts registration with the page's own activity, the same call the Enter-key listener makes.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

/** Registers. */
class RegisterClickListener implements View.OnClickListener {
    final RegisterView page;

    RegisterClickListener(RegisterView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.register(page.activity);
    }
}
