/*
 * Builds the account registration page: initViews wires the inputs, the agreement checkbox, the
 * links and the buttons, and doRegister runs local checks before sending a registration request.
 * Helper listeners such as PasswordWatcher and RegisterCallback receive this view and read its
 * package-private fields directly. The submitting flag is set by doRegister and cleared either
 * when a local check fails or when RegisterCallback runs. The checkbox state is kept in
 * UserAccountMgr, where RegisterCheckListener writes it and syncAgreeChecked reads it.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;
import com.ld.sdk.common.util.AppUtils;
import com.ld.sdk.common.util.EventReporter;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;
import com.ld.sdk.report.ActionReporter;

/**
 * 注册页面
 */
public class RegisterView extends BaseStackView {

    MyEditText usernameInput;
    MyEditText passwordInput;
    MyEditText confirmPasswordInput;
    CheckBox agreeCheckBox;
    Activity activity;
    Button registerButton;
    /**
     * One watcher instance serves all three inputs and tells them apart by comparing the field it
     * is given.
     */
    private MyEditText.TextWatcherListener textWatcher = new PasswordWatcher(this);
    private TextView.OnEditorActionListener editorActionListener = new EditorActionListener(this);
   /**
    * The host supplies this listener; it handles the tagged links and the back-to-login button,
    * and RegisterCallback also passes it on when handling results.
    */
   View.OnClickListener clickListener;
    ImageView showPasswordButton;
    ImageView showConfirmPasswordButton;
    /**
     * True while a registration is in flight, from the start of doRegister until a local check
     * fails or RegisterCallback runs.
     */
    boolean submitting;

    private void initViews(Activity activity) {
        this.activity = activity;
        usernameInput = contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "register_account_username"));
        passwordInput = contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "register_account_password"));
        this.confirmPasswordInput = contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "register_confirm_account_password"));

        syncAgreeChecked();
        View agreementLayout = ResourceUtil.findViewByName(activity, "agreement_layout", contentView);
        agreeCheckBox = (CheckBox) ResourceUtil.findViewByName(activity, "register_accept_agreement", contentView);

        agreementLayout.setOnClickListener(new AgreementLayoutClickListener(this));
        TextView showAgreement = (TextView) ResourceUtil.findViewByName(activity, "show_agreement", contentView);
        showAgreement.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_AGREEMENT);
        showAgreement.setOnClickListener(clickListener);
        showAgreement.getPaint().setAntiAlias(true);
        TextView privacyPolicy = (TextView) ResourceUtil.findViewByName(activity, "privacy_policy", contentView);
        privacyPolicy.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_PRIVACY);
        privacyPolicy.setOnClickListener(clickListener);
        privacyPolicy.getPaint().setAntiAlias(true); //抗锯齿
        agreeCheckBox.setOnCheckedChangeListener(new RegisterCheckListener(this));
        registerButton = contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "register_account_register"));
        registerButton.setOnClickListener(new RegisterClickListener(this));
        TextView backToLoginButton = contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "back_login"));
        backToLoginButton.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
        backToLoginButton.setOnClickListener(clickListener);
        this.usernameInput.setOnEditorActionListener(editorActionListener);
        this.passwordInput.setOnEditorActionListener(editorActionListener);
        this.confirmPasswordInput.setOnEditorActionListener(editorActionListener);
        this.usernameInput.setTextWatcherListener(textWatcher);
        passwordInput.setTextWatcherListener(textWatcher);
        confirmPasswordInput.setTextWatcherListener(textWatcher);
        showPasswordButton = (ImageView) ResourceUtil.findViewByName(activity, "see_pwd_img", contentView);
        showConfirmPasswordButton = (ImageView) ResourceUtil.findViewByName(activity, "see_pwd_img1", contentView);
        showPasswordButton.setOnClickListener(new PasswordVisibilityListener(this));
        showConfirmPasswordButton.setOnClickListener(new ConfirmPasswordVisibilityListener(this));
        //联系客服
        setContactService(activity);
    }

    private void doRegister(Activity activity) {
        // Repeated taps while a request is pending are ignored.
        if (submitting) {
            return;
        }
        submitting = true;
        // Each early return clears submitting so that the next tap can retry.
        if (!agreeCheckBox.isChecked()) {
            submitting = false;
            LdToastUitl.ToastMessage(this.activity, "请勾选以上协议");
            return;
        }
        EventReporter.report(80019, "click");
        final AccountInfo accountInfo = new AccountInfo();
        accountInfo.userName = usernameInput.getTextContent();
        accountInfo.password = passwordInput.getTextContent();
        accountInfo.confirmNewPwd = confirmPasswordInput.getTextContent();
        // The password must contain a digit and a letter, no character rejected by
        // containsInvalidChar, and at least 8 characters. For example, abc12345 meets the digit,
        // letter and length rules, abcdefgh lacks a digit, and abc123 is too short.
        if(AppUtils.containsInvalidChar(accountInfo.password) || !AppUtils.containsDigit(accountInfo.password) || !AppUtils.containsLetter(accountInfo.password) || accountInfo.password.length() < 8  ){
            submitting = false;
            LdToastUitl.ToastMessage(this.activity, "密码8-20个字符，必须包含数字和字母");
            return;
        }
        final Dialog progressDialog = LdDialogHelper.showProgress(activity, "账号注册中", false);
        // The report id goes to RegisterCallback, which ends this same action when the request
        // returns.
        final int reportId = ActionReporter.getInstance().startAction("ldsdk_account_reg", "账号注册");

        AccountApiImpl.getInstance().accountReg(accountInfo,
                new RegisterCallback(this, progressDialog, activity, reportId, accountInfo));
    }

    /**
     * Loads the shared agreement flag into the checkbox; it does nothing while the checkbox is
     * still null.
     */
    public void syncAgreeChecked() {
        if (agreeCheckBox != null) {
            agreeCheckBox.setChecked(UserAccountMgr.getInstance().isLoginSucceeded());
        }
    }

    /**
     * Public entry point to doRegister for callers outside this view.
     */
    public void register(Activity activity) {
        doRegister(activity);
    }

    public RegisterView(Activity activity, View.OnClickListener onClickListener) {
        super(activity, "ld_register_account");
        // The listener must be set before initViews, which attaches it to the tagged views;
        // otherwise those views would get null.
        this.clickListener = onClickListener;
        initViews(activity);
    }

    @Override
    public void agreement() {
        // Checking the box also fires RegisterCheckListener, which stores the flag and may move
        // focus.
        super.agreement();
        agreeCheckBox.setChecked(true);
    }
}
