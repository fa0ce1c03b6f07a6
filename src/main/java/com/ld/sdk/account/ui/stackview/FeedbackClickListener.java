/*
 * Opens the feedback web page from the init data when the contact-service view is clicked; a
 * missing init result or feedback URL makes the click do nothing.
 */
package com.ld.sdk.account.ui.stackview;

import android.content.Context;
import android.view.View;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.common.util.AppUtils;

class FeedbackClickListener implements View.OnClickListener {
	/**
	 * Context given by setContactService, used instead of the clicked view's.
	 */
	final Context context;
	final BaseStackView view;

	FeedbackClickListener(BaseStackView stackView, Context context) {
		this.view = stackView;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		InitResult initResult = AccountApiImpl.getInstance().getInitResult();
		if (initResult != null) {
			String reportUrl = initResult.feedbackUrl;
			if (reportUrl != null) {
				AppUtils.openWebPage(this.context, "2", reportUrl);
			}
		}
	}
}
