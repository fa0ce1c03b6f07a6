/*
 * Runs the phone verification page. It shows the mobile number of the session read from the user
 * manager at construction and requests an SMS code for that number behind a progress dialog. It
 * then submits the number and the typed code to phoneLogin. Results go to
 * VerifyCodeRequestCallback and PhoneLoginCallback. The back view's tag switches between two
 * values with updateLayout's mode.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.ResourceUtil;

public class VerifyPhonePage extends BaseStackView implements View.OnClickListener {
    TextView getCodeButton;
    Button verifyButton;
    Activity activity;
    View.OnClickListener clickListener;
    private LinearLayout backLayout;
    private EditText phoneCodeInput;
    private TextView phoneNumberText;
    private boolean alternateMode;
    /**
     * Read once when the page is built; later session changes are not seen here.
     */
    private Session session = UserAccountMgr.getInstance().getSession();


    private void bindViews() {
        phoneNumberText = (TextView) contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "verify_phone_number"));
        phoneCodeInput = (EditText) contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "verify_phone_code"));
        verifyButton = (Button) contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "account_verify_phone"));
        getCodeButton = (TextView) contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "verify_phone_get_code"));
        getCodeButton.setOnClickListener(new GetCodeClickListener(this));
        verifyButton.setOnClickListener(new VerifyButtonClickListener(this));
        backLayout = (LinearLayout) contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "account_back"));
        backLayout.setTag(Integer.valueOf(31));
        backLayout.setOnClickListener(this);
        phoneNumberText.setText(session.mobile);
        phoneCodeInput.setOnEditorActionListener(editorActionListener);
    }

    final void sendVerifyCode() {
        // With no session, nothing is sent and no dialog appears.
        if (session == null) return;
        // The dialog is handed to the callback rather than closed here.
        final Dialog progress = LdDialogHelper.showProgress(activity, "", false);

        UserAccountMgr.getInstance().requestVerifyCode(session.mobile, VerifyCodeType.TYPE_USER_GET_VERIFY_SMS_PHONE, new VerifyCodeRequestCallback(this, progress));
    }

    final void submitPhoneLogin() {
        // The button's own text serves as the busy flag: while it contains 验证中 a second tap
        // returns, and it is set before the request, so repeated taps send only one request.
        if (verifyButton.getText().toString().contains("验证中")) return;
        verifyButton.setText("验证中...");
        AccountApiImpl.getInstance().phoneLogin(phoneNumberText.getText().toString(), phoneCodeInput.getText().toString(), new PhoneLoginCallback(this));
    }

    public void updateLayout(boolean alternate, boolean hideBack) {
        this.alternateMode = alternate;
        // INVISIBLE keeps the back view's space in the layout, unlike GONE.
        backLayout.setVisibility(hideBack ? View.INVISIBLE : View.VISIBLE);
        int backTag;
        // For example, updateLayout(true, false) shows back with tag 40, and updateLayout(false,
        // true) hides it with tag 31.
        if (alternateMode) {
            backTag = 40;
        } else {
            backTag = 31;
        }

        backLayout.setTag(Integer.valueOf(backTag));
    }

    public VerifyPhonePage(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_verify_phone");
        this.activity = activity;
        this.clickListener = clickListener;
        bindViews();
    }


    @Override
    public void onClick(View v) {
        // Identifiers are resolved by name on each click; back returns to the default mode with
        // the back view hidden.
        if (v.getId() == ResourceUtil.getIdentifier2(activity, "id", "verify_phone_get_code")) {
            sendVerifyCode();
        } else if (v.getId() == ResourceUtil.getIdentifier2(activity, "id", "account_back")) {
            updateLayout(false, true);
        } else if (v.getId() == ResourceUtil.getIdentifier2(activity, "id", "account_verify_phone")) {
            submitPhoneLogin();
        }

    }

    private TextView.OnEditorActionListener editorActionListener = new VerifyCodeEditorListener(this);
}
