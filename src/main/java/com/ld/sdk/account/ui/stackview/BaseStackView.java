/*
 * Base for the account pages: it inflates a layout, finds views by resource id name and wires the
 * agreement checkbox, third-party login icons and register link. Navigation works by building a
 * throwaway View tagged with a command and clicking it, so mOnClickListener or a passed listener
 * reads the tag and switches page. handleLoginResult and handleRegisterResult map server result
 * codes to such commands, toasts or dialogs.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.LdReportDataMgr;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.dlg.BaseContentDialog;
import com.ld.sdk.account.ui.dlg.PopupsDialog;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

public class BaseStackView {
	
	public static final int OPERATE_USER_LOGIN = 0;
	public static final int OPERATE_USER_REGISTER = 1;
	public static final int OPERATE_USER_FAST_REGISTER = 2;
	public static final int OPERATE_PHONE_LOGIN = 3;
	public static final int OPERATE_PHONE_REGISTER = 4;
	
	// 是否勾选协议
	public CheckBox mAcceptAgreementCheckBox;
	/**
	 * Command saved when a WeChat or QQ click happens with the agreement unticked;
	 * AgreementClickListener writes it.
	 */
	public int mQQWxLoginCommand;
	
	public View.OnClickListener mOnClickListener;
	
	public View contentView;
	
	/**
	 * Inflates the named layout with no parent, so contentView exists before any getViewById call.
	 */
	public BaseStackView(Activity activity, String layoutName) {
		inflateContentView(activity, layoutName);
	}
	
	public void activityOnDestroy() {}
	
	private void inflateContentView(Activity activity, String layoutName) {
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		contentView = layoutInflater.inflate(ResourceUtil.getIdentifier2(activity, "layout", layoutName), null);
	}
	
	public View getViewById(String idName) {
		return contentView.findViewById(ResourceUtil.getIdentifier2(contentView.getContext(), "id", idName));
	}
	
	public int getViewId(String idName) {
		return ResourceUtil.getIdentifier2(contentView.getContext(), "id", idName);
	}
	
	public void setTextBold(TextView view) {
		view.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		view.getPaint().setStrokeWidth(0.2f);
		view.getPaint().setAntiAlias(true);
	}
	
	/**
	 * 去除字体锯齿
	 */
	public void setTextViewAntiAlias(TextView view) {
		TextPaint textPaint = view.getPaint();
		textPaint.setAntiAlias(true);
	}
	
	/**
	 * The context given here, not the view's, is the one later used to open the feedback page.
	 */
	public void setContactService(final Context context) {
		   View serviceView = contentView.findViewById(ResourceUtil.getIdentifier2(context, "id", "contact_service_view"));
		   serviceView.setOnClickListener(new FeedbackClickListener(this, context));
	}
	
	public void agreement(){
		
	}
	
	public void setThirdPartyLogin() {
		Context context = contentView.getContext();
		
		TextView showAgreementView = (TextView) getViewById("show_agreement");
		showAgreementView.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_AGREEMENT);
		showAgreementView.setOnClickListener(mOnClickListener);
		showAgreementView.getPaint().setAntiAlias(true);
		
		TextView privacyPolicyView = (TextView) getViewById("privacy_policy");
		privacyPolicyView.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_PRIVACY);
		privacyPolicyView.setOnClickListener(mOnClickListener);
		privacyPolicyView.getPaint().setAntiAlias(true);
		
		// 服务协议checkbox
		mAcceptAgreementCheckBox = (CheckBox) getViewById("register_accept_agreement");
		// The stored acceptance is restored only when ad serving is off; otherwise the box keeps
		// its layout default. This runs before the change listener is attached, so restoring does
		// not write the value back.
		if (!LdReportDataMgr.getInstance().isAdServing()) {
			mAcceptAgreementCheckBox.setChecked(UserAccountMgr.getInstance().isServiceAgreementAccepted(context));
		}
		
		mAcceptAgreementCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				UserAccountMgr.getInstance().setServiceAgreementAccepted(isChecked);
			}
		});
		
		// region 第三方登陆
		// 微信登陆
		InitResult initResult = AccountApiImpl.getInstance().getInitResult();
		ImageView wxLoginView = (ImageView) getViewById("wx_login");
		// Each icon is shown only when the init data sets its flag to 1; a null init result hides
		// all three and the register link.
		if(initResult != null && initResult.wxLogin == 1){
			wxLoginView.setOnClickListener(loginClickListener);
		}else {
			wxLoginView.setVisibility(View.GONE);
		}
		// QQ登陆
		ImageView qqLoginView = (ImageView) getViewById("qq_login");
		if(initResult != null && initResult.qqLogin == 1){
			qqLoginView.setOnClickListener(loginClickListener);
		}else {
			qqLoginView.setVisibility(View.GONE);
		}
		ImageView qrcodeLoginView = (ImageView) getViewById("qrcode_login");
		if(initResult != null && initResult.isQrCode == 1){
			qrcodeLoginView.setVisibility(View.VISIBLE);
			qrcodeLoginView.setTag(LoginActivityImpl.OPERATE_SCAN_CODE_LOGIN_PAGE);
			qrcodeLoginView.setOnClickListener(mOnClickListener);
		}else {
			qrcodeLoginView.setVisibility(View.GONE);
		}
		
		TextView registerView = (TextView) getViewById("register_view");
		// Only the account login page offers registration; elsewhere the link is made INVISIBLE,
		// which keeps its space in the layout, unlike GONE.
		if(this instanceof LoginAccountPage){
			if(initResult != null && initResult.accountReg == 1){
				registerView.setTag(LoginActivityImpl.OPERATE_JUMP_REGISTER);
				registerView.setOnClickListener(mOnClickListener);
				setTextViewAntiAlias(registerView);
			}else {
				registerView.setVisibility(View.INVISIBLE);
			}
		}else {
			registerView.setVisibility(View.INVISIBLE);
		}
		// endregion 第三方登录 end
	}
	
	// 微信登陆、QQ登陆 监听
	private View.OnClickListener loginClickListener = new AgreementClickListener(this);
	
	/**
	 * Sends command to clickListener at once by clicking a detached view that carries it as tag;
	 * any command works, not only agreement pages.
	 */
	public void jumpAgreementPage(Context context, View.OnClickListener clickListener, int command) {
		
		View view = new View(context);
		view.setTag(command);
		view.setOnClickListener(clickListener);
		view.performClick();
	}
	
	/**
	 * Returns false when login did not complete and the caller should stay on the page; returns
	 * true once the flow has moved on to a follow-up page or finished.
	 */
	protected boolean handleLoginResult(Activity activity, int operation, int resultCode, String message,
			Session session, View.OnClickListener listener) {
		if (resultCode == 1001 
				|| resultCode == 1002 
				|| resultCode == 1003
				|| resultCode == 1004
				|| resultCode == 1006) {
			
			// With a session, errorType chooses the UI: out_link opens a content dialog and popups
			// a popup dialog, both with the session's title and text, while toast shows the plain
			// message; any other type shows nothing. Example: code 1003 with errorType popups
			// shows PopupsDialog and returns false.
			if (session != null && session.errorType != null) {
				
				if(session.errorType.equals("out_link")) {
					
					new BaseContentDialog(activity).showDialog(session.errorTitle, session.errorMessage);
				}else if(session.errorType.equals("popups")) {
					
					new PopupsDialog(activity).showDialog(session.errorTitle, session.errorMessage);
				}else if(session.errorType.equals("toast")){
					
					VerifyCodeHelper.showToast(activity, message);
				}
			}else {
				
				VerifyCodeHelper.showToast(activity, message);
			}
			return false;
		}
		
		// Result 2 is passed straight to UserAccountMgr listeners with its message and counts as
		// not completed.
		if (resultCode == 2) {
			UserAccountMgr.getInstance().notifyLoginResult(resultCode, message, session);
			return false;
		}
		
		if(operation == BaseStackView.OPERATE_USER_REGISTER || operation == BaseStackView.OPERATE_USER_FAST_REGISTER){
			
			session.hideBindPhone = 0;
		}
		
		String registerStr ="账号注册";
		// First logins are reported as registrations; the phone label is used only for
		// OPERATE_PHONE_REGISTER, so account and fast registration share the account label.
		if (session.firstlogin) {
			if(operation == BaseStackView.OPERATE_PHONE_REGISTER){
				
				registerStr = "手机注册";
			}
			LdReportDataMgr.getInstance().setRegister(session.userName, registerStr);
		}
		
		AccountApiImpl.getInstance().getRealAuth();
		// 3005 dispatches the forced bind step, and 3004 dispatches the verify step when the
		// session has a mobile. When the mobile is null or empty, a LoginActivity host is
		// finished, isVerifyPhone is set and page 43 is opened. Both cases return true.
		if(resultCode == 3005){
			triggerLoginClick(activity, listener);
			return true;
		} else if(resultCode == 3004){
			String mobile = session.mobile;
			if(mobile != null && !mobile.equals("")){
				triggerPhoneVerifyClick(activity, listener);
			}else{
				if(activity instanceof LoginActivity) {
					activity.finish();
				}

				session.isVerifyPhone = true;
				LoginActivityImpl.startLoginActivityByPageId(activity, 43);
			}
			return true;
		}
		// Plain success: listeners get a fixed success message, then VerifyCodeHelper.closePage is
		// given the server message.
		UserAccountMgr.getInstance().notifyLoginResult(resultCode, "登录成功", session);
		VerifyCodeHelper.closePage(activity, message);
		return true;
	}
	
	/**
	 * Only 1000 proceeds; any other code toasts the message and returns false. On 1000 the
	 * agreement is saved as accepted and the account is reported as registered before the next
	 * command is chosen.
	 */
	protected boolean handleRegisterResult(Activity activity, String account, int operation, int resultCode,
			String message, View.OnClickListener listener) {
		if (resultCode != 1000) {
			VerifyCodeHelper.showToast(activity, message);
			return false;
		}
		
		UserAccountMgr.getInstance().saveServiceAgreement(activity, true);
		
		LdReportDataMgr.getInstance().setRegister(account, "账号注册");
		
		// The delay is 50 ms unless bindPhoneReg is 0, which toasts and uses 1500 ms for
		// registration complete. A value of 1 tags the bind-phone page and 2 the forced bind; a
		// missing init result or any other value leaves the view untagged.
		if(operation == BaseStackView.OPERATE_USER_REGISTER){
			View view = new View(activity);
			int delayTime = 50;
			InitResult initResult = AccountApiImpl.getInstance().getInitResult();
			if(initResult != null && initResult.bindPhoneReg == 0){
				
				LdToastUitl.ToastMessage(activity, "注册成功，即将跳转自动登录");
				delayTime = 1500;
				view.setTag(LoginActivityImpl.OPERATE_JUMP_REG_COMPLETE);
			}else if(initResult != null && initResult.bindPhoneReg == 1){
				
				view.setTag(LoginActivityImpl.OPERATE_REGISTER_COMPLETE_BIND_PHONE);
			}else if(initResult != null && initResult.bindPhoneReg == 2){
				
				view.setTag(LoginActivityImpl.OPERATE_REG_BING_PHONE_FORCE);
			}
			UserAccountMgr.getInstance().getHandler().postDelayed(new DelayedViewClickRunnable(this, activity, view, listener), delayTime);
		}else{
			View view = new View(activity);
			view.setTag(LoginActivityImpl.OPERATE_JUMP_REG_COMPLETE);
			view.setOnClickListener(listener);
			view.performClick();
		}
		
		return true;
	}
	
	protected void triggerLoginClick(Context context, View.OnClickListener listener) {
		View view = new View(context);
		view.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_BIND_PHONE_FROM_FORCE);
		view.setOnClickListener(listener);
		view.performClick();
	}

	/**
	 * Dispatches the forced phone-verify command, which handleLoginResult uses for result 3004
	 * when the session has a mobile number.
	 */
	protected void triggerPhoneVerifyClick(Context context, View.OnClickListener listener) {

		View view = new View(context);
		view.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_VERIFY_PHONE_FROM_FORCE);
		view.setOnClickListener(listener);
		view.performClick();
	}
	
	public BaseStackView(Context context) {
		
		contentView = new View(context);
	}
}
