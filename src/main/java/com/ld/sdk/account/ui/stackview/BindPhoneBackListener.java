package com.ld.sdk.account.ui.stackview;

import android.content.Intent;
import android.view.View;

class BindPhoneBackListener implements View.OnClickListener {
	final BindPhoneView bindPhoneView;

	BindPhoneBackListener(BindPhoneView bindPhoneView) {
		this.bindPhoneView = bindPhoneView;
	}

	/**
	 * Ignores the tag set by updateBindState. Sends 80 for result code 106 and 5 otherwise.
	 */
	@Override
	public void onClick(View view) {
		int command = 5;
		if (this.bindPhoneView.resultCode == 106) {
			command = 80;
		}
		view = new View(this.bindPhoneView.activity);
		view.setTag(command);
		view.setOnClickListener(bindPhoneView.resultListener);
		view.performClick();
		// For 10003 it also broadcasts the bind event. setPackage limits delivery to this app.
		if (this.bindPhoneView.resultCode == 10003) {
			Intent intent = new Intent("com.ld.sdk.bind.phone");
			intent.setPackage(this.bindPhoneView.activity.getPackageName());
			this.bindPhoneView.activity.sendBroadcast(intent);
		}
	}
}
