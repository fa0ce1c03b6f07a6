/*
 * Routes clicks on the agreement row and the WeChat and QQ login icons of a BaseStackView, which
 * attaches it to those icons in setThirdPartyLogin. Each login click reads the owner's agreement
 * checkbox and hands a command to the owner's mOnClickListener through jumpAgreementPage.
 */
package com.ld.sdk.account.ui.stackview;

import android.content.Context;
import android.view.View;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.UserAccountMgr;

class AgreementClickListener implements View.OnClickListener {
	/**
	 * The stack view whose checkbox, listener and pending-command field this listener reads and
	 * writes.
	 */
	final BaseStackView owner;

	AgreementClickListener(BaseStackView stackView) {
		owner = stackView;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		Context context = owner.contentView.getContext();
		if (viewId == owner.getViewId("agreement_layout")) {
			
			// Flips the box, then stores the new state, so a click anywhere on the row acts like a
			// click on the box itself.
			owner.mAcceptAgreementCheckBox.setChecked(!owner.mAcceptAgreementCheckBox.isChecked());
			UserAccountMgr.getInstance().setServiceAgreementAccepted(owner.mAcceptAgreementCheckBox.isChecked());
		} else if (viewId == owner.getViewId("wx_login")) {
			// 微信登陆意向
			boolean isAccectAgreement = owner.mAcceptAgreementCheckBox.isChecked();
			// If the agreement is ticked, the login command is sent directly. Otherwise the
			// command is stored in mQQWxLoginCommand and the agreement page is opened instead.
			if (isAccectAgreement) {

				owner.jumpAgreementPage(context, owner.mOnClickListener, LoginActivityImpl.OPERATE_JUMP_WX_LOGIN);
			} else {

				owner.mQQWxLoginCommand = LoginActivityImpl.OPERATE_JUMP_WX_LOGIN;
				owner.jumpAgreementPage(context, owner.mOnClickListener, LoginActivityImpl.OPERATE_PHONE_AGREE_AGREEMENT_PAGE);
			}
		} else if (viewId == owner.getViewId("qq_login")) {
			// QQ登陆意向
			boolean isAccectAgreement = owner.mAcceptAgreementCheckBox.isChecked();
			// Mirrors the WeChat branch, using the QQ command instead.
			if (isAccectAgreement) {

				owner.jumpAgreementPage(context, owner.mOnClickListener, LoginActivityImpl.OPERATE_JUMP_QQ_LOGIN);
			} else {

				owner.mQQWxLoginCommand = LoginActivityImpl.OPERATE_JUMP_QQ_LOGIN;
				owner.jumpAgreementPage(context, owner.mOnClickListener, LoginActivityImpl.OPERATE_PHONE_AGREE_AGREEMENT_PAGE);
			}
		}
	}
}
