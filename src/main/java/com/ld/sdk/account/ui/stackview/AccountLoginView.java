/*
 * Drives the account-login screen: it binds the username and password fields, asks the account API
 * for a generated name and password, checks the input, submits a login, and sends the result
 * either to a screenshot-tips dialog or to the shared result handler. Small listener classes in
 * the same package read and write its package-private fields, so the text watcher, the generate
 * callback and the login callback all work on one set of state. The agreement box gates every
 * submit; when it is unchecked, the outer click listener is notified and agreement() later runs
 * quickLogin again. loggingIn and awaitingLoginResult pair each submit with its result.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ld.sdk.LdReportDataMgr;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.VerifyDesc;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.ui.dlg.ScreenshotTipsDialog;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;
import com.ld.sdk.common.util.EventReporter;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;
import com.ld.sdk.report.ActionReporter;

public class AccountLoginView extends BaseStackView implements View.OnClickListener {
	MyEditText usernameInput;
	MyEditText passwordInput;
	Button loginButton;
	private RelativeLayout accountSelectLayout;
	private View agreementLayout;
	private ImageView userPortraitImg;
	ImageView seePwdImg;

	Activity activity;

	/**
	 * Username returned by the generate call. onLoginResult shows the screenshot-tips dialog only
	 * while the field still holds this value.
	 */
	String generatedUsername;
	/**
	 * Set when the generate call answers with type 2. While it is true, text edits no longer
	 * enable or disable the login button, which then shows the returned message.
	 */
	boolean usernameLocked = false;
	/**
	 * Read by LoginTextWatcher: while it is true, any edit to either field clears the password.
	 * fillUsername and clearPassword reset it to false.
	 */
	boolean hasSavedPassword;

	/**
	 * Blocks a second submit from quickLogin until onLoginResult clears it.
	 */
	private boolean loggingIn;
	Dialog progressDialog;

	/**
	 * True only between startAction in quickLogin and the next onLoginResult, so finishAction runs
	 * once per started action and never for a result that arrives without a submit.
	 */
	private boolean awaitingLoginResult;
	private int loginRequestId;

	final void moveUsernameCursorToEnd() {
		try {
			// The cursor is moved only when there are two or more characters; any exception from
			// the widget is printed and ignored.
			if (usernameInput.getTextContent().length() > 1) {
				usernameInput.setSelection(usernameInput.getText().length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void clearPassword() {
		hasSavedPassword = false;
		passwordInput.setText("");
		userPortraitImg.setVisibility(View.GONE);
		// With the portrait hidden, the username field's left padding goes back to the ld_dp_13
		// dimension.
		float padding = activity.getResources().getDimension(com.ld.sdk.common.util.ResourceUtil.getIdentifier2(activity, "dimen", "ld_dp_13"));
		usernameInput.setPadding((int) padding, 0, 0, 0);
	}

	private void initInputFields() {
		usernameInput.setText("");
		passwordInput.setText("");

		EventReporter.report(80014, "click");
		
		usernameInput.setHint("输入用户名，6-20个字符");
		// Only ASCII letters, digits and underscore can be typed.
		usernameInput.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_"));
		// setKeyListener also switches the input type to match the digits listener; resetting the
		// raw type afterwards keeps a text keyboard while the character filter stays in force.
		usernameInput.setRawInputType(InputType.TYPE_CLASS_TEXT);

		passwordInput.setHint("设置密码，8-20个字符");
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// 限制长度
		InputFilter[] filters = {new InputFilter.LengthFilter(20)};
		// Caps the password at 20 characters; this replaces any filters the field already had.
		passwordInput.setFilters(filters);

		fillUsername("");

		// An unfocused field is made focusable and given focus; a field that already has focus
		// just gets its cursor moved to the end.
		if (!usernameInput.isFocused()) {
			usernameInput.setFocusable(true);
			usernameInput.setFocusableInTouchMode(true);
			usernameInput.requestFocus();
		} else {
			moveUsernameCursorToEnd();
		}
	}

	private MyEditText.TextWatcherListener textWatcher = new LoginTextWatcher(this);

	private void movePasswordCursorToEnd() {
		try {
			if (passwordInput.getTextContent().length() > 1) {
				passwordInput.setSelection(passwordInput.getText().length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private TextView.OnEditorActionListener editorActionListener = new LoginEditorActionListener(this);

	private void generateUsername() {
		AccountApiImpl.getInstance().generateUsername(new UsernameGenerateCallback(this));
	}

	private void initViews(Activity activity) {
		EventReporter.report(80010, "display");
		
		this.activity = activity;

		passwordInput = (MyEditText) contentView.findViewById(com.ld.sdk.common.util.ResourceUtil.getIdentifier2(activity, "id", "login_account_password"));
		usernameInput = (MyEditText) contentView.findViewById(com.ld.sdk.common.util.ResourceUtil.getIdentifier2(activity, "id", "login_account_username"));
		usernameInput.setOnFocusChangeListener(focusChangeListener);
		loginButton = (Button) contentView.findViewById(com.ld.sdk.common.util.ResourceUtil.getIdentifier2(activity, "id", "login_account_login"));
		loginButton.setEnabled(false);
		loginButton.setText("进入游戏");

		accountSelectLayout = (RelativeLayout) ResourceUtil.findViewByName(activity, "login_account_select_chick", contentView);
		userPortraitImg = (ImageView) ResourceUtil.findViewByName(activity, "user_portrait_img", contentView);
		accountSelectLayout.setOnClickListener(this);
		seePwdImg = (ImageView) ResourceUtil.findViewByName(activity, "see_pwd_img", contentView);
		seePwdImg.setOnClickListener(this);

		agreementLayout = ResourceUtil.findViewByName(activity, "agreement_layout", contentView);
		agreementLayout.setOnClickListener(this);

		mAcceptAgreementCheckBox = (CheckBox) ResourceUtil.findViewByName(activity, "register_accept_agreement", contentView);
		// The stored agreement acceptance is applied only when ad serving is off; otherwise the
		// box keeps its layout default.
		if (!LdReportDataMgr.getInstance().isAdServing()) {
			mAcceptAgreementCheckBox.setChecked(UserAccountMgr.getInstance().isServiceAgreementAccepted(activity));
		}
		mAcceptAgreementCheckBox.setOnCheckedChangeListener(new AgreementCheckedListener(this));

		// This screen has no verification-code step, so that control is hidden.
		contentView.findViewById(com.ld.sdk.common.util.ResourceUtil.getIdentifier2(activity, "id", "login_get_code")).setVisibility(View.GONE);
		
		setThirdPartyLogin();
		
		loginButton.setOnClickListener(new LoginClickListener(this, activity));

		fillUsername("");

		passwordInput.setOnEditorActionListener(editorActionListener);
		usernameInput.setOnEditorActionListener(editorActionListener);

		initInputFields();

		// 屏蔽用户列表
		accountSelectLayout.setVisibility(View.GONE);

		// 监听
		usernameInput.setTextWatcherListener(textWatcher);
		// The watchers are attached only after initInputFields has cleared both fields, so that
		// clearing does not run the enable and reset logic.
		passwordInput.setTextWatcherListener(textWatcher);

		// 生成用户名
		generateUsername();
	}

	public void quickLogin(Activity activity) {
		if (loggingIn) return;
		
		// 验证选项
		if (!mAcceptAgreementCheckBox.isChecked()) {
			// With the agreement unchecked, a throwaway view tagged 110 is clicked through the
			// outer listener so that listener handles the prompt; agreement() later resumes the
			// submit.
			View v = new View(this.activity);
			v.setOnClickListener(mOnClickListener);
			v.setTag(Integer.valueOf(110));
			v.performClick();
			return;
		}
		
		LoginInfo loginInfo = new LoginInfo();
		// The username is trimmed but the password is not. Checks run in order (empty username,
		// all-digit username, empty password), and the first failure shows a toast and stops.
		String username = usernameInput.getTextContent().trim();
		String password = passwordInput.getTextContent();

		if (username.equals("")) {
			LdToastUitl.ToastMessage(activity, "用户名不能为空");
			return;
		} else if (VerifyDesc.isNumeric(username)) {
			LdToastUitl.ToastMessage(activity, "用户名不能为纯数字");
			return;
		}
		if (password.equals("")) {
			LdToastUitl.ToastMessage(activity, "密码不能为空");
			return;
		}

		// From here a result is expected, and loggingIn blocks repeated taps until it arrives.
		loggingIn = true;
		progressDialog = LdDialogHelper.showProgress(activity, "账号登录中", false);
		
		EventReporter.report(80013, "click");
		
		loginInfo.username = username;
		loginInfo.password = password;
		loginInfo.loginmode = "quick";

		awaitingLoginResult = true;
		// The returned id is kept so onLoginResult can close the same reported action.
		loginRequestId = ActionReporter.getInstance().startAction("ldsdk_account_login", "账号登录");

		AccountApiImpl.getInstance().login(loginInfo, loginListener);
	}

	// 登录回调
	private LoginListener loginListener = new QuickLoginResultListener(this);

	public void fillUsername(String username) {
		// A null or empty name leaves both fields untouched; otherwise the password is cleared so
		// an old one is not sent with the new name.
		if (username != null && !username.equals("")) {
			hasSavedPassword = false;
			usernameInput.setText(username);
			passwordInput.setText("");
		}
		// Registered on every call, even with an empty name, so UserAccountMgr always holds this
		// view's login listener.
		UserAccountMgr.getInstance().setTempLoginListener(loginListener);
	}

	final void onLoginResult(Dialog dialog, int code, String message, Session session) {
		loggingIn = false;
		
		if (dialog != null) {
			dialog.dismiss();
		}
		
		if (awaitingLoginResult) {
			// Codes 1000 and 3002 finish the action with a null message; any other code passes the
			// server message along.
			ActionReporter.getInstance().finishAction(activity, loginRequestId, code == 1000 || code == 3002 ? null : message);
		}
		awaitingLoginResult = false;
		
		// 跳转逻辑
		int type = 0;
		// Type 3 is chosen when a session exists without a bound phone, otherwise 0; the value is
		// passed on to whichever result path runs.
		if (null != session && !session.hasPhone) {
			type = 3;
		}

		// The tips dialog appears only for code 1000 when the init result has screenshotTips 1 and
		// the user kept the generated username. For example, a name edited before submitting skips
		// the dialog and goes straight to handleLoginResult.
		InitResult result = AccountApiImpl.getInstance().getInitResult();
		// 账号登录回调处理
		if (code == 1000 && null != result && result.screenshotTips == 1
				&& usernameInput.getTextContent().equals(generatedUsername)) {
			// 创建弹窗
			new ScreenshotTipsDialog(activity, usernameInput.getTextContent(), passwordInput.getTextContent(), mOnClickListener, new ScreenshotTipsListener(this, type, code, message, session));
		} else {
			// 显示回调
			handleLoginResult(activity, type, code, message, session, mOnClickListener);
		}
		
		// 拉回焦点
		if (code != 1000 && passwordInput != null && usernameInput != null && !passwordInput.hasFocus() && !usernameInput.hasFocus()) {
			// After a failed login in which neither field has focus, focus moves to the login
			// button.
			loginButton.setFocusable(true);
			loginButton.setFocusableInTouchMode(true);
			loginButton.requestFocus();
		}
	}

	public AccountLoginView(Activity activity, View.OnClickListener clickListener) {
		// The layout name depends on ad serving, so both layouts need the same view ids that
		// initViews looks up.
		super(activity, LdReportDataMgr.getInstance().isAdServing() ? "ld_login_account_report" : "ld_login_account");
		this.mOnClickListener = clickListener;

		initViews(activity);
	}

	private View.OnFocusChangeListener focusChangeListener = new UsernameFocusListener(this);

	@Override
	public void agreement() {
		super.agreement();
		
		mAcceptAgreementCheckBox.setChecked(true);
		// A nonzero mQQWxLoginCommand is passed to jumpAgreementPage and then cleared; zero, which
		// LoginClickListener sets, resumes the account submit.
		int type = mQQWxLoginCommand;
		if (type != 0) {
			jumpAgreementPage(activity, mOnClickListener, type);
			mQQWxLoginCommand = 0;
		} else {
			quickLogin(activity);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getViewId("see_pwd_img")) {
			// Toggles password display, then puts the cursor back at the end.
			passwordInput.seePwdClick(seePwdImg, false);
			movePasswordCursorToEnd();
		} else if (v.getId() == getViewId("agreement_layout")) {
			// Flipping the box fires AgreementCheckedListener just as a tap on the box would.
			mAcceptAgreementCheckBox.setChecked(!mAcceptAgreementCheckBox.isChecked());
		}
	}
}
