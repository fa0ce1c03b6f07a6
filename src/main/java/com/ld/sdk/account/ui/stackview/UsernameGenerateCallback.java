/*
 * Applies the generate-username reply to AccountLoginView. Type 0 fills the field with the new
 * name, remembers it for the screenshot-tips check, and sets a generated password. Type 2 locks
 * the username so edits stop changing the button, then shows the message on the login button.
 * Other types are ignored.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.AppUtils;

class UsernameGenerateCallback implements RequestListener {
    final AccountLoginView loginView;

    UsernameGenerateCallback(AccountLoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void callback(int type, String message) {
        if (type == 0) {
            loginView.generatedUsername = message;
            loginView.usernameInput.setText(message);
            loginView.passwordInput.setText(AppUtils.generatePassword());
            // Toggles password display through the eye icon, as a tap on the icon does.
            loginView.passwordInput.seePwdClick(loginView.seePwdImg, false);
            loginView.moveUsernameCursorToEnd();
        } else if (type == 2) {
            loginView.usernameLocked = true;
            loginView.loginButton.setText(message);
        }
    }
}
