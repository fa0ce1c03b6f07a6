/*
 * Process-wide singleton holding the SDK's account-side UI state: the current and login
 * activities, the login listeners, the agreement flags, the screen metrics, and two WebViews (user
 * centre and message page) with their dialogs. initWithActivity must run first, because it sets
 * the application context, the main-thread handler and the screen size that the WebView builders
 * and delayed tasks rely on. It also registers two broadcast receivers, which unregisterBroadcasts
 * removes. Most work is posted to the handler as small task objects (preload, show, login waiter,
 * web message) that call back into this instance's package-visible fields.
 */
package com.ld.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.QQWXLoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.ui.dlg.WebViewDialog;
import com.ld.sdk.common.util.SpUtils;
import com.ld.sdk.report.ActionReporter;

import java.io.File;

public class UserAccountMgr {

    private static UserAccountMgr instance;

    private static final String SERVICE_AGREEMENT = "saveServiceAgreement";

    private static final String USER_SERVICE_AGREEMENT = "saveUserServiceAgreement";

    /**
     * Cached agreement flag, set from either preference key, from the utils-library check or by
     * the setters; once it is true, isServiceAgreementAccepted stops reading preferences.
     */
    private boolean serviceAgreementAccepted;

    /**
     * Main-looper handler created in initWithActivity; getHandler and sendMessageToWeb create one
     * lazily when it is still null.
     */
    private Handler handler;

    Activity activity;

    Activity loginActivity;

    LoginListener loginListener;

    /**
     * Cleared on every notifyLoginResult, while loginListener is kept.
     */
    LoginListener tempLoginListener;

    WebViewDialog msgDialog;

    WebView msgWebView;

    WebView userCenterWebView;

    private  AccountInfo accountInfo;

    private Context context;

    NewUserCenter userCenter;

    private boolean loginSucceeded;

    /**
     * Set once in initWithActivity, from a width of at least 1920 pixels and a density of at least
     * xhigh (320 dpi).
     */
    private boolean isLargeScreen = false, isHighDensity = false;

    private boolean isYunGame = false;

    private int screenWidth, screenHeight;

    /**
     * Web message kept by setPendingParam and sent later by sendPendingParam through
     * sendMessageToWeb.
     */
    private String pendingParam;

    /**
     * Lazy singleton; synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized UserAccountMgr getInstance() {
        if (instance == null) {
            instance = new UserAccountMgr();
        }
        return instance;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setTempLoginListener(LoginListener tempLoginListener) {
        this.tempLoginListener = tempLoginListener;
    }

    public void setLoginSucceeded(boolean loginSucceeded) {
        this.loginSucceeded = loginSucceeded;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isYunGame() {
        return isYunGame;
    }

    public void setPendingParam(String pendingParam) {
        this.pendingParam = pendingParam;
    }

    public void setLoginActivity(Activity loginActivity) {
        this.loginActivity = loginActivity;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setServiceAgreementAccepted(boolean serviceAgreementAccepted) {
        this.serviceAgreementAccepted = serviceAgreementAccepted;
    }

    /**
     * Reads only the user-agreement key and overwrites the cached flag, even back to false.
     */
    public boolean loadServiceAgreement(Context context) {
        serviceAgreementAccepted = SpUtils.getBooleanValue(context, USER_SERVICE_AGREEMENT);
        return serviceAgreementAccepted;
    }

    /**
     * Falls back to the other key only while the cache is false; a true from any source is
     * returned without reading preferences.
     */
    public boolean isServiceAgreementAccepted(Context context) {
        if (!serviceAgreementAccepted) {
            serviceAgreementAccepted = SpUtils.getBooleanValue(context, SERVICE_AGREEMENT);
        }
        return serviceAgreementAccepted;
    }

    public boolean isReportServiceAgreed(Context context) {
        return SpUtils.getBooleanValue(context, "reportServiceAgreement");
    }

    public void saveUserServiceAgreement(Context context, boolean result) {
        SpUtils.setBooleanValue(context, USER_SERVICE_AGREEMENT, result);
        serviceAgreementAccepted = result;
    }

    public void saveServiceAgreement(Context context, boolean result) {
        SpUtils.setBooleanValue(context, SERVICE_AGREEMENT, result);
        serviceAgreementAccepted = result;
    }

    public Activity getActivity() {
        return activity;
    }

    public void callWebSdkFunction(String function) {
        if (userCenterWebView != null) {
            // The function runs on the page's WEBSDK object, so "refreshLdWallet(x)" becomes
            // "javascript:WEBSDK.refreshLdWallet(x)"; the script result is ignored.
            String url = "javascript:WEBSDK." + function;
            userCenterWebView.evaluateJavascript(url, null);
        }
    }

    public void preloadUserCenter() {
        // Requires initWithActivity first, because handler is used here without the null check
        // that getHandler does.
        handler.postDelayed(new PreloadUserCenterTask(this), 500);
    }

    public void showUserCenterDelayed() {
        // With no WebView yet, the show waits 600 ms so that the 500 ms preload runs first; an
        // existing WebView is shown after 10 ms.
        int delayTime = 600;
        if (userCenterWebView == null) {
            preloadUserCenter();
        } else {
            delayTime = 10;
        }
        handler.postDelayed(new ShowUserCenterTask(this), delayTime);
    }

    public WebView getUserCenterWebView() {
        // Created on first request and reused afterwards.
        if (userCenterWebView == null) {
            initUserCenterWebView();
        }

        return userCenterWebView;
    }

    public void reportFunnel(int actionId, String event, RequestListener listener) {
        AccountApiImpl.getInstance().onFunnel(String.valueOf(actionId), event, listener);
    }

    public void refreshUserCenter(final boolean showLogin) {
        if (msgDialog != null && msgDialog.isShowing()) {
            msgDialog.dismiss();
        }

        // The refresh waits for the login activity and is then carried out by
        // RefreshUserCenterListener.
        showLoginActivity(new RefreshUserCenterListener(this, showLogin));
    }

    public void requestVerifyCode(String phone, VerifyCodeType type, RequestListener listener) {
        // Opens a click action for the report and hands its id to RequestCallbackWrapper together
        // with the caller's listener.
        int actionId = ActionReporter.getInstance().startAction("ldsdk_on_click", "获取验证码");
        AccountApiImpl.getInstance().waitCode(phone, type, new RequestCallbackWrapper(this, actionId, listener));
    }

    public void qqWxLogin(QQWXLoginInfo qqwxLoginParam, int id) {
        AccountApiImpl.getInstance().qqWxLogin(qqwxLoginParam, new QqWxLoginListener(this, qqwxLoginParam, id));
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    final void initUserCenterWebView() {

        // Built on the application context, not an activity. screenWidth and screenHeight replace
        // MATCH_PARENT, so both stay 0 if initWithActivity has not run.
        userCenterWebView = new WebView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        userCenterWebView.setLayoutParams(layoutParams);

        configWebView(userCenterWebView);
        userCenterWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Page script reaches native code through the global object "AndroidSdk".
        userCenterWebView.addJavascriptInterface(new NewUserCenterJs(context), "AndroidSdk");
        userCenterWebView.setWebViewClient(new UserWebViewClient(this));
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initMsgWebView() {

        msgWebView = new WebView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        msgWebView.setLayoutParams(layoutParams);

        configWebView(msgWebView);
        msgWebView.addJavascriptInterface(new NewMsgJs(context), "AndroidSdk");

        msgWebView.setWebViewClient(new ShopWebViewClient(this));
        // Unlike the user-centre WebView, this one starts loading at once, from the configured
        // message host.
        msgWebView.loadUrl(ApiConfig.getInstance().getMsgHost());
    }

    /**
     * 销毁对象优化内存
     */
    public void releaseMsgViews() {
        // The dialog reference is dropped only when the dialog was showing; a hidden dialog stays
        // referenced.
        if (msgDialog != null && msgDialog.isShowing()) {
            msgDialog.dismiss();
            msgDialog = null;
        }
        if (msgWebView != null) {
            msgWebView.destroy();
            msgWebView = null;
        }
    }

    private void configWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLightTouchEnabled(true);
        // Caching is off, so every load fetches the pages from the network again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSavePassword(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
    }

    public void initWithActivity(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();

        // The handler is bound to the main looper so that the posted WebView and dialog tasks run
        // on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());

        // Needs context, so it must follow the assignment above.
        registerBroadcasts();

        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (screenWidth >= 1920) {
            isLargeScreen = true;
        }
        if (dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
            isHighDensity = true;
        }
    }

    /**
     * The fallback uses the calling thread's looper, which that thread must have.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.myLooper());
        }
        return handler;
    }

    public void runOnUiThread(Runnable task) {
        runOnUiThreadDelayed(task, 0);
    }

    /**
     * Before initWithActivity, each call builds a new main-looper handler instead of caching one.
     */
    public void runOnUiThreadDelayed(Runnable task, long delayMillis) {
        (handler != null ? handler : new Handler(Looper.getMainLooper())).postDelayed(task, delayMillis);
    }

    public boolean isUserCenterDismissed() {
        return userCenter == null || !userCenter.isShowing();
    }

    public int getWidthPixels() {
        return screenWidth;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void sendMessageToWeb(String data) {
        // Messages are dropped unless the player is logged in and the stored activity is still
        // alive; nothing is queued for later.
        if (!AccountApiImpl.getInstance().isLogin()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new SendWebMessageTask(this, data));
    }

    public void showLoginActivity(LoginActivityListener activityListener) {
        // Default delay of 300 ms.
        showLoginActivityDelayed(activityListener, 300);
    }

    public void showLoginActivityDelayed(LoginActivityListener activityListener, int delayTime) {
        // LoginWaiter is handed this manager and the listener, and runs after delayTime
        // milliseconds.
        getHandler().postDelayed(new LoginWaiter(this, activityListener), delayTime);
    }


    public boolean checkYunGame() {
        // The isYunGame flag comes only from whether a marker file exists under external storage,
        // and the result is cached.
        isYunGame = new File(Environment.getExternalStorageDirectory() + "/ldsdk/ld_yun_game")
                .exists();
        return isYunGame;
    }

    public boolean isHighDensity() {
        return isHighDensity;
    }

    public void sendPendingParam() {
        sendMessageToWeb(pendingParam);
    }

    public boolean isLargeScreen() {
        return isLargeScreen;
    }

    public Session getSession() {
        return AccountApiImpl.getInstance().getCurSession();
    }

    public boolean isLoginSucceeded() {
        return loginSucceeded;
    }

    public void notifyLoginResult(int code, String desc, Session session) {
        // tempLoginListener is dropped on every result, even when no loginListener is set to
        // receive it.
        tempLoginListener = null;
        if (loginListener != null) {
            loginListener.callback(code, desc, session);
        }
    }

    public void dismissUserCenter() {
        if (userCenter != null && userCenter.isShowing()) {
            userCenter.dismiss();
        }
    }

    private void registerBroadcasts() {
        if (gameLogoutReceiver == null) {
            gameLogoutReceiver = new GameLogoutBroadcast(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ld_exit_login");
            // From Android 14 a receiver must declare its export state: the logout action accepts
            // broadcasts only from this app, while the user-centre action is exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context.registerReceiver(gameLogoutReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(gameLogoutReceiver, intentFilter);
            }
        }

        if (showUserCenterReceiver == null) {
            showUserCenterReceiver = new ShowUserCenterBroadcast(this);
            IntentFilter intentFilter1 = new IntentFilter();
            intentFilter1.addAction("ld.show.user.center");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context.registerReceiver(showUserCenterReceiver, intentFilter1, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(showUserCenterReceiver, intentFilter1);
            }
        }
    }

    public void setFinishLoginOnClose(boolean finishLoginOnClose) {
        this.finishLoginOnClose = finishLoginOnClose;
    }

    int waitRetries = 0;

    /**
     * Decremented on every closeLoginActivity; a value of 2 or more stops that method from
     * finishing the login activity.
     */
    int loginActivityDepth = 0;

    private boolean finishLoginOnClose = true;

    public void closeLoginActivity() {
        Log.d("AccountMgr", "closeLoginActivity()");
        // The login activity is finished only when finishLoginOnClose is on and depth is below 2,
        // and the depth drops either way: with depth 1, the first close finishes it and leaves 0.
        if (loginActivity != null && !loginActivity.isFinishing()
                && finishLoginOnClose && loginActivityDepth < 2) {
            loginActivity.finish();
        }
        loginActivityDepth--;
    }

    public void unregisterBroadcasts() {
        // Each receiver is unregistered once and its field cleared, so a repeat call, or a call
        // before initWithActivity, does nothing, and registerBroadcasts can register again.
        if (context != null && gameLogoutReceiver != null) {
            context.unregisterReceiver(gameLogoutReceiver);
            gameLogoutReceiver = null;
        }

        if (context != null && showUserCenterReceiver != null) {
            context.unregisterReceiver(showUserCenterReceiver);
            showUserCenterReceiver = null;
        }
    }

    private GameLogoutBroadcast gameLogoutReceiver;

    private ShowUserCenterBroadcast showUserCenterReceiver;

    private boolean utilsChecked = false;

    /**
     * Finding the system utils library counts as accepted agreement for this run only; nothing is
     * saved to preferences.
     */
    public void checkUtilsLibrary() {
        utilsChecked = true;
        File file = new File("/system/lib/libldutils.so");
        if (file.exists()) {
            serviceAgreementAccepted = true;
        }
    }

    public boolean isUtilsChecked() {
        return utilsChecked;
    }

    /** "ld_exit_login" (AccountMgr.logoutPage): the game hears code 2 logout, 3 exit or 4 cancellation. */
    static class GameLogoutBroadcast extends BroadcastReceiver {
        final UserAccountMgr mgr;

        GameLogoutBroadcast(UserAccountMgr mgr) {
            this.mgr = mgr;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mgr.loginListener != null) {
                // A missing code defaults to 2, and the session is always null for these results.
                mgr.loginListener.callback(intent.getIntExtra("code", 2), intent.getStringExtra("desc"), null);
            }
        }
    }

    /** "ld.show.user.center": opens the user centre, handing it the extra "data" (a page to show). */
    static class ShowUserCenterBroadcast extends BroadcastReceiver {
        final UserAccountMgr mgr;

        ShowUserCenterBroadcast(UserAccountMgr mgr) {
            this.mgr = mgr;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("data");
            // A missing extra is sent as an empty string; sendMessageToWeb still drops it when
            // nobody is logged in.
            mgr.sendMessageToWeb(data == null ? "" : data);
        }
    }
}
