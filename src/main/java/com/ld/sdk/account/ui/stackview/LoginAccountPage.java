/*
 * Drives the account-and-password login page. Construction binds the views and fills the
 * saved-account drop-down. If a stored session exists, it either auto-fills it, keeping the
 * session id and login info in the input tags, or restores only the username. performLogin checks
 * the agreement box and the inputs, then calls autoLogin with the stored tags or accountLogin with
 * the typed values. LoginResultCallback routes the answer to onLoginResult, which clears the busy
 * flag, closes the progress dialog, finishes the report and passes the result to
 * handleLoginResult. Small listener classes call back into this page's package-private members.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.adapter.AccountListAdapter;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;
import com.ld.sdk.common.util.EventReporter;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;
import com.ld.sdk.report.ActionReporter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LoginAccountPage extends BaseStackView implements View.OnClickListener {
    private ListView accountListView;
    View accountListLayout;
    private RelativeLayout arrowView;
    private ImageView arrowIcon;
    private ImageView portraitImage;
    Button loginButton;
    MyEditText usernameInput;
    MyEditText passwordInput;
    ImageView seePwdImage;
    /**
     * Both flags are true only after autoFillAccount. While both hold, performLogin sends the tag
     * values instead of the typed text; setUsername with a name, and resetLoginState, clear them.
     */
    boolean hasSavedUsername;
    boolean hasSavedPassword;


    private View agreementLayout;
    Activity activity;
    private TextView forgetPasswordView;

    private Dialog progressDialog;
    /**
     * Set when a login request starts and cleared first thing in onLoginResult; performLogin
     * returns at once while it is true, so repeated taps or Enter presses send only one request.
     */
    private boolean isLogin = false;


    private void clearInputs() {
        usernameInput.setText("");
        passwordInput.setText("");
        EventReporter.report(80014, "click");
        usernameInput.setHint("输入手机号码或用户名");
        // Restricts typed username characters to ASCII digits, letters and underscore.
        usernameInput.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_"));
        // Set raw so the key listener above stays.
        usernameInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        passwordInput.setHint("输入密码");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Called with an empty name only to re-register loginCallback with the user manager; an
        // empty name leaves the fields and flags untouched.
        setUsername("");
        // An already focused field would not fire the focus listener again, so the cursor is moved
        // directly; otherwise requestFocus triggers AccountFocusListener, which moves it.
        if (usernameInput.isFocused()) {
            moveUsernameCursorToEnd();
        } else {
            usernameInput.setFocusable(true);
            usernameInput.setFocusableInTouchMode(true);
            usernameInput.requestFocus();
        }
    }


    /**
     * Undoes autoFillAccount: drops the saved-credential flags and the placeholder password, hides
     * the portrait, restores the 13dp/20dp padding used without a portrait and collapses the list.
     * The username text is kept.
     */
    final void resetLoginState() {
        hasSavedUsername = false;
        hasSavedPassword = false;
        passwordInput.setText("");
        portraitImage.setVisibility(View.GONE);
        int padding13 = (int) activity.getResources().getDimension(ResourceUtil.getIdentifier2(activity, "dimen", "ld_dp_13"));
        int padding20 = (int) activity.getResources().getDimension(ResourceUtil.getIdentifier2(activity, "dimen", "ld_dp_20"));
        usernameInput.setPadding(padding13, 0, padding20, 0);
        toggleAccountList(true);
    }

    public LoginAccountPage(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_login_account");
        mOnClickListener = clickListener;
        bindViews(activity);
    }

    private MyEditText.TextWatcherListener textWatcher = new PasswordLoginTextWatcher(this);

    /**
     * True only while autoFillAccount rewrites the fields; it is lowered again before that method
     * returns.
     */
    boolean suppressTextWatch;

    private void bindViews(Activity activity) {
        EventReporter.report(80010, "display");
        this.activity = activity;
        passwordInput = (MyEditText) contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "login_account_password"));
        usernameInput = (MyEditText) contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "login_account_username"));
        usernameInput.setOnFocusChangeListener(focusChangeListener);
        forgetPasswordView = (TextView) getViewById("login_get_code");
        forgetPasswordView.setTag(Integer.valueOf(4));
        forgetPasswordView.setText("忘记密码");
        forgetPasswordView.setOnClickListener(mOnClickListener);
        loginButton = (Button) contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "login_account_login"));
        // Starts disabled; within this class only autoFillAccount enables it.
        loginButton.setEnabled(false);
        accountListView = (ListView) ResourceUtil.findViewByName(activity, "account_list_view", contentView);
        accountListLayout = ResourceUtil.findViewByName(activity, "account_list_layout", contentView);
        arrowView = (RelativeLayout) ResourceUtil.findViewByName(activity, "login_account_select_chick", contentView);
        arrowIcon = (ImageView) ResourceUtil.findViewByName(activity, "login_account_select", contentView);
        portraitImage = (ImageView) ResourceUtil.findViewByName(activity, "user_portrait_img", contentView);
        arrowView.setOnClickListener(this);
        seePwdImage = (ImageView) ResourceUtil.findViewByName(activity, "see_pwd_img", contentView);
        seePwdImage.setOnClickListener(this);
        agreementLayout = ResourceUtil.findViewByName(activity, "agreement_layout", contentView);
        agreementLayout.setOnClickListener(this);
        setTextViewAntiAlias(forgetPasswordView);
        setThirdPartyLogin();
        loginButton.setOnClickListener(new LoginButtonListener(this, activity));
        setUsername("");
        passwordInput.setOnEditorActionListener(editorActionListener);
        usernameInput.setOnEditorActionListener(editorActionListener);
        // Runs after both inputs are bound. It empties them and focuses the username before any
        // saved session is applied below.
        clearInputs();
        List<PublicUserInfo> accountList = AccountFileSystem.getInstance().getUserAccountList(this.activity);
        // The arrow that opens the drop-down shows only when at least one saved account exists;
        // with a null or empty list it stays hidden and no adapter is set.
        if (accountList != null && !accountList.isEmpty()) {
            arrowView.setVisibility(View.VISIBLE);
            AccountListAdapter adapter = new AccountListAdapter(this.activity, accountList, false);
            accountListView.setAdapter(adapter);
            accountListView.setOnItemClickListener(new AccountSelectListener(this, accountList));
            accountListLayout.setOnClickListener(new AccountListLayoutClickListener(this));
            adapter.setOnDeleteListener(new AccountAdapterListener(this));
        } else {
            arrowView.setVisibility(View.GONE);
        }
        Session session = AccountFileSystem.getInstance().autoLoadUser(this.activity);
        if (session != null) {
            // autoLogin 1 fills the stored session for a one-tap login; any other value restores
            // only the username and leaves the password blank.
            if (session.autoLogin == 1) {
                autoFillAccount(session.userName, session.sessionId, session.loginInfo, accountList);
            } else {
                usernameInput.setText(session.userName);
                passwordInput.setText("");
            }
            moveUsernameCursorToEnd();
        }

        // Watchers are attached after the initial fills, so they do not see the text set during
        // setup.
        usernameInput.setTextWatcherListener(textWatcher);
        passwordInput.setTextWatcherListener(textWatcher);
        ResourceUtil.findViewByName(activity, "account_login_layout", contentView).setOnClickListener(new AccountListToggleListener(this));
    }


    /**
     * Moves the cursor only when the text has more than one character: "ab" gets the cursor at 2,
     * while a single letter is left as it is. Any exception is printed and swallowed.
     */
    final void moveUsernameCursorToEnd() {
        try {
            int len = usernameInput.getTextContent().length();
            if (len > 1) {
                usernameInput.setSelection(usernameInput.getText().length());
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    private void movePasswordCursorToEnd() {
        try {
            int passwordLength = passwordInput.getTextContent().length();
            if (passwordLength > 1) {
                passwordInput.setSelection(passwordInput.getText().length());
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * One shared instance. It is passed to both API calls and registered with the user manager in
     * setUsername, so every result lands in onLoginResult.
     */
    private final LoginListener loginCallback = new LoginResultCallback(this);

    private boolean needReport;
    /**
     * Id from ActionReporter.startAction; needReport makes sure it is finished at most once per
     * started login.
     */
    private int loginReportId;

    final void onLoginResult(int code, String message, Session session
    ) {
        // Cleared before the activity check, so a result that arrives while the activity is
        // closing still unblocks later logins.
        isLogin = false;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (needReport) {
            ActionReporter.getInstance().finishAction(
                    activity, loginReportId,
                    code == 1000 || code == 3002 ? null : message);
        }
        needReport = false;
        int loginMode = 0;
        // Mode 0 when there is no session or the session has a phone, mode 3 otherwise; for
        // example, a session with hasPhone false yields 3.
        if (session == null || session.hasPhone) {
            loginMode = 0;
        } else {
            loginMode = 3;
        }
        handleLoginResult(activity, loginMode, code, message, session, mOnClickListener);
        // On failure, focus moves to the login button only if neither input holds it, so a user
        // who is typing keeps the field.
        if (code != 1000 && passwordInput != null && usernameInput != null
                && !passwordInput.hasFocus() && !usernameInput.hasFocus()) {
            loginButton.setFocusable(true);
            loginButton.setFocusableInTouchMode(true);
            loginButton.requestFocus();
        }
    }


    public void performLogin(Activity activity) {
        if (isLogin) return;
        if (!mAcceptAgreementCheckBox.isChecked()) {
            // Agreement not accepted yet: let the page click handler prompt for it
            View v = new View(this.activity);
            v.setOnClickListener(mOnClickListener);
            v.setTag(Integer.valueOf(110));
            v.performClick();
            return;
        }

        // The username is trimmed and the password is not, so spaces around the name are ignored
        // but spaces in a password count. With saved credentials the password field holds six
        // asterisks, which passes the empty check.
        String username = usernameInput.getTextContent().trim();
        String password = passwordInput.getTextContent();
        if (username.equals("")) {
            LdToastUitl.ToastMessage(activity, "用户名不能为空");
            return;
        } else if (password.equals("")) {
            LdToastUitl.ToastMessage(activity, "密码不能为空");
            return;
        }

        isLogin = true;
        progressDialog = LdDialogHelper.showProgress(activity, "账号登录中", false);

        needReport = true;
        loginReportId = ActionReporter.getInstance().startAction("ldsdk_account_login", "账号登录");

        EventReporter.report(80013, "click");
        // The stored path sends the session id and login info that autoFillAccount kept in the
        // input tags; the typed text is not sent in that case.
        if (hasSavedUsername && hasSavedPassword) {
            String sessionId = (String) usernameInput.getTag();
            String loginInfo = (String) passwordInput.getTag();
            AccountApiImpl.getInstance().autoLogin(sessionId, loginInfo, loginCallback);
        } else {
            AccountApiImpl.getInstance().accountLogin(username, password, loginCallback);
        }
    }


    /**
     * A non-empty name replaces the username, blanks the password and leaves saved-credential
     * mode; null or empty changes no field. The login callback is registered in either case.
     */
    public void setUsername(String username) {
        if (username != null && !username.equals("")) {
            hasSavedPassword = false;
            hasSavedUsername = false;
            usernameInput.setText(username);
            passwordInput.setText("");
        }
        UserAccountMgr.getInstance().setTempLoginListener(loginCallback);
    }

    /**
     * Fills in a saved account for auto login.
     */
    final void autoFillAccount(String saveUserName, String sessionId, String loginInfo, List<PublicUserInfo> userInfo) {
        suppressTextWatch = true;
        hasSavedUsername = true;
        hasSavedPassword = true;
        usernameInput.setText(saveUserName);
        // A fixed placeholder so the password field is non-empty; the real credential is the
        // loginInfo tag.
        passwordInput.setText("******");
        usernameInput.setTag(sessionId);
        passwordInput.setTag(loginInfo);
        loginButton.setEnabled(true);

        if (userInfo != null && !userInfo.isEmpty()) {
            for (PublicUserInfo info : userInfo) {
                // The first saved account whose username matches shows its portrait, or the
                // default avatar when the URL is null or empty, and gets 35dp padding on both
                // sides. With no match the portrait stays as it was.
                if (info.username.equals(saveUserName)) {
                    portraitImage.setVisibility(View.VISIBLE);
                    String portraitUrl = info.portrait_url;
                    if (portraitUrl != null && !portraitUrl.isEmpty()) {
                        Picasso.with(activity).load(info.portrait_url).into(portraitImage);
                    } else {
                        portraitImage.setImageResource(ResourceUtil.getIdentifier2(activity, "drawable", "ld_default_avatar"));
                    }
                    usernameInput.setPadding(ResourceUtil.getDimen(activity, "ld_dp_35"), 0, ResourceUtil.getDimen(activity, "ld_dp_35"), 0);
                    break;
                }
            }
        }
        // The show-password icon is hidden while the placeholder is displayed.
        seePwdImage.setVisibility(View.GONE);
        passwordInput.seePwdClick(seePwdImage, true);

        usernameInput.requestFocus();
        toggleAccountList(true);
        moveUsernameCursorToEnd();
        suppressTextWatch = false;
        onPageShown();
    }

    final void onPageShown() {
    }


    /**
     * forceCollapse true always collapses and shows the down arrow. With false it toggles: a GONE
     * list opens with the up arrow, and any other visibility collapses it.
     */
    public void toggleAccountList(boolean forceCollapse) {
        if (accountListLayout.getVisibility() == View.GONE && !forceCollapse) {
            accountListLayout.setVisibility(View.VISIBLE);
            arrowIcon.setImageResource(ResourceUtil.getIdentifier2(activity, "drawable", "ld_login_register_arrow_up"));
        } else {
            arrowIcon.setImageResource(ResourceUtil.getIdentifier2(activity, "drawable", "ld_login_register_arrow_down"));
            accountListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void activityOnDestroy() {
        super.activityOnDestroy();
        // The progress dialog can still be up if the activity is destroyed during a login.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private TextView.OnEditorActionListener editorActionListener = new LoginEnterKeyListener(this);
    private View.OnFocusChangeListener focusChangeListener = new AccountFocusListener(this);

    @Override
    public void agreement() {
        super.agreement();
        mAcceptAgreementCheckBox.setChecked(true);
        // A nonzero mQQWxLoginCommand is passed to jumpAgreementPage and then cleared; zero
        // resumes the account login.
        if (mQQWxLoginCommand != 0) {
            jumpAgreementPage(activity, mOnClickListener, mQQWxLoginCommand);
            mQQWxLoginCommand = 0;
        } else {
            performLogin(activity);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("login_account_select_chick")) {
            toggleAccountList(false);
        } else if (viewId == getViewId("see_pwd_img")) {
            passwordInput.seePwdClick(seePwdImage, false);
            movePasswordCursorToEnd();
        } else if (viewId == getViewId("agreement_layout")) {
            mAcceptAgreementCheckBox.setChecked(!mAcceptAgreementCheckBox.isChecked());
            // The new checkbox state is also passed to the user manager.
            UserAccountMgr.getInstance().setServiceAgreementAccepted(mAcceptAgreementCheckBox.isChecked());
        }
    }
}
