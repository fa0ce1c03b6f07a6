/*
 * Reacts to the agreement checkbox on the register page by storing its state in UserAccountMgr,
 * which RegisterView.syncAgreeChecked later reads back.
 */
package com.ld.sdk.account.ui.stackview;

import android.widget.CompoundButton;

import com.ld.sdk.UserAccountMgr;

class RegisterCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterView registerView;

    RegisterCheckListener(RegisterView registerView) {
        this.registerView = registerView;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        if (isChecked) {
            // Focus moves to the confirm-password field only when none of the three inputs already
            // has it, so checking the box does not take focus from a field being edited.
            if (!registerView.usernameInput.isFocused() && !registerView.passwordInput.isFocused() && !registerView.confirmPasswordInput.isFocused()) {
                registerView.confirmPasswordInput.setFocusable(true);
                registerView.confirmPasswordInput.setFocusableInTouchMode(true);
                registerView.confirmPasswordInput.requestFocus();
            }
        }
        UserAccountMgr.getInstance().setLoginSucceeded(isChecked);
    }
}
