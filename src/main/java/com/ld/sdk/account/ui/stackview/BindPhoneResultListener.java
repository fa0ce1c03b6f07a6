/*
 * Receives the bindPhone reply started by BindPhoneView.submitBindPhone, dismisses its progress
 * dialog and, on result 1000, picks the next command from the page mode in owner.resultCode. The
 * server message is toasted in every case, success or not.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.listener.RequestListener;

class BindPhoneResultListener implements RequestListener {
	final BindPhoneView owner;
	final Dialog progressDialog;

	BindPhoneResultListener(BindPhoneView owner, Dialog progressDialog) {
		this.owner = owner;
		this.progressDialog = progressDialog;
	}

	@Override
	public void callback(int resultCode, String message) {
		View view;
		this.progressDialog.dismiss();

		if (resultCode == 1000) {
			// Branches are tried in order, so mode checks win over isSecondaryBind. Modes 1, 50
			// and 106 go to registration complete, and mode 43 (the same number handleLoginResult
			// passes as a page id) goes on to the forced verify step.
			if (this.owner.resultCode == 1
					|| this.owner.resultCode == 50
					|| this.owner.resultCode == 106) {
				view = new View(this.owner.activity);
				view.setTag(LoginActivityImpl.OPERATE_JUMP_REG_COMPLETE);
				view.setOnClickListener(this.owner.resultListener);
				view.performClick();
			} else if (this.owner.resultCode == 43) {
				view = new View(this.owner.activity);
				view.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_VERIFY_PHONE_FROM_FORCE);
				view.setOnClickListener(this.owner.resultListener);
				view.performClick();
			} else if (this.owner.isSecondaryBind) {
				VerifyCodeHelper.returnResultWithToast(this.owner.activity, resultCode, message);
			} else if (this.owner.resultCode == 10003
					|| this.owner.resultCode == 10005) {
				View tagView = new View(this.owner.activity);
				tagView.setTag(LoginActivityImpl.OPERATE_ACCOUNT_LOGIN);
				tagView.setOnClickListener(this.owner.resultListener);
				tagView.performClick();
				Intent intent = new Intent("com.ld.sdk.bind.phone");
				intent.setPackage(this.owner.activity.getPackageName());
				this.owner.activity.sendBroadcast(intent);
			} else if (this.owner.resultCode != 0) {
				if (!this.owner.skipBind) {
					view = new View(this.owner.activity);
					view.setTag(this.owner.resultCode);
					view.setOnClickListener(this.owner.resultListener);
					view.performClick();
				}
			}
		}
		VerifyCodeHelper.showToast(this.owner.activity, message);
	}
}
