/*
 * Runs the reset-password screen, with fields for phone, new password and verification code, a
 * get-code link and a submit button. One shared text watcher and one editor-action listener watch
 * all three fields. GetCodeClickListener calls requestVerifyCode and ResetPasswordClickListener
 * calls submitPasswordReset; each shows a progress dialog and hands it to its callback. Back
 * navigation goes through the outer click listener by view tag, and setBindPhoneMode rewrites
 * those tags.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;
import com.ld.sdk.common.util.AppUtils;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;

/**
 * 忘记密码页面
 *
 */
public class FindPasswordView extends BaseStackView {

	MyEditText phoneInput;
	MyEditText passwordInput;
	MyEditText codeInput;
	TextView getCodeText;
	/**
	 * Not added to the layout here; it holds the same tag and listener as the back link, so a
	 * click on it navigates the same way.
	 */
	View backView;
	private View backLoginView;
	Button forgetPasswordButton;

	Activity activity;

	boolean bindPhoneMode;

	private MyEditText.TextWatcherListener textWatcher = new FindPasswordTextWatcher(this);

	private TextView.OnEditorActionListener editorActionListener = new FindPasswordEditorListener(this);

	/**
	 * 提交
	 */
	public void submitPasswordReset() {
		final AccountInfo accountInfo = new AccountInfo();
		accountInfo.phone = phoneInput.getTextContent();
		accountInfo.password = passwordInput.getTextContent();
		accountInfo.verifyCode = codeInput.getTextContent();
		// Only the password is checked locally; the phone and code are sent as typed. An invalid
		// password returns before any dialog is shown.
		if (AppUtils.isInvalidPassword(accountInfo.password)) {
			LdToastUitl.ToastMessage(activity, "密码8-16个字符，必须包含数字和字母");
			return;
		}

		// The dialog is handed to FindPasswordCallback together with this view.
		final Dialog dialog = LdDialogHelper.showProgress(activity, "", false);

		AccountApiImpl.getInstance().findPassword(accountInfo, new FindPasswordCallback(this, dialog));
	}

	/**
	 *  手机验证码
	 */
	public void requestVerifyCode(Activity activity) {
		final Dialog dialog = LdDialogHelper.showProgress(activity, "", false);

		// Uses the activity argument rather than the field for the dialog and callback; the phone
		// number is read from the field at the moment of the call.
		UserAccountMgr.getInstance().requestVerifyCode(phoneInput.getTextContent(), VerifyCodeType.TYPE_FIND_PASSWORD_CODE, new VerifyCodeCallback(this, dialog, activity));
	}

	private void initViews(Activity activity, View.OnClickListener listener) {
		phoneInput = (MyEditText) contentView.findViewById(com.ld.sdk.common.util.ResourceUtil.getIdentifier2(activity, "id", "register_phone_number"));
		passwordInput = (MyEditText) contentView.findViewById(com.ld.sdk.common.util.ResourceUtil.getIdentifier2(activity, "id", "register_account_password"));
		codeInput = (MyEditText) contentView.findViewById(com.ld.sdk.common.util.ResourceUtil.getIdentifier2(activity, "id", "register_phone_code"));
		getCodeText = (TextView) contentView.findViewById(com.ld.sdk.common.util.ResourceUtil.getIdentifier2(activity, "id", "find_account_password_get_code"));
		forgetPasswordButton = (Button) contentView.findViewById(com.ld.sdk.common.util.ResourceUtil.getIdentifier2(activity, "id", "forget_phone_password"));

		getCodeText.setOnClickListener(new GetCodeClickListener(this));

		forgetPasswordButton.setOnClickListener(new ResetPasswordClickListener(this));

		backLoginView = contentView.findViewById(com.ld.sdk.common.util.ResourceUtil.getIdentifier2(activity, "id", "back_login"));
		// The back link starts with the account-login jump tag, which setBindPhoneMode may
		// replace.
		backLoginView.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
		backLoginView.setOnClickListener(listener);
		backView = new View(activity);
		backView.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
		backView.setOnClickListener(listener);

		phoneInput.setOnEditorActionListener(editorActionListener);
		passwordInput.setOnEditorActionListener(editorActionListener);
		codeInput.setOnEditorActionListener(editorActionListener);
		phoneInput.setTextWatcherListener(textWatcher);
		passwordInput.setTextWatcherListener(textWatcher);
		codeInput.setTextWatcherListener(textWatcher);
	}

	public void setBindPhoneMode(Activity activity, boolean modeBind) {
		bindPhoneMode = modeBind;
		// Tag 40 in bind mode and 11 otherwise replaces the initial tag on both back views.
		backLoginView.setTag(bindPhoneMode ? 40 : 11);
		backView.setTag(bindPhoneMode ? 40 : 11);
		// When a phone is bound, the field is prefilled with the session's mobile number.
		if (AccountApiImpl.getInstance().isBindPhone()) {
			phoneInput.setText(UserAccountMgr.getInstance().getSession().mobile);
		}
	}

	public FindPasswordView(Activity activity, View.OnClickListener listener) {
		super(activity, "ld_forget_password");
		this.activity = activity;

		initViews(activity, listener);
	}
}
