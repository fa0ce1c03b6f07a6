/*
 * Singleton that runs QQ and WeChat login or account binding through an explicit login activity in
 * another package. login records the request and opens a report action. It then launches that
 * activity with the game's IDs, routes an older installed version to GameCenterUpdateListener, or
 * fetches version info through ThirdPartyInfoCallback when the activity is absent. Results arrive
 * both through onLoginActivityResult and through the "ld_qq_wx_empower" broadcast, whose receiver
 * turns them into an SDK login or an account bind. isLaunching blocks repeated launches.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.View;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.entry.info.QQWXLoginInfo;
import com.ld.sdk.account.ui.dlg.ApkInstallDialog;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.report.ActionReporter;

public class WXQQLoginMgr {

    private static WXQQLoginMgr instance;
    private Context context;
    private Activity activity;
    /**
     * Requested type; only "qq" and "wx" open a report action in login.
     */
    private String loginType;
    private View.OnClickListener clickListener;
    /**
     * When true, the authorisation broadcast becomes a login; when false, it binds the account.
     */
    private boolean isLogin;
    private QqWxBindBroadcast bindReceiver;
    /**
     * Set on launch and cleared by onLoginActivityResult; a ResetLaunchStateTask is also posted 2
     * seconds after each launch.
     */
    boolean isLaunching;
    ApkInstallDialog loginDialog;
    /**
     * Report action opened by login; showErrorToast closes it with the failure message, and the
     * receiver passes it on to qqWxLogin.
     */
    int loginActionId;

    public static synchronized WXQQLoginMgr getInstance() {
        if (instance == null) {
            instance = new WXQQLoginMgr();
        }
        return instance;
    }

    public void login(Activity activity, String loginType) {
        // Reuses the stored click listener and always passes isLogin false, so this overload leads
        // to a bind rather than a login.
        this.login(activity, loginType, false, this.clickListener);
    }

    public void login(Activity activity, String loginType, boolean isLogin, View.OnClickListener listener) {
        try {
            // Registered once, on the application context, and kept across logins until
            // unregisterBindReceiver.
            if (bindReceiver == null) {
                registerBindReceiver(activity.getApplicationContext());
            }
            this.activity = activity;
            this.loginType = loginType;
            this.clickListener = listener;
            this.isLogin = isLogin;
            if (this.loginType.equals("qq") || this.loginType.equals("wx")) {
                String loginCode = this.loginType.equals("qq") ? "ldsdk_qq_login" : "ldsdk_wechat_login";
                String actionDesc = this.loginType.equals("qq") ? "QQ登录" : "微信登录";
                loginActionId = ActionReporter.getInstance().startAction(loginCode, actionDesc);
            }
            Intent intent = new Intent();
            // An explicit component in another package; resolveActivity returns null when no such
            // activity is installed.
            intent.putExtra("isLogin", isLogin);
            intent.setClassName("com.android.flysilkworm", "com.android.accountmanager.LoginActivity");
            ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, 0);
            if (resolveInfo != null) {
                int ldStoreVersion = ProviderUtils.getLdStoreVersion(activity);
                // A version of 0, or of at least 33310, launches directly; a nonzero lower value
                // such as 33000 goes to the update path instead.
                if (ldStoreVersion == 0 || ldStoreVersion >= 33310) {
                    this.startLoginActivity(intent);
                } else {
                    UserAccountMgr.getInstance().showLoginActivity(new GameCenterUpdateListener(this));
                }
            } else {
                // The intent and activity are handed to ThirdPartyInfoCallback along with the
                // version-info request.
                AccountApiImpl.getInstance().getLDQVersionInfo(new ThirdPartyInfoCallback(this, intent, activity));
            }
        } catch (Exception e) {
            // Exceptions are only printed, so the caller gets no callback, and a report action
            // opened above stays open.
            e.printStackTrace();
        }
    }


    /**
     * 开启登录页面
     */
    final void startLoginActivity(Intent intent) {
        // A second call while launching only shows a toast, and only when the activity is still
        // alive.
        if (isLaunching) {
            if (this.activity != null && !this.activity.isFinishing()) {
                if (!this.activity.isDestroyed()) {
                    LdToastUitl.ToastMessage(this.activity, "正在启动，请勿重复点击");
                }
            }
            return;
        }
        isLaunching = true;
        // Scheduled on the shared UserAccountMgr handler, 2000 ms after this launch.
        UserAccountMgr.getInstance().getHandler().postDelayed(new ResetLaunchStateTask(this), 2000L);
        intent.putExtra("login_type", this.loginType);
        intent.putExtra("game_id", AccountApiImpl.getInstance().getGameId());
        intent.putExtra("channel_id", AccountApiImpl.getInstance().getChannelId());
        intent.putExtra("sun_channel_id", AccountApiImpl.getInstance().getSunChannelId());
        intent.putExtra("appSecret", AccountApiImpl.getInstance().getAppKey());
        intent.putExtra("packageName", this.activity.getPackageName());
        intent.putExtra("isNew", true);
        intent.putExtra("isNewVersion", true);
        intent.setPackage(this.activity.getPackageName());
        // The result comes back under request code 1123.
        this.activity.startActivityForResult(intent, 1123);
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    private void registerBindReceiver(Context context) {
        this.context = context;
        bindReceiver = new QqWxBindBroadcast(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ld_qq_wx_empower");
        // Exported on Android 14 and later, so the broadcast can come from the other package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.context.registerReceiver(bindReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(bindReceiver, intentFilter);
        }
    }

    public void unregisterBindReceiver() {
        if (context != null && bindReceiver != null) {
            context.unregisterReceiver(bindReceiver);
            bindReceiver = null;
        }
    }

    public void onLoginActivityResult(Intent intent) {
        try {
            this.isLaunching = false;
            // A missing code becomes -2, which matches no branch below and is ignored.
            int code = intent.getIntExtra("code", -2);
            String msg = intent.getStringExtra("desc");
            boolean isNewVersion = intent.getBooleanExtra("isNewVersion", false);
            // Codes 0 and 1 without the isNewVersion extra go to the old-version path through
            // OldVersionLoginListener; with the extra set they take no action here.
            if (code == 1 || code == 0) {
                if (!isNewVersion) {
                    UserAccountMgr.getInstance().showLoginActivity(new OldVersionLoginListener(this));
                    return;
                }
            }
            if (code == -1) {
                //LDQ登录失败
                showErrorToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showLdqInfo(LDQInfoResult result) {
        // Skipped while the login dialog is already showing.
        if (loginDialog == null || !loginDialog.isShowing()) {
            UserAccountMgr.getInstance().showLoginActivity(new ShowLdqInfoListener(this, result));
        }
    }

    private void showErrorToast(String message) {
        ActionReporter.getInstance().endAction(activity, loginActionId, message);
        if (clickListener != null) {
            // A temporary View tagged OPERATE_JUMP_ACCOUNT_LOGIN is clicked, so the caller's
            // listener receives that tag as if a button had been pressed.
            View view = new View(activity);
            view.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
            view.setOnClickListener(clickListener);
            view.performClick();
        }
        LdToastUitl.ToastMessage(activity, message);
    }

    public void retryLogin() {
        // Repeats the last request with every stored argument; qq and wx open a new report action
        // each time.
        login(activity, loginType, isLogin, clickListener);
    }

    /**
     * "ld_qq_wx_empower": the LD app's answer after the user authorised WeChat or QQ, with extras
     * login_type, openid, access_token, unionid, appid, nickname, portrait. A login goes on to the
     * SDK login; otherwise the account is bound and the user centre told (BindResultCallback).
     */
    static class QqWxBindBroadcast extends BroadcastReceiver {
        final WXQQLoginMgr mgr;

        QqWxBindBroadcast(WXQQLoginMgr mgr) {
            this.mgr = mgr;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("login_type");
            // The extra takes precedence; without it, the type of the last login request is used.
            type = type == null ? mgr.loginType : type;
            String openId = intent.getStringExtra("openid"), token = intent.getStringExtra("access_token");
            // A login uses openid, appid, nickname and portrait; a bind uses openid and
            // access_token, plus unionid for QQ, and any type other than "qq" is bound as WeChat.
            if (mgr.isLogin) {
                QQWXLoginInfo info = new QQWXLoginInfo();
                info.loginType = type;
                info.openId = openId;
                info.appId = intent.getStringExtra("appid");
                info.nickName = intent.getStringExtra("nickname");
                info.portraitUrl = intent.getStringExtra("portrait");
                UserAccountMgr.getInstance().qqWxLogin(info, mgr.loginActionId);
            } else if ("qq".equals(type)) {
                AccountMgr.getInstance().bindQQ(openId, token, intent.getStringExtra("unionid"), new BindResultCallback(this, context));
            } else {
                AccountMgr.getInstance().bindWX(openId, token, new BindResultCallback(this, context));
            }
        }
    }
}
