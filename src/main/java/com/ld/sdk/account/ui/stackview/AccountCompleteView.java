/*
 * Shows the account details after registration and routes its buttons. The constructor stores the
 * shared click listener, then bindViews finds the widgets in contentView and wires the bind-phone
 * button, the start button and the label by the checkbox. refreshAccount later fills in the saved
 * account and sets the start button's title. onStartGame reads that title back to choose between
 * handing control to the shared listener and closing the page.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * 类名: AccountCompleteView
 * 功能: 注册完成界面
 */
public class AccountCompleteView extends BaseStackView {

	private TextView usernameText;
	private TextView passwordText;

	private Button startGameButton;
	CheckBox noToastCheck;
	private View.OnClickListener listener;

	/**
	 * The bind-phone button carries the OPERATE_JUMP_ACCOUNT_BIND_PHONE tag so the shared listener
	 * can tell it apart. The start button and the label get their own listeners, each bound to
	 * this view.
	 */
	private void bindViews(Activity activity, View.OnClickListener listener) {
		Button bindPhoneBtn = (Button)contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "account_bind_phone"));
		bindPhoneBtn.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_BIND_PHONE);
		bindPhoneBtn.setOnClickListener(listener);
		usernameText = (TextView) contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "login_account_username"));
		passwordText = (TextView) contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "login_account_password"));

		startGameButton = (Button) contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "account_start_game"));
		startGameButton.setOnClickListener(new StartGameClickListener(this, activity));
		noToastCheck = (CheckBox) contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "account_no_toast"));
		TextView noToastChickView = (TextView) contentView.findViewById(ResourceUtil.getIdentifier2(activity, "id", "account_no_toast_chick"));
		noToastChickView.setOnClickListener(new ToastToggleListener(this));


	}

	void onStartGame(Activity activity, View v) {
		Button button = (Button) v;
		String title = button.getText().toString();
		// Both titles that refreshAccount sets lead here. A throwaway View tagged
		// OPERATE_JUMP_REG_COMPLETE is clicked so the shared listener handles the jump as if a
		// real tagged button were pressed. The else path runs only while the button shows some
		// other text.
		if (title.equals("登录游戏") || title.equals("继续游戏")) {
			View view = new View(activity);
			view.setTag(LoginActivityImpl.OPERATE_JUMP_REG_COMPLETE);
			view.setOnClickListener(listener);
			view.performClick();
		} else {
			Session session = UserAccountMgr.getInstance().getSession();
			// This method only ever sets hideBindPhone to 1, so unchecking the box does not undo
			// an earlier value.
			if (noToastCheck.isChecked()) {
				session.hideBindPhone = 1;
			}

			VerifyCodeHelper.closePage(activity, null);
		}

	}

	public void refreshAccount(Context ctx, int id) {
		Session session = AccountFileSystem.getInstance().autoLoadUser(ctx);
		if (session != null && usernameText != null && passwordText != null) {
			usernameText.setText("账号：" + session.userName);
			// With the show-password id, the password is shown in full unless it is over 20
			// characters, which shows six stars. Otherwise there is one star per character, or
			// seven when it is null; for example, a 6-character password gives 密码：******.
			if (id == ResourceUtil.getIdentifier2(ctx, "id", "id_show_password")) {
				if (session.password != null && session.password.length() > 20) {
					passwordText.setText("密码：******");
				} else {
					passwordText.setText("密码：" + session.password);
				}

				startGameButton.setText("登录游戏");
			} else {
				startGameButton.setText("继续游戏");
				StringBuilder builder = new StringBuilder();
				builder.append("密码：");
				int length = 7;
				if (session.password != null) {
					length = session.password.length();
				}

				for (int i = 0; i < length; i++) {
					builder.append("*");
				}

				passwordText.setText(builder.toString());
			}

		}

	}

	public AccountCompleteView(Activity activity, View.OnClickListener listener) {
		super(activity, "ld_account_complete");
		// listener is stored before bindViews because onStartGame, reached from the start button,
		// clicks through this field.
		this.listener = listener;
		bindViews(activity, listener);
	}
}
