/*
 * Phone-binding page: the user enters a number, requests a code and submits both, while helper
 * listeners in this package handle buttons, typing and replies through the package-private fields.
 * updateBindState must be called after construction; it records the mode, secondary-bind and skip
 * flags that the back and result listeners read, and sets the back button's command. Both requests
 * show a progress dialog that is passed to their callback.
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
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.ResourceUtil;

public class BindPhoneView extends BaseStackView {
	
	Activity activity;
	
	private View backView;
	MyEditText phoneEditText;
	MyEditText codeEditText;

	Button bindButton;
	TextView getCodeButton;
	private TextView descText;
	
	View.OnClickListener resultListener;

    /**
     * Taken from UserAccountMgr once at construction; updateBindState reads and clears its
     * isVerifyPhone flag.
     */
    private Session session;
	private MyEditText.TextWatcherListener textWatcher = new BindPhoneTextWatcher(this);
	
	private TextView.OnEditorActionListener editorActionListener = new BindPhoneEditorActionListener(this);
	
	boolean isSecondaryBind;
	boolean skipBind;
	/**
	 * Mode of the page as passed to updateBindState, not a server reply code; the listeners branch
	 * on it.
	 */
	int resultCode;
	
	public BindPhoneView(Activity activity, View.OnClickListener result) {
		super(activity, "ld_bind_phone");
		
		resultListener = result;
		initViews(activity);
	}
	
	private void initViews(Activity activity) {
        this.activity = activity;
        session = UserAccountMgr.getInstance().getSession();

        phoneEditText = contentView.findViewById(ResourceUtil.getIdentifier2(activity,"id", "bind_phone_number"));
        
        codeEditText = contentView.findViewById(ResourceUtil.getIdentifier2(activity,"id", "bind_phone_code"));
        
        bindButton = contentView.findViewById(ResourceUtil.getIdentifier2(activity,"id", "account_bind_phone"));

        getCodeButton = contentView.findViewById(ResourceUtil.getIdentifier2(activity,"id", "bind_phone_get_code"));
        getCodeButton.setOnClickListener(new BindPhoneGetCodeListener(this));
        
        descText = contentView.findViewById(ResourceUtil.getIdentifier2(activity,"id", "bind_phone_desc"));
        
        bindButton.setOnClickListener(new BindPhoneSubmitListener(this));
        backView = contentView.findViewById(ResourceUtil.getIdentifier2(activity,"id", "account_back"));
        backView.setOnClickListener(new BindPhoneBackListener(this));
        
		phoneEditText.setOnEditorActionListener(editorActionListener);
		codeEditText.setOnEditorActionListener(editorActionListener);
		phoneEditText.setTextWatcherListener(textWatcher);
		codeEditText.setTextWatcherListener(textWatcher);
	}
	
	/**
	 * Sends the typed number to request a bind-phone verification code; the progress dialog and
	 * context go to the callback.
	 */
	public void requestVerifyCode(Activity context) {

		Dialog dialog = LdDialogHelper.showProgress(context, "", false);
		UserAccountMgr.getInstance().requestVerifyCode(phoneEditText.getTextContent(), VerifyCodeType.TYPE_BANG_PHONE_CODE, new BindPhoneCodeListener(this,dialog,context));
		
	}
	
	/**
	 * Submits the number and code as typed; BindPhoneResultListener dismisses the progress dialog
	 * when the reply arrives.
	 */
	public void submitBindPhone() {

		AccountInfo info = new AccountInfo();
		info.phone = phoneEditText.getTextContent();

		info.verifyCode = codeEditText.getTextContent();
		
		Dialog dialog = LdDialogHelper.showProgress(activity, "绑定手机中", false);
		AccountApiImpl.getInstance().bindPhone(info, new BindPhoneResultListener(this,dialog));
		
	}
	
	public void updateBindState(boolean isSecondaryBind, boolean skipBind, int resultCode) {
		this.isSecondaryBind = isSecondaryBind;
		this.skipBind = skipBind;
		this.resultCode = resultCode;
		
		// Skipping hides back with INVISIBLE, keeping its space; the tag is still set below.
		if(skipBind){
			backView.setVisibility(View.INVISIBLE);
		}
		
		descText.setText("为保障你的账号安全，请绑定你的手机号码。后续可以通过手机号登录及修改密码");
		// Back command: registration complete after a post-registration bind, finishing the
		// activity for a secondary bind, account login otherwise. Example: isSecondaryBind true
		// with mode 10003 tags finish.
		if(resultCode == LoginActivityImpl.OPERATE_REGISTER_COMPLETE_BIND_PHONE){
			backView.setTag(LoginActivityImpl.OPERATE_JUMP_REG_COMPLETE);
		}else if(this.isSecondaryBind) {
			
			backView.setTag(LoginActivityImpl.OPERATE_JUMP_FINISH_ACTIVITY);
		}else {
			
			backView.setTag(LoginActivityImpl.OPERATE_ACCOUNT_LOGIN);
		}
		
		// A pending phone-verify flag overrides the choice above and is then cleared, so it
		// affects only one bind page.
		if(session != null && session.isVerifyPhone){

			backView.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_VERIFY_PHONE_BACK);
			session.isVerifyPhone = false;
		}
	}
}
