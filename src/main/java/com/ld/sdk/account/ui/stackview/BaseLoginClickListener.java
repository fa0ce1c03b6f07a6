/*
 * Handles taps on the empty area of the base login layout. When the password page or the phone
 * page is showing, it calls toggleAccountList(true) on that page, the same as
 * BaseLoginView.blankClick.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class BaseLoginClickListener implements View.OnClickListener {
	final BaseLoginView view;

	BaseLoginClickListener(BaseLoginView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.currentView() instanceof LoginAccountPage) {
			view.passwordLogin.toggleAccountList(true);
		} else if (view.currentView() instanceof PhoneLoginView) {
			view.phoneLogin.toggleAccountList(true);
		}
	}
}
