/*
 * Runs the SDK's login screen inside a host activity. One FrameLayout holds a single page view at
 * a time, and every navigation request is an integer operation code stored as a View's tag.
 * onCreate builds the container, then either sends the launching intent's page id through onClick
 * into intentPage, or chooses between the auto-login completion page and the login page.
 * intentPage creates most pages on first use, caches them in fields and swaps them in through
 * replaceView. replaceView records currentView, which the back, Enter and touch handlers read to
 * act on the visible page. Assets, class loader and resources supplied by the plugin replace the
 * host's when present.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ld.sdk.report.ActionReporter;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.stackview.AccountCompleteView;
import com.ld.sdk.account.ui.stackview.AccountLoginPage;
import com.ld.sdk.account.ui.stackview.AgreementAgreeView;
import com.ld.sdk.account.ui.stackview.AgreementDialog;
import com.ld.sdk.account.ui.stackview.AppUpdateView;
import com.ld.sdk.account.ui.stackview.BaseLoginView;
import com.ld.sdk.account.ui.stackview.BaseStackView;
import com.ld.sdk.account.ui.stackview.BindPhoneView;
import com.ld.sdk.account.ui.stackview.FastRegisterPage;
import com.ld.sdk.account.ui.stackview.FindPasswordView;
import com.ld.sdk.account.ui.stackview.LoginAccountPage;
import com.ld.sdk.account.ui.stackview.LoginCompleteView;
import com.ld.sdk.account.ui.stackview.ModifySuccessView;
import com.ld.sdk.account.ui.stackview.PhoneLoginView;
import com.ld.sdk.account.ui.stackview.RegisterView;
import com.ld.sdk.account.ui.stackview.VerifyPhonePage;
import com.ld.sdk.common.util.EventReporter;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.PermissionUtil;

/**
 * Receives the host activity's lifecycle and input callbacks through ActivityImpl, and is also the
 * click listener passed as this to most page constructors.
 */
public class LoginActivityImpl implements OnClickListener, ActivityImpl {

	/**
	 * Default read from an intent with no page id; jumpLauncherPageId dispatches any other value.
	 */
	public static final int OPERATE_UNKNOWN              = -1;
	public static final int OPERATE_SWITCH_ACCOUNT       = 1; // 切换账号
	public static final int OPERATE_IS_AUTO_LOGIN        = 2; // 自动登录
	public static final int OPERATE_JUMP_FORGET_PASSWORD = 4; // 跳到忘记密码页
	public static final int OPERATE_ACCOUNT_LOGIN        = 5; // 账号登录
	public static final int OPERATE_ACCOUNT_REGISTER     = 10; // 账号注册
	public static final int OPERATE_JUMP_ACCOUNT_LOGIN   = 11; // 跳到账号登录
	public static final int OPERATE_GET_CODE             = 12;
	public static final int OPERATE_REAL_NAME_ADD        = 21;
	public static final int OPERATE_SHOW_LOGIN_REAL_NAME = 23; // 显示login界面的实名认证
	public static final int OPERATE_JUMP_FAST_ACCOUNT_REGISTER = 24;
	public static final int OPERATE_ACCOUNT_FAST_REGISTER = 25;
	public static final int OPERATE_JUMP_ACCOUNT_BIND_PHONE = 26; // 跳绑定手机
	public static final int OPERATE_JUMP_ACCOUNT_COMPLETE   = 31; // 跳完成登录界面
	public static final int OPERATE_JUMP_ACCOUNT_AGREEMENT  = 33; // 跳协议界面
	public static final int OPERATE_JUMP_ACCOUNT_PRIVACY    = 35; // 跳转隐私权政策界面
	public static final int OPERATE_SHARE_DETAILED_LIST     = 36; // 跳转共享清单界面
	public static final int OPERATE_JUMP_FINISH_ACTIVITY    = 40; // 关闭界面
	public static final int OPERATE_JUMP_FORGET_PASSWORD_FROM_OUTSIDE = 41; // 从外部来的忘记密码
	public static final int OPERATE_JUMP_ACCOUNT_BIND_PHONE_FROM_OUTSIDE = 42; // 从外部来的绑定手机
	public static final int OPERATE_JUMP_ACCOUNT_UNBIND_PHONE_FROM_OUTSIDE = 43; // 从外部来的解绑手机
	public static final int OPERATE_JUMP_ACCOUNT_BIND_PHONE_FROM_FORCE = 50; // 强制绑定手机
	public static final int OPERATE_JUMP_ACCOUNT_VERIFY_PHONE_FROM_FORCE = 60; // 手机号登录前置
	public static final int OPERATE_JUMP_ACCOUNT_VERIFY_PHONE_BACK   = 70; // 手机号登录返回登录页
	public static final int OPERATE_JUMP_REG_COMPLETE   = 80; // 直接跳注册完成
	public static final int OPERATE_JUMP_PHONE_VERIFY_LOGIN   = 90; // 手机验证码前置
	public static final int OPERATE_JUMP_PHONE_REGISTER = 8; // 跳转到手机号注册界面
	public static final int OPERATE_JUMP_REGISTER = 105; // 账号注册
	public static final int OPERATE_JUMP_WX_LOGIN = 100; // 微信登录
	public static final int OPERATE_JUMP_QQ_LOGIN = 102; // QQ登录
	public static final int OPERATE_JUMP_QQ_WX_AUTO_LOGIN = 103; // QQ，微信快速登录
	public static final int OPERATE_JUMP_QQ_WX_AUTO_LOGIN_FAIL = 104; // QQ，微信快速登录失败
	public static final int OPERATE_REGISTER_COMPLETE_BIND_PHONE = 106; // 通过注册完成跳绑定手机
	public static final int OPERATE_ACCOUNT_SELECT_PAGE   = 107; // 账号选择
	public static final int OPERATE_SCAN_CODE_LOGIN_PAGE  = 108; // 扫码登录
	
	public static final int OPERATE_PHONE_CODE_LOGIN_PAGE = 109; // 验证码手机号登录
	public static final int OPERATE_PHONE_AGREE_AGREEMENT_PAGE = 110; // 同意协议页面
	public static final int OPERATE_PHONE_AGREE_AGREEMENT = 111; // 同意协议
	public static final int OPERATE_PHONE_DISAGREE_AGREEMENT = 112; // 不同意协议
	public static final int OPERATE_GAME_UPDATE = 113; // 游戏更新
	public static final int OPERATE_AUTO_LOGIN_FAIL = 115; // 跳转自动登录失败
	
	/**
	 * Also used as the image picker's request code, so onActivityResult recognises the picker's
	 * result by this value.
	 */
	public static final int OPERATE_CHOSE_PIC    = 10001; // 选择图片
	public static final int OPERATE_GET_PHONE_STATE = 10002;//获取设备imei
	public static final int OPERATE_FAST_REG_BING_PHONE = 10003; // 注册后绑定手机
	public static final int OPERATE_MODIFY_SUCCESS_PAGE = 10004; // 修改密码完成
	public static final int OPERATE_REG_BING_PHONE_FORCE  = 10005; // 游戏强制绑定手机界面
	/**
	 * Handled only in jumpLauncherPageId: the window becomes fullscreen and transparent and the
	 * activity is registered, but no page is shown.
	 */
	public static final int OPERATE_CREATE_ACTIVITY = 10006; // 登录界面全透明
	
	/**
	 * Intent extra keys written by startLoginActivityByPageId and read back in jumpLauncherPageId.
	 */
	private static final String TAG_PAGE_ID   = "pageId";
	private static final String TAG_URL       = "url";
	
	/**
	 * Set to true after a page id from an intent is dispatched; isAutoLogin clears it.
	 */
	private boolean              mJumpPage;
	/**
	 * URL extra from the latest non-null intent, passed to the agreement dialog; null when the
	 * intent lacks the extra.
	 */
	private String               mUrl;
	private Activity             mActivity;
	/**
	 * Root content view; replaceView empties it before adding each page, so it holds one page at a
	 * time.
	 */
	private FrameLayout          containerView;
	/**
	 * Page last passed to replaceView; null until the first page is shown.
	 */
	private BaseStackView        currentView;
	/**
	 * Page to return to after the agreement-consent page; set when that page opens and cleared
	 * when the user agrees or disagrees.
	 */
	private BaseStackView        oldView;
	private RegisterView 	     accountRegisterView;
	private FastRegisterPage     accountFastRegisterView;
	private FindPasswordView     forgetPasswordView;
	private BaseLoginView        baseLoginView;
	private BaseStackView       emptyView;
	
	private LoginCompleteView    autoLoginView;
	private PhoneLoginView       phoneLoginView;
	private AccountCompleteView  accountCompleteView;
	private BindPhoneView        bindPhoneView;
	private VerifyPhonePage 	 verifyPhoneView;
	private AccountLoginPage     scanCodeLoginView;
	private AppUpdateView        gameUpdateView;
	private AgreementDialog      agreementView; // 用单独一个类处理隐私协议
	/**
	 * Set when chosePic had to ask for storage permission, so the permission callback with code 90
	 * resumes the pick instead of only reporting.
	 */
	private boolean              isQQkefuJump;
	
	private AgreementAgreeView     agreementAgreeView;

	public static boolean startLoginActivityByPageId(Activity activity, int pageId) {
		// Delegates with an empty URL.
		return startLoginActivityByPageId(activity, "", pageId);
	}
	
	/**
	 * The page id is both the intent extra and the request code, so the caller's onActivityResult
	 * sees requestCode equal to pageId; for example pageId 33 gives requestCode 33. Returns false
	 * if starting the activity throws.
	 */
	public static boolean startLoginActivityByPageId(Activity activity, String url, int pageId) {
		try {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra(TAG_PAGE_ID, pageId);
			intent.putExtra(TAG_URL, url);
			activity.startActivityForResult(intent, pageId);
			return true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Opens the gallery picker for images when storage permission is held; otherwise marks the
	 * pick as pending and asks for permission, and onRequestPermissionsResult retries.
	 */
	private void chosePic() {
		if (PermissionUtil.hasStoragePermission(mActivity)) {
			Intent intent = new Intent("android.intent.action.PICK", null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			mActivity.startActivityForResult(intent, OPERATE_CHOSE_PIC);
		} else {
			isQQkefuJump = true;
			PermissionUtil.requestStoragePermissions(mActivity);
		}
	}
	
	@Override
	public void finish() {
		Log.d("AccountMgr", "finish()");
	}

	/**
	 * Creates the bind-phone page on first use; the bind cases in intentPage then read the field
	 * directly after this call has filled it.
	 */
	private BindPhoneView getBindPhoneView() {
		if (bindPhoneView == null) {
			bindPhoneView =  new BindPhoneView(mActivity, this);
		}
		return bindPhoneView;
	}

	/**
	 * Page cases set newView and break to the shared replaceView at the end. Cases that act in
	 * place, open a dialog or show their page themselves return early, and unknown codes are
	 * ignored. Only the account-complete case reads the View argument, for its id.
	 */
	private void intentPage(Activity activity, int operate, View v) {
		BaseStackView newView = null;
		switch(operate) {
		case OPERATE_JUMP_FAST_ACCOUNT_REGISTER:
			if (accountFastRegisterView == null) {
				accountFastRegisterView = new FastRegisterPage(activity, this);
			}
			newView = accountFastRegisterView;
			break;
		case OPERATE_ACCOUNT_FAST_REGISTER:
			// Expects the fast-register page to exist, created earlier by code 24.
			accountFastRegisterView.register(activity);
			return;
		case OPERATE_ACCOUNT_LOGIN:
			// Neither branch sets newView, so the visible page stays; on the bind-phone page, with
			// no login page ever created, the activity closes.
			if (baseLoginView != null) {
				baseLoginView.accountLogin(activity);
			} else if (currentView instanceof BindPhoneView) {
				activity.finish();
			}
			break;
		case OPERATE_JUMP_FORGET_PASSWORD:
			// Both forget-password codes build a fresh page each time and differ only in the
			// bind-phone mode flag.
			forgetPasswordView = new FindPasswordView(activity, this);
			forgetPasswordView.setBindPhoneMode(activity, false);
			newView = forgetPasswordView;
			break;
		case OPERATE_JUMP_FORGET_PASSWORD_FROM_OUTSIDE:
			forgetPasswordView = new FindPasswordView(activity, this);
			forgetPasswordView.setBindPhoneMode(activity, true);
			newView = forgetPasswordView;
			break;
		case OPERATE_ACCOUNT_REGISTER:
		case OPERATE_JUMP_PHONE_REGISTER:
		case OPERATE_JUMP_REGISTER:
			ActionReporter.getInstance().report("账号密码注册");
			if (accountRegisterView == null) {
				accountRegisterView = new RegisterView(activity, this);
			}
			EventReporter.reportEvent(80017, "click");
			// replaceView runs before syncAgreeChecked, and the case then returns instead of
			// reaching the shared replaceView.
			replaceView(accountRegisterView);
			accountRegisterView.syncAgreeChecked();
			return;
		case OPERATE_JUMP_ACCOUNT_LOGIN:
		case OPERATE_AUTO_LOGIN_FAIL:
			if (baseLoginView == null) {
				baseLoginView =  new BaseLoginView(activity, this);
			}
			newView = baseLoginView;
			break;
		case OPERATE_SHOW_LOGIN_REAL_NAME:
			if (emptyView == null) {
				emptyView = new BaseStackView(activity);
			}
			newView = emptyView;
			break;
		case OPERATE_REG_BING_PHONE_FORCE:
		case OPERATE_FAST_REG_BING_PHONE:
		case OPERATE_JUMP_ACCOUNT_BIND_PHONE_FROM_FORCE:
		case OPERATE_JUMP_ACCOUNT_UNBIND_PHONE_FROM_OUTSIDE:
			if(bindPhoneView == null) {
				bindPhoneView =  new BindPhoneView(activity, this);
			}
			// The second flag is false only for code 10003 and true for the other three bind
			// codes; the raw code is passed on as well.
			bindPhoneView.updateBindState(false, operate == OPERATE_FAST_REG_BING_PHONE ? false : true, operate);
			newView = bindPhoneView;
			break;
		case OPERATE_SWITCH_ACCOUNT:
			if (autoLoginView != null) {
				autoLoginView.switchAccount();
			}
			EventReporter.reportEvent(80021, "click");
			return;
		case OPERATE_JUMP_FINISH_ACTIVITY:
			activity.finish();
			return;
		case OPERATE_IS_AUTO_LOGIN:
			isAutoLogin();
			return;
		case OPERATE_JUMP_ACCOUNT_PRIVACY:
		case OPERATE_JUMP_ACCOUNT_AGREEMENT:
		case OPERATE_SHARE_DETAILED_LIST:
			// A new dialog is built for each request, using the URL taken from the launching
			// intent.
			agreementView = new AgreementDialog(activity);
			// Opened on its own (no page is current), leaving it also closes this activity.
			if (currentView == null) {
				agreementView.setOnDismissListener(dialog -> activity.finish());
			}
			agreementView.loadAgreement(operate, mUrl);
			return;
		case OPERATE_JUMP_ACCOUNT_BIND_PHONE:
		case OPERATE_REGISTER_COMPLETE_BIND_PHONE:
			// Only code 106 is passed through; code 26 passes 0.
			getBindPhoneView().updateBindState(false, false, operate == OPERATE_REGISTER_COMPLETE_BIND_PHONE ? OPERATE_REGISTER_COMPLETE_BIND_PHONE : 0);
			newView = bindPhoneView;
			break;
		case OPERATE_JUMP_ACCOUNT_BIND_PHONE_FROM_OUTSIDE:
			getBindPhoneView().updateBindState(true, false, 0);
			newView = bindPhoneView;
			break;
		case OPERATE_JUMP_ACCOUNT_COMPLETE:
			if(accountCompleteView == null) {
				accountCompleteView =  new AccountCompleteView(activity, this);
			}
			// v must not be null here; when the code comes from jumpLauncherPageId, v is a bare
			// View whose id is View.NO_ID.
			accountCompleteView.refreshAccount(activity, v.getId());
			newView = accountCompleteView;
			break;

		// 本地账号跳完成登录界面
		case OPERATE_JUMP_REG_COMPLETE:
			// The first use creates the page with its flag true; later uses reuse it and reset its
			// state through setupState(false, true).
			if (autoLoginView == null) {
				autoLoginView =  new LoginCompleteView(activity, true, this);
			} else {
				autoLoginView.setupState(false, true);
			}
			
			newView = autoLoginView;
			
			break;
			
		case OPERATE_JUMP_ACCOUNT_VERIFY_PHONE_BACK:
			LdToastUitl.ToastMessage(activity, "登录失败，请绑定手机！");
			returnLoginView();
			return;
			
			// 进入手机号验证登录
		case OPERATE_JUMP_ACCOUNT_VERIFY_PHONE_FROM_FORCE:
		case OPERATE_JUMP_PHONE_VERIFY_LOGIN:
			if (verifyPhoneView == null) {
				verifyPhoneView =  new VerifyPhonePage(activity, this);
			}
			// Code 90 lays the page out with its first flag false and code 60 with it true; both
			// pass true as the second flag.
			if (operate == OPERATE_JUMP_PHONE_VERIFY_LOGIN) {
				verifyPhoneView.updateLayout(false, true);
			} else {
				verifyPhoneView.updateLayout(true, true);
			}
			
			newView = verifyPhoneView;
			break;
			
		case OPERATE_JUMP_WX_LOGIN:
			EventReporter.reportEvent(80016, "click");
			// Login is handed to WXQQLoginMgr with this object; the visible page does not change
			// here.
			WXQQLoginMgr.getInstance().login(activity, "wx", true, this);
			return;
			
		case OPERATE_JUMP_QQ_LOGIN:
			EventReporter.reportEvent(80015, "click");
			WXQQLoginMgr.getInstance().login(activity, "qq", true, this);
			return;
			
		case OPERATE_JUMP_QQ_WX_AUTO_LOGIN_FAIL:
			if(autoLoginView != null) {
				autoLoginView.switchAccount();
			}
			return;

		case OPERATE_SCAN_CODE_LOGIN_PAGE:
			if (scanCodeLoginView == null) {
				scanCodeLoginView = new AccountLoginPage(activity, this);
			}
			// Shown and started here; replaceView stops the scan when another page replaces this
			// one.
			replaceView(scanCodeLoginView);
			scanCodeLoginView.startScan();
			return;
		case OPERATE_PHONE_CODE_LOGIN_PAGE:
			if (phoneLoginView == null) {
				phoneLoginView = new PhoneLoginView(activity, this);
			}
			newView = phoneLoginView;
			break;
		case OPERATE_PHONE_AGREE_AGREEMENT_PAGE:
			if (agreementAgreeView == null) {
				agreementAgreeView = new AgreementAgreeView(activity, this);
			}
			// Keeps the first saved page if the consent page is reopened before the user answers,
			// so answering returns to the original page.
			if (oldView == null) {
				oldView = currentView;
			}
			newView = agreementAgreeView;
			break;
		case OPERATE_PHONE_AGREE_AGREEMENT:
			// Falls through to the disagree case, so both answers restore the saved page; agreeing
			// first calls agreement() on it. Both expect oldView to have been set by code 110.
			oldView.agreement();
			// 继续执行, 返回原界面
		case OPERATE_PHONE_DISAGREE_AGREEMENT:
			replaceView(oldView);
			oldView = null;
			return;
		case OPERATE_GAME_UPDATE:
			// A new update page each time; onBackPressed returns false without switching pages
			// while it is shown.
			gameUpdateView = new AppUpdateView(activity, this);
			newView = gameUpdateView;
			break;
		case OPERATE_MODIFY_SUCCESS_PAGE:
			// A new success page per call, not cached in a field.
			newView = new ModifySuccessView(activity, this);
			replaceView(newView);
			return;
		default:
			return;
		}
		// newView stays null only when code 5 breaks out, which leaves the current page in place.
		if(newView != null) {
			// 添加佈局
			replaceView(newView);
		}
	}
	
	/**
	 * Chooses the first page. The auto-login completion page is shown only when the service
	 * agreement is accepted, a saved session exists, and either that session has autoLogin == 1 or
	 * UserAccountMgr reports isYunGame. Otherwise a new login page is shown. Both branches create
	 * new page objects, replacing any cached ones.
	 */
	private void isAutoLogin() {
		mJumpPage = false;
		ActionReporter.getInstance().init(mActivity.getApplication());
		Session autoUser = AccountFileSystem.getInstance().autoLoadUser(mActivity);
		if (UserAccountMgr.getInstance().isServiceAgreementAccepted(mActivity) 
				&& autoUser != null 
				&& (autoUser.autoLogin == 1 || UserAccountMgr.getInstance().isYunGame())) {
			autoLoginView = new LoginCompleteView(mActivity, false, this);
			replaceView(autoLoginView);
		} else {
			baseLoginView = new BaseLoginView(mActivity, this); // 初始化登录界面
			replaceView(baseLoginView);
		}
	}

	/**
	 * Returns true when the intent carries a page id, so onCreate skips the default page choice.
	 * Codes 10006, 10001 and 10002 act without showing a page. Any other id is wrapped in a tagged
	 * View and sent through onClick, the same route the pages use. mUrl is overwritten from every
	 * non-null intent, even one without a page id.
	 */
	private boolean jumpLauncherPageId(Intent intent) {
		boolean isJump = false;
		if (intent != null) {
			int pageId = intent.getIntExtra(TAG_PAGE_ID, OPERATE_UNKNOWN);
			mUrl = intent.getStringExtra(TAG_URL);
			if (pageId != OPERATE_UNKNOWN) {
				if (pageId == OPERATE_CREATE_ACTIVITY) {
					mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					UserAccountMgr.getInstance().setLoginActivity(mActivity);
					return true;
				}
				if(pageId == OPERATE_CHOSE_PIC) {
					chosePic();
					return true;
				} else if(pageId == OPERATE_GET_PHONE_STATE) {
					PermissionUtil.requestPhoneStatePermission(mActivity);
					return true;
				} 
				if (pageId == OPERATE_JUMP_ACCOUNT_BIND_PHONE_FROM_OUTSIDE) {
					// Only the outside bind-phone entry closes when the user taps outside the
					// window.
					mActivity.setFinishOnTouchOutside(true);
				}
				
				mJumpPage = true;
		        View v = new View(mActivity);
		        v.setTag(pageId);
			    onClick(v);
				isJump = true;
			}
		}
		return isJump;
	}

	private void replaceView(BaseStackView fragment) {
		// Leaving the scan-login page stops its scan before the swap.
		if(currentView instanceof AccountLoginPage && scanCodeLoginView != null) {
			scanCodeLoginView.stopScan();
		}
		containerView.removeAllViews();
		View view = fragment.contentView;
		containerView.addView(view);
		// addView gives the child FrameLayout layout params, so this cast holds; the page is then
		// centred in the container.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		params.gravity = Gravity.CENTER;
		view.setLayoutParams(params);
		containerView.requestFocus();
		currentView = fragment;
	}

	/**
	 * Always sets RESULT_OK with status and desc extras and then closes the activity; retCode
	 * carries the actual outcome.
	 */
	public static void resultToActivity(Activity activity, int retCode, String info) {
		Intent intent = new Intent();
		
		intent.putExtra("status", retCode);
		intent.putExtra("desc", info);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
	
	private void returnLoginView() {
		// Reuses the cached login page or creates one.
		if(baseLoginView == null) {
			baseLoginView =  new BaseLoginView(mActivity, this);
		}
		replaceView(baseLoginView);
	}

	/**
	 * Sends the picker result as a broadcast limited to this app's package, with action
	 * sdk_chose_pic; a failed pick sends an empty URI.
	 */
	private void sendChosePicBroadcast(boolean isSuccess, String uri) {
		Intent intent = new Intent();
		intent.setPackage(mActivity.getPackageName());
		intent.setAction("sdk_chose_pic");
		intent.putExtra("isSuccess", isSuccess);
		intent.putExtra("image_uri", uri);
		mActivity.sendBroadcast(intent);
		finish();
	}

	@Override
	public AssetManager getAssets(AssetManager manager) {
		// Uses the plugin's asset manager when PluginManager has one; the class loader and
		// resources below follow the same pattern.
		return PluginManager.getInstance().getAssetManager() != null ? PluginManager.getInstance().getAssetManager() : manager;
	}

	@Override
	public ClassLoader getClassLoader(ClassLoader classLoader) {
		return PluginManager.getInstance().getDexClassLoader() != null ? PluginManager.getInstance().getDexClassLoader() : classLoader;
	}

	@Override
	public Resources getResources(Resources resources) {
		Resources res = PluginManager.getInstance().getResources() != null ? PluginManager.getInstance().getResources() : resources;
		// Any font scale other than 1 is reset by applying a default Configuration to the chosen
		// Resources; for example, fontScale 1.3 becomes 1.0.
		if (res.getConfiguration().fontScale != 1) {// 非默认值
			Configuration configuration = new Configuration();
			configuration.setToDefaults();// 设置默认
			res.updateConfiguration(configuration, res.getDisplayMetrics());
		}
		return res;
	}

	@Override
	public Theme getTheme(Theme theme) {
		return theme;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1123 forwards non-null data to WXQQLoginMgr, and 8888 asks it to retry
		// whatever the result code.
		if(requestCode == 1123) {
			if(data != null) {
				WXQQLoginMgr.getInstance().onLoginActivityResult(data);
			}
		} else if(requestCode == 8888) {
			WXQQLoginMgr.getInstance().retryLogin();
		} else if (requestCode == OPERATE_CHOSE_PIC) {
			boolean isSuccess = false;
			String imageUri = "";
			// A cancelled pick broadcasts failure, but an OK result without data returns without
			// broadcasting.
			if(resultCode == Activity.RESULT_OK) {
				if(data != null && data.getData() != null) {
					isSuccess = true;
					imageUri = data.getDataString();
				} else {
					return;
				}
			}
			sendChosePicBroadcast(isSuccess, imageUri);
		}
		
	}

	@Override
	public boolean onBackPressed() {
		// While the update page is shown, returns false before any page switch; in the named host
		// app, LoginAccountPage returns true.
		if(currentView != null  && currentView instanceof AppUpdateView) {
			// 游戏更新不允许返回
			return false;
		} else if(mActivity.getPackageName().equals("com.android.flysilkworm") 
				&& (currentView instanceof LoginAccountPage)) {
			// 在该应用的登录页不关闭
			return true;
		}
		// Leaving the auto-login page cancels its timeout and falls back to the login page, which
		// then becomes currentView for the next check.
		if(currentView != null && (autoLoginView != null) && currentView == autoLoginView) {
			autoLoginView.cancelTimeout();
			returnLoginView();
		}
		// Any page other than verify-phone, account-complete and bind-phone goes back to the login
		// page, the login page itself included; those three pages stay as they are.
		if(currentView != null 
				&& currentView != verifyPhoneView
				&& (currentView != accountCompleteView) 
				&& (currentView != bindPhoneView)) {
			returnLoginView();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a non-null Integer operation code; once the activity is finishing, every
		// click is ignored.
		int operate = (Integer) v.getTag();
		if (mActivity.isFinishing()) {
			return;
		}
		intentPage(mActivity, operate, v);
	}

	@Override
	public Configuration onConfigurationChanged(Configuration newConfig) {
		return newConfig;
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		mActivity = activity;
		// Semi-transparent black behind the pages.
		mActivity.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#80000000"));
		containerView = new FrameLayout(mActivity);
		
		mActivity.setContentView(containerView);

		// 跳进页面
		Intent intent = mActivity.getIntent();
		// A page id from the launching intent takes over. Otherwise the finish flag is reset, the
		// default page is shown and this activity is registered.
		if(jumpLauncherPageId(intent)) {return;}

		UserAccountMgr.getInstance().setFinishLoginOnClose(false);
		isAutoLogin();
		UserAccountMgr.getInstance().setLoginActivity(mActivity);
	}

	@Override
	public void onDestroy() {
		Log.d("AccountMgr", "onDestroy()");
		// Only the login page gets a destroy callback; the flag is then set back to true.
		if (baseLoginView != null) {
			baseLoginView.activityOnDestroy();
		}
		UserAccountMgr.getInstance().setFinishLoginOnClose(true);
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
		// Enter on LoginAccountPage logs in through the cached login page; Enter on the register
		// page submits registration and re-syncs the agreement check.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (currentView instanceof LoginAccountPage && baseLoginView != null) {
				baseLoginView.accountLogin(mActivity);
			} else if (currentView instanceof RegisterView && accountRegisterView != null) {
				accountRegisterView.register(mActivity);
				accountRegisterView.syncAgreeChecked();
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// A new intent runs page-id dispatch again on the existing container; without a page id,
		// only mUrl changes.
		this.jumpLauncherPageId(intent);
	}

	@Override
	public void onPause() {
		LdReportDataMgr.getInstance().activityPause(mActivity);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 88 first asks for storage permissions, then reports whether the first grant result
		// was granted; an empty result counts as denied.
		if (requestCode == 88) {
			PermissionUtil.requestStoragePermissions(mActivity);
			if (grantResults.length != 0 && grantResults[0] ==  PackageManager.PERMISSION_GRANTED) {
				ActionReporter.getInstance().report("Imei权限-同意");
			} else {
				ActionReporter.getInstance().report("Imei权限-不同意");
			}
		} else if (requestCode == 90) {
			// After chosePic's request, the pick resumes if permission is now held, or failure is
			// broadcast; the method returns before the flag reset below.
			if (isQQkefuJump) {
				if (PermissionUtil.hasStoragePermission(mActivity)) {
					chosePic();
				} else {
					sendChosePicBroadcast(false, "");
				}
				return;
			}
			if (grantResults.length != 0 && grantResults[0] ==  PackageManager.PERMISSION_GRANTED) {
				ActionReporter.getInstance().report("存储权限-同意");
			} else {
				ActionReporter.getInstance().report("存储权限-不同意");
			}
			// Other code-90 results are reported, then LdSdkManger is notified.
			LdSdkManger.getInstance().onResultPhoneStatePermissions();
			finish();
		}
		// Reached for every path except the pick-resume branch above.
		isQQkefuJump = false;
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
		// Resume and pause are forwarded to LdReportDataMgr with this activity.
		LdReportDataMgr.getInstance().activityResume(mActivity);
	}

	@Override
	public void onStart() {
		Log.d("AccountMgr", "onStart()");
	}

	@Override
	public void onStop() {
		Log.d("AccountMgr", "onStop()");
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		// A touch-down while the login page is shown is forwarded to it as a click on a blank
		// area.
		if (event.getAction() == MotionEvent.ACTION_DOWN && currentView instanceof BaseLoginView) {
			baseLoginView.blankClick();
		}
	}
}
