/*
 * Keeps the login button and the password field in step with edits to either field of
 * AccountLoginView.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;
import android.widget.EditText;

import com.ld.sdk.account.ui.stackview.weight.MyEditText;

class LoginTextWatcher implements MyEditText.TextWatcherListener {
	final AccountLoginView loginView;

	LoginTextWatcher(AccountLoginView loginView) {
		this.loginView = loginView;
	}

	@Override
	public void afterTextChanged(EditText editText, String text, int len) {
		if (editText == loginView.usernameInput) {
			// Emptying the username also empties the password.
			if (text.equals("")) {
				loginView.passwordInput.setText("");
			}
			if (!loginView.usernameLocked) {
				// The button is enabled only when both fields hold at least 8 characters; for
				// example, a 7-character name keeps it off whatever the password. A locked
				// username skips this step.
				loginView.loginButton.setEnabled(len < 8 || loginView.passwordInput.getTextContent().length() < 8 ? false : true);
			}
			if (loginView.hasSavedPassword) {
				loginView.clearPassword();
			}
		}
		else if (editText == loginView.passwordInput) {
			// Editing a saved password wipes it instead of changing it.
			if (loginView.hasSavedPassword) {
				loginView.hasSavedPassword = false;
				loginView.passwordInput.setText("");
			} else {
				// The show-password icon is hidden while the password is empty.
				loginView.seePwdImg.setVisibility(len == 0 ? View.GONE : View.VISIBLE);
				if (!loginView.usernameLocked) {
					loginView.loginButton.setEnabled(len < 8 || loginView.usernameInput.getTextContent().length() < 8 ? false : true);
				}
			}
		}
	}
}
