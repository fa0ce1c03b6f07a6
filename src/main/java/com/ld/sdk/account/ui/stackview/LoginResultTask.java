/*
 * Runs after onLoginResult's delay. It passes the stored code, status, message and session, with
 * the view's activity and listener, to handleLoginResult, and calls switchAccount when that
 * returns false.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.entry.info.Session;

	class LoginResultTask implements Runnable {
		final LoginCompleteView view;
		final int code;
		final int result;

		final String message;
		final Session session;
		LoginResultTask(LoginCompleteView view, int code, int result, String message, Session session) {
			this.view = view;
			this.code = code;
            this.result = result;
			this.message = message;
			this.session = session;
		}

		@Override
		public void run() {
			if (!view.handleLoginResult(view.activity, code, result, message, session, view.listener)) {
				view.switchAccount();
			}
		}
	}
