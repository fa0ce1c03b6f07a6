/*
 * Handles the back button of BindPhoneView by relaying the command that updateBindState stored in
 * its tag to the page's resultListener. In fast-registration mode it also sends a bind-phone
 * broadcast limited to this package.
 */
package com.ld.sdk.account.ui.stackview;

import android.content.Intent;
import android.view.View;
import com.ld.sdk.LoginActivityImpl;

class BindPhoneBackListener implements View.OnClickListener {
	final BindPhoneView bindPhoneView;

	BindPhoneBackListener(BindPhoneView bindPhoneView) {
		this.bindPhoneView = bindPhoneView;
	}

	/**
	 * Sends the back tag that updateBindState set.
	 */
	@Override
	public void onClick(View view) {
		// The tag is unboxed here, so updateBindState must have run before the first back click.
		int command = (Integer) view.getTag();
		view = new View(this.bindPhoneView.activity);
		view.setTag(command);
		view.setOnClickListener(bindPhoneView.resultListener);
		view.performClick();
		if (this.bindPhoneView.resultCode == LoginActivityImpl.OPERATE_FAST_REG_BING_PHONE) {
			Intent intent = new Intent("com.ld.sdk.bind.phone");
			intent.setPackage(this.bindPhoneView.activity.getPackageName());
			this.bindPhoneView.activity.sendBroadcast(intent);
		}
	}
}
