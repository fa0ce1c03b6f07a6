/*
 * Shows a login in progress and passes the outcome on. The constructor sizes the layout, then
 * setupState picks the name and image to show and schedules a timeout task after 2000 ms.
 * startLogin builds the request, and LoginCallback carries the reply to onLoginResult, which stops
 * the spin and posts LoginResultTask after a delay. loginInProgress is the shared guard:
 * switchAccount and cancelTimeout set it, and startLogin does nothing while it is true.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.util.AppUtils;
import com.ld.sdk.common.util.BottomKeyBoardUtils;
import com.ld.sdk.common.util.EventReporter;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;
import com.ld.sdk.report.ActionReporter;
import com.squareup.picasso.Picasso;

/**
 * 类名: LoginCompleteView
 * 功能: 登录完成界面
 */
public class LoginCompleteView extends BaseStackView {

	private TextView usernameText;
	private TextView changeAccountButton;
	ImageView loadingImage;
	private TextView statusText;

	/**
	 * Guard read by startLogin; it is set by setupState, switchAccount and cancelTimeout.
	 */
	private boolean loginInProgress;

	Activity activity;

	private Runnable timeoutTask;

	/**
	 * Set only on the non-ticket path of setupState; the auto-login request in startLogin reads
	 * its name, id and auth.
	 */
	private Session session;

	/**
	 * Id returned by reportLoginStart, which LoginCallback passes back when it reports the result.
	 */
	int loginTaskId;

	View.OnClickListener listener;

	/**
	 * Sizes base_layout to the full screen width and to the screen height less ld_dp_40 and any
	 * navigation bar. For example, 1920 px tall, 120 px for ld_dp_40 and a 0 px bar gives 1800 px.
	 * activity and listener must be set first.
	 */
	private void initViews() {
		usernameText = (TextView) getViewById("login_account_username");
		loadingImage = (ImageView) getViewById("loading_img");
		statusText = (TextView) getViewById("login_status_tv");
		changeAccountButton = (TextView)getViewById("login_change_account");
		changeAccountButton.setTag(LoginActivityImpl.OPERATE_SWITCH_ACCOUNT);
		changeAccountButton.setOnClickListener(listener);
		FrameLayout baseLayout = (FrameLayout) getViewById("base_layout");
		if (UserAccountMgr.getInstance().isYunGame()) {
			// 云游戏不支持切换账号
			changeAccountButton.setVisibility(View.GONE);
		}
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) baseLayout.getLayoutParams();
		param.width = dm.widthPixels;
		int navigationBarHeight = BottomKeyBoardUtils.getNavigationBarHeightIfRoom(activity);
		param.height = dm.heightPixels - ResourceUtil.getDimen(activity, "ld_dp_40") - navigationBarHeight;
		baseLayout.setLayoutParams(param);
	}

	/**
	 * Setting loginInProgress first makes any later startLogin call a no-op. The saved user is marked
	 * logged out before the synthetic click tagged 11.
	 */
	public void switchAccount() {
		loginInProgress = true;
		if (AccountFileSystem.getInstance().autoLoadUser(activity) != null) {
			AccountFileSystem.getInstance().autoLoadUser(activity).isLogin = false;
		}

		View view = new View(activity);
		view.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
		view.setOnClickListener(listener);
		view.performClick();
	}

	/**
	 * Stops the 2000 ms timeout and blocks startLogin from running.
	 */
	public void cancelTimeout() {
		loginInProgress = true;
		contentView.removeCallbacks(timeoutTask);
	}

	final void onLoginResult(int code, int status, String errMsg, Session session) {
		int delay = 0;
		// Only status 1000 shows success and holds the result for 1000 ms so it can be seen; any
		// other status is handed on at once with 0 delay.
		if (status == 1000) {
			statusText.setText("登录成功");
			delay =  1000;
			loadingImage.setImageResource(ResourceUtil.getDrawableId(activity, "ld_load_complete_img"));
		}
		// 取消动画
		loadingImage.clearAnimation();
		// 延时后处理登录结果
		statusText.postDelayed(new LoginResultTask(this, code, status, errMsg, session), delay);

	}

	private void startRotation() {
		// One turn every 800 ms around the image centre, repeated without end at constant speed;
		// RotateRunnable receives it after 100 ms.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		rotateAnimation.setDuration(800);
		rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
		rotateAnimation.setStartOffset(0);
		loadingImage.postDelayed(new RotateRunnable(this, rotateAnimation), 100);
	}

	public void startLogin(boolean ticketLogin) {
		if (!loginInProgress) {
			LoginInfo loginInfo = new LoginInfo();
			// Ticket mode logs in with the stored name and password, then clears them so they are
			// used only once. Without stored info, it falls back to auto mode using the session's
			// name, id and auth.
			if (ticketLogin && UserAccountMgr.getInstance().getAccountInfo() != null) {
				AccountInfo accountInfo = UserAccountMgr.getInstance().getAccountInfo();
				usernameText.setText(accountInfo.userName);
				loginInfo.loginmode = "username";
				loginInfo.username = accountInfo.userName;
				loginInfo.password = accountInfo.password;
				// 置空
				UserAccountMgr.getInstance().setAccountInfo(null);
			} else {
				loginInfo.loginmode = "auto";
				loginInfo.username = this.session.userName;
				loginInfo.uid = this.session.sessionId;
				loginInfo.auth = this.session.loginInfo;
			}
			loginTaskId = ActionReporter.getInstance().reportLoginStart("ldsdk_account_login", "账号登录");
			AccountApiImpl.getInstance().login(loginInfo, new LoginCallback(this));
		}


	}

	public void setupState(boolean loginInProgress, boolean ticketLogin) {
		// The constructor passes the field's own default, false, so a new view lets startLogin
		// run.
		this.loginInProgress = loginInProgress;
		EventReporter.report(80011, "display");
		if (ticketLogin && UserAccountMgr.getInstance().getAccountInfo() != null) {
			AccountInfo accountInfo = UserAccountMgr.getInstance().getAccountInfo();
			usernameText.setText(accountInfo.userName);
			if (AccountFileSystem.getInstance().getUserList(activity).isEmpty()) {
				changeAccountButton.setVisibility(View.GONE);
			}
			loadingImage.setImageResource(ResourceUtil.getDrawableId(activity, "ld_loading_img"));
			startRotation();
		} else {
			session = UserAccountMgr.getInstance().getSession();
			if (session == null) {
				session = AccountFileSystem.getInstance().autoLoadUser(activity);
			}
			// No usable session: the user sees a toast, then switchAccount runs. The return skips
			// the timeout, so timeoutTask stays unset.
			if (session == null || session.userName == null) {
				// 自动登录失败
				LdToastUitl.ToastMessage(activity, "自动登录出现错误，请手动登录");
				switchAccount();
				return;
			}
			if (!AppUtils.isEmpty(session.avatarUrl)) {
				Picasso.with(activity).load(session.avatarUrl).into(loadingImage);
			} else {
				startRotation();
			}
			// Name shown: the masked mobile for login way 2 with a mobile, else the nickname, else
			// the user name.
			if (session.loginWay == 2 && !AppUtils.isEmpty(session.mobile)) {
				usernameText.setText(AppUtils.maskMobile(session.mobile));
			} else if (!AppUtils.isEmpty(session.nickName)) {
				usernameText.setText(session.nickName);
			} else {
				usernameText.setText(session.userName);
			}
		}

		// LoginTimeoutTask runs after 2000 ms unless cancelTimeout removes it first.
		timeoutTask = new LoginTimeoutTask(this, ticketLogin);
		contentView.postDelayed(timeoutTask, 2000);
	}

	public LoginCompleteView(Activity activity, boolean ticketLogin, View.OnClickListener listener) {
		super(activity, "ld_login_complete");
		this.listener = listener;
		this.activity = activity;
        initViews();
		setupState(loginInProgress, ticketLogin);
	}
}
