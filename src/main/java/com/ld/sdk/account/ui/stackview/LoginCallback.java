/*
 * Carries a login reply back to LoginCompleteView. It reports the result under the view's
 * loginTaskId, passing msg as the error only when status is neither 1000 nor 3002. It then sets
 * code 3 for a session without a phone, else 0, and forwards everything to onLoginResult.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.report.ActionReporter;

class LoginCallback implements LoginListener {
	final LoginCompleteView view;

	LoginCallback(LoginCompleteView view) {
		this.view = view;
	}

	@Override
	public void callback(int status, String msg, Session session) {
		String errorMsg = null;
		if (status != 1000 && status != 3002) {
			errorMsg = msg;
		}
		ActionReporter.getInstance().reportLoginResult(view.activity, view.loginTaskId, errorMsg);
		int code = 0;
		if (session != null) {
			if (!session.hasPhone) {
				code = 3;
			}
		}

		view.onLoginResult(code, status, msg, session);
	}
}
