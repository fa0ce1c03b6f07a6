/*
 * Builds the quick-registration page. It pre-fills the name and password fields with random
 * strings and tags its register and back views so that a shared click handler can tell them apart.
 * On register it sends the shown values to the account API. The callback stores the account in the
 * user manager only on code 1000, then hands every result to the base class's register-result
 * handling.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.common.util.AppUtils;
import com.ld.sdk.common.util.ResourceUtil;

public class FastRegisterPage extends BaseStackView {

    private EditText usernameInput;
    private EditText passwordInput;
    /**
     * Shared handler supplied by the host; it receives the register and back clicks, and the
     * register result.
     */
    private View.OnClickListener clickListener;

    public FastRegisterPage(Activity activity,
                            View.OnClickListener clickListener) {
        super(activity, "ld_fast_register_account");
        this.clickListener = clickListener;
        bindViews(activity);
    }


    private void bindViews(Context context) {
        usernameInput = (EditText) contentView.findViewById(ResourceUtil.getIdentifier2(context, "id", "register_account_username"));
        passwordInput = (EditText) contentView.findViewById(ResourceUtil.getIdentifier2(context, "id", "register_account_password"));
        // Both values come from AppUtils.randomString, so the user can register without typing;
        // register sends whatever the fields hold at that moment, including any edits.
        String randomAccount = AppUtils.randomString();
        usernameInput.setText(randomAccount);
        String randomPassword = AppUtils.randomString();
        passwordInput.setText(randomPassword);
        TextView textAgreement = (TextView) contentView.findViewById(ResourceUtil.getIdentifier2(context, "id",
                "register_account_agreement"));
        Button fastRegisterButton = (Button) contentView.findViewById(ResourceUtil.getIdentifier2(context, "id",
                "register_account_register"));
        // The integer tags are how the shared click listener tells the two views apart; changing
        // them breaks that dispatch.
        fastRegisterButton.setTag(Integer.valueOf(25));
        fastRegisterButton.setOnClickListener(clickListener);
        LinearLayout backLayout = (LinearLayout) contentView.findViewById(ResourceUtil.getIdentifier2(context, "id", "account_back"));
        backLayout.setTag(Integer.valueOf(11));
        backLayout.setOnClickListener(clickListener);
    }

    /** The register button (tag 25): registers the shown name and password; the account then logs in (tag 80). */
    public void register(Activity activity) {
        AccountInfo info = new AccountInfo();
        info.userName = usernameInput.getText().toString();
        // One password fills both password and confirmNewPwd, so no separate confirmation field is
        // needed.
        info.password = info.confirmNewPwd = passwordInput.getText().toString();
        AccountApiImpl.getInstance().accountReg(info, (code, message) -> {
            if (code == 1000) {
                UserAccountMgr.getInstance().setAccountInfo(info);
            }
            handleRegisterResult(activity, info.userName, OPERATE_USER_FAST_REGISTER, code, message, clickListener);
        });
    }
}
