/*
 * Drives the phone-number and SMS-code login screen. initViews wires the fields, the buttons and
 * helper listener classes; each helper holds this view and reaches its package-private fields.
 * setupAccountList then prefills the phone field from saved accounts. requestVerifyCode asks
 * UserAccountMgr to send a code, while doPhoneLogin checks the agreement box and inputs, shows a
 * loading dialog, opens an ActionReporter action and calls AccountApiImpl.phoneLogin.
 * onLoginResult closes that dialog, finishes the reported action once and hands the result to
 * handleLoginResult; the loading flag blocks a second login until it is cleared there.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ld.sdk.LdReportDataMgr;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.adapter.AccountListAdapter;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;
import com.ld.sdk.common.util.AppUtils;
import com.ld.sdk.common.util.EventReporter;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;
import com.ld.sdk.report.ActionReporter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PhoneLoginView extends BaseStackView implements View.OnClickListener {

    /**
     * Assigned in initViews before setupAccountList, which reads it; the helper listeners also
     * read it directly.
     */
    Activity activity;

    //下拉账号
    private View accountListLayout;
    ImageView portraitView;
    /**
     * Username of the account whose portrait is shown; AccountTextWatcher compares the typed text
     * with it to decide when to hide the portrait.
     */
    String portraitUsername = "";
    private ImageView arrowView;

    private Dialog progressDialog; // 登录的 loading
    Button loginButton;
    TextView getCodeView;
    MyEditText accountInput, passwordInput;

    private View registerView;
    /**
     * Set when a login request starts and cleared in onLoginResult; while it is true, doPhoneLogin
     * returns at once.
     */
    private boolean loading;
    /**
     * True only between ActionReporter.startAction and finishAction, so each started session is
     * finished once.
     */
    private boolean loginPending;
    /**
     * Id returned by ActionReporter.startAction for the current login, handed back to
     * finishAction.
     */
    private int loginRequestId;


    public PhoneLoginView(Activity activity, View.OnClickListener callback) {
        super(activity, "ld_login_account");
        this.mOnClickListener = callback;
        initViews(activity);
    }

    @Override
    public void activityOnDestroy() {
        super.activityOnDestroy();
        // Dismisses the dialog only while it is showing; onLoginResult also calls this method to
        // close the login loading dialog.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * After the agreement is accepted, this resumes what was blocked: the third-party flow if
     * mQQWxLoginCommand is set, otherwise the phone login. The flag is reset so it runs once.
     */
    @Override
    public void agreement() {
        super.agreement();

        // The box is ticked first so the resumed doPhoneLogin passes its agreement check instead
        // of opening the agreement page again.
        mAcceptAgreementCheckBox.setChecked(true);
        if (mQQWxLoginCommand != 0) {
            jumpAgreementPage(activity, mOnClickListener, mQQWxLoginCommand);
            mQQWxLoginCommand = 0;
        } else {
            doPhoneLogin(activity);
        }
    }

    /**
     * Field initializers run after super() and before the constructor body, so these listeners
     * exist when initViews attaches them.
     */
    private MyEditText.TextWatcherListener inputWatcher = new LoginInputWatcher(this);
    private TextView.OnEditorActionListener enterKeyListener = new EnterKeyListener(this);
    private LoginListener loginListener = new PhoneLoginResultListener(this);
    private TextWatcher accountTextWatcher = new AccountTextWatcher(this);
    private View.OnFocusChangeListener focusListener = new AccountFocusChangeListener(this);

    private void setupAccountList() {
        accountListLayout = getViewById("account_list_layout");
        arrowView = (ImageView) getViewById("login_account_select");
        // Only saved accounts with a non-empty phone number are offered; if there are none, the
        // selector keeps its layout visibility and no list listeners are attached.
        List<PublicUserInfo> publicUserInfos = AccountFileSystem.getInstance().getUserAccountList(this.activity);
        if (publicUserInfos == null || publicUserInfos.isEmpty()) return;

        List<PublicUserInfo> phoneAccounts = new ArrayList();

        for (PublicUserInfo info : publicUserInfos) {
            if (!AppUtils.isEmpty(info.phoneNumber)) {
                phoneAccounts.add(info);
            }
        }
        if (phoneAccounts.isEmpty()) return;

        View accountSelectCheck = getViewById("login_account_select_chick");
        ListView listView = (ListView) getViewById("account_list_view");
        accountSelectCheck.setOnClickListener(this);
        accountSelectCheck.setVisibility(View.VISIBLE);
        AccountListAdapter adapter = new AccountListAdapter(activity, phoneAccounts, true);
        listView.setAdapter(adapter);

        //默认显示第一个账号
        accountInput.setText(phoneAccounts.get(0).phoneNumber);
        // Shows the first account's portrait when it has one, which also records its username for
        // AccountTextWatcher.
        showPortrait(phoneAccounts.get(0));

        // Taps on the login layout and on the list overlay both go through
        // AccountListLayoutClickListener.
        getViewById("account_login_layout").setOnClickListener(new AccountListLayoutClickListener(this));
        listView.setOnItemClickListener(new AccountItemClickListener(this, phoneAccounts));
        accountListLayout.setOnClickListener(new AccountListLayoutClickListener(this));
        adapter.setOnDeleteListener(new AccountDeleteListener(this));

    }

    /**
     * Moves the caret to the end only when the text has more than one character; any exception is
     * printed and ignored, so a selection failure cannot break the tap handler.
     */
    final void moveCursorToEnd() {
        try {
            final int length = accountInput.getTextContent().length();
            if (length > 1) {
                accountInput.setSelection(accountInput.getText().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * ****************** 验证码相关方法 ********************
     */
    private void requestVerifyCode() {
        // PhoneLoginCodeCallback closes this dialog. The phone number is sent as typed, without
        // trimming.
        progressDialog = LdDialogHelper.showProgress(activity, "正在获取验证码...", false);
        final String phoneNum = accountInput.getTextContent();
        UserAccountMgr.getInstance().requestVerifyCode(phoneNum, VerifyCodeType.TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS, new PhoneLoginCodeCallback(this));
    }

    /**
     * Focus is enabled for touch mode before it is requested, so requestFocus can succeed while
     * the UI is in touch mode.
     */
    public void focusAccountInput() {
        if (accountInput != null) {
            accountInput.setFocusable(true);
            accountInput.setFocusableInTouchMode(true);
            accountInput.requestFocus();
        }
    }

    /**
     * Order matters: loading is cleared and the dialog closed before the result is handled.
     * loginPending makes finishAction run only for a login that doPhoneLogin started. Codes 1000
     * and 3002 finish with a null message; any other code finishes with the message passed in.
     */
    final void onLoginResult(int code, String message, Session session) {
        loading = false;
        activityOnDestroy();
        if (loginPending) {
            ActionReporter.getInstance().finishAction(activity, loginRequestId, code != 1000 && code != 3002 ? message : null);
        }

        loginPending = false;

        //未绑定手机号时传入 3
        int checkCode = (session != null && !session.hasPhone) ? 3 : 0;
        handleLoginResult(activity, checkCode, code, message, session, mOnClickListener);
        //登录失败且焦点不在账号和验证码输入框时，聚焦登录按钮
        if (code != 1000 && passwordInput != null && accountInput != null && !passwordInput.hasFocus() && !accountInput.hasFocus()) {
            loginButton.setFocusable(true);
            loginButton.setFocusableInTouchMode(true);
            loginButton.requestFocus();
        }
    }

    private void initViews(Activity activity) {
        // Reports event 80022 with "display" each time the view is built.
        EventReporter.report(80022, "display");
        this.activity = activity;
        // Views are looked up by resource name through ResourceUtil, not by generated R ids.
        this.passwordInput = (MyEditText) contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "login_account_password"));
        this.accountInput = (MyEditText) contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "login_account_username"));
        this.accountInput.setOnFocusChangeListener(focusListener);
        this.portraitView = (ImageView) ResourceUtil.findViewByName(activity, "user_portrait_img", contentView);
        this.getCodeView = (TextView) contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "login_get_code"));
        this.getCodeView.setOnClickListener(this);
        this.getCodeView.setClickable(true);
        this.loginButton = (Button) contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "login_account_login"));
        this.registerView = contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "register_view"));
        this.loginButton.setOnClickListener(new PhoneLoginClickListener(this, activity));
        this.accountInput.setOnEditorActionListener(enterKeyListener);
        this.passwordInput.setOnEditorActionListener(enterKeyListener);
        this.accountInput.setTextWatcherListener(inputWatcher);
        this.passwordInput.setTextWatcherListener(inputWatcher);
        this.accountInput.addTextChangedListener(accountTextWatcher);

        View agreementLayout = ResourceUtil.findViewByName(activity, "agreement_layout", contentView);
        mAcceptAgreementCheckBox = (CheckBox) ResourceUtil.findViewByName(activity, "register_accept_agreement", contentView);

        // The checkbox is preset from the stored agreement acceptance only when isAdServing is
        // false; otherwise it keeps its layout default.
        if (!LdReportDataMgr.getInstance().isAdServing()) {
            mAcceptAgreementCheckBox.setChecked(UserAccountMgr.getInstance().isServiceAgreementAccepted(activity));
        }
        mAcceptAgreementCheckBox.setOnCheckedChangeListener(new AgreementCheckedChangeListener(this));
        agreementLayout.setOnClickListener(new PhoneAgreementClickListener(this));
        setThirdPartyLogin();
        loginButton.setOnClickListener(new PhoneLoginClickListener(this, activity));
        // The register view sends its taps to mOnClickListener with tag 105, the same tag-based
        // routing that doPhoneLogin uses with 110.
        registerView.setTag(Integer.valueOf(105));
        registerView.setOnClickListener(mOnClickListener);
        // Runs last because it needs activity, accountInput and portraitView already assigned.
        setupAccountList();
    }

    public void doPhoneLogin(Activity activity) {
        if (loading) return;

        // If the agreement box is unticked, a throwaway view tagged 110 is clicked so
        // mOnClickListener receives a tap, and the login stops; agreement() resumes it once the
        // agreement is accepted.
        if (!mAcceptAgreementCheckBox.isChecked()) {
            final View jumpAgreementView = new View(this.activity);
            jumpAgreementView.setOnClickListener(mOnClickListener);
            jumpAgreementView.setTag(Integer.valueOf(110));
            jumpAgreementView.performClick();
            return;
        }

        // Only the phone number is trimmed; the code is checked and sent as typed.
        final String username = accountInput.getTextContent().trim();
        final String password = passwordInput.getTextContent();
        if (username.equals("")) {
            LdToastUitl.ToastMessage(activity, "手机号不能为空");
            return;
        }

        if (password.equals("")) {
            LdToastUitl.ToastMessage(activity, "验证码不能为空");
            return;
        }

        // Set before the request goes out, so Enter or a second tap cannot start another login
        // until onLoginResult resets it.
        loading = true;
        progressDialog = LdDialogHelper.showProgress(activity, "账号登录中", false);
        loginPending = true;
        loginRequestId = ActionReporter.getInstance().startAction("ldsdk_phone_login", "手机登录");
        AccountApiImpl.getInstance().phoneLogin(username, password, loginListener);
    }

    /**
     * Null info or an empty portrait_url hides the avatar and uses the ld_dp_13 left padding.
     * Otherwise the avatar is shown and loaded by Picasso from the URL, its username is recorded,
     * and the padding widens to ld_dp_35 so the typed number clears the image.
     */
    void showPortrait(PublicUserInfo info) {
        String dimen;
        if (info == null || AppUtils.isEmpty(info.portrait_url)) {
            portraitView.setVisibility(View.GONE);
            dimen = "ld_dp_13";
        } else {
            portraitView.setVisibility(View.VISIBLE);
            if (info.portrait_url != null && !info.portrait_url.isEmpty()) {
                Picasso.with(activity)
                        .load(info.portrait_url)
                        .into(portraitView);
            } else {
                portraitView.setImageResource(ResourceUtil.getIdentifier2(activity, "drawable", "ld_default_avatar"));
            }
            portraitUsername = info.username;
            dimen = "ld_dp_35";
        }
        // getDimension returns pixels and the cast truncates, so 52.5 becomes 52.
        int dp = (int) activity.getResources().getDimension(ResourceUtil.getIdentifier2(activity, "dimen", dimen));
        accountInput.setPadding(dp, 0, 0, 0);
    }

    /**
     * Opens the list only when it is hidden and forceHide is false; every other case hides it and
     * shows the down arrow. So false toggles the list and true always closes it.
     */
    public void toggleAccountList(boolean forceHide) {
        if(accountListLayout.getVisibility() == View.GONE && !forceHide){
            accountListLayout.setVisibility(View.VISIBLE);
            arrowView.setImageResource(ResourceUtil.getIdentifier2(activity, "drawable", "ld_login_register_arrow_up"));
        }else{
            arrowView.setImageResource(ResourceUtil.getIdentifier2(activity, "drawable", "ld_login_register_arrow_down"));
            accountListLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Get-code is matched through getIdentifier2 and the selector through getViewId; any other
        // view is ignored.
        if (v.getId() == ResourceUtil.getIdentifier2(activity, "id", "login_get_code")) {
            requestVerifyCode();
        } else if (v.getId() == getViewId("login_account_select_chick")) {
            //展开或收起账号列表
            toggleAccountList(false);
        }
    }

}
