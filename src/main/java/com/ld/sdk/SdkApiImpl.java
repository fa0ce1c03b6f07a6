/*
 * Implements the SDK's public entry points (initialization, login, real-name verification,
 * payment, role reporting, the floating ball and exit/offline dialogs) by checking login and
 * session state and then delegating to the AccountApiImpl, UserAccountMgr, PayApiImpl and
 * FlyingBall singletons. Calls are expected in order: init (or showLoginView, which initializes on
 * demand), then login, then enterGame, showChargeView and verification. Asynchronous results
 * arrive through helper listener and runnable objects built with a reference to this instance.
 * Those objects share mActivity, mAppSecret and the dialog fields, and package-private methods
 * such as setHost, checkRealNameAuth and showTimeOutDialog are left for other classes in the
 * package.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.brinonex.net.service.event.OnlineEventListener;
import com.brinonex.net.service.event.PushMsgEventListener;
import com.google.gson.Gson;
import com.ld.sdk.report.ActionReporter;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.PermissionsListener;
import com.ld.sdk.account.api.UserEmpowerCallback;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.dlg.ActionDialog;
import com.ld.sdk.account.ui.dlg.AdExitDialog;
import com.ld.sdk.account.ui.dlg.OfflineDialog;
import com.ld.sdk.account.ui.dlg.VerifyIdCardDialogHelper;
import com.ld.sdk.account.ui.floatview.FlyingBall;
import com.ld.sdk.account.utils.Logger;
import com.ld.sdk.charge.PayApiImpl;
import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.common.tools.pref.Preference;
import com.ld.sdk.common.tools.pref.UserPreference;
import com.ld.sdk.common.util.AppUtils;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.PermissionUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SdkApiImpl implements ISdkApi {
    private static final String TAG = "AccountMgr";

    /**
     * Foreground activity, set by addActivityStatus (status 1) and by checkRealNameAuth;
     * isActivityAvailable checks it before dialogs are scheduled.
     */
    Activity mActivity;
    /**
     * Application context, set only in init; isShowDialog reads preferences with it, so it is null
     * until init has run.
     */
    Context mContext;
    /**
     * These dialog fields are only inspected or dismissed here, so that a second copy is not
     * stacked on one already showing.
     */
    VerifyIdCardDialogHelper mVerifyRealNameDialog;
    OfflineDialog mTimeOutDialog;
    AdExitDialog mTipsDialog;

    /**
     * Copied from LdInfo in init and reused by the fallback init in showLoginView, by doPay and by
     * the role report in enterGame.
     */
    String mAppSecret;
    /**
     * Set just before the asynchronous init request, so an init call made while it is in flight
     * returns without any callback.
     */
    boolean isInitializing = false;
    /**
     * Keyed by activity class name; addActivityStatus stores the value 1 whatever status it
     * receives.
     */
    Map<String, Integer> activityStatusMap = new HashMap<>();
    /**
     * One-shot listener, cleared after onResultPhoneStatePermissions invokes it.
     */
    private PermissionsListener mPermissionsListener;
    /**
     * Non-null once the lifecycle callbacks are registered, which keeps registration to a single
     * time per instance.
     */
    private ActivityStatusCallbacks mStatusCallbacks;

    /**
     * A single instance kept so that removePlayTime can remove exactly the posts of this runnable
     * from the handler.
     */
    final Runnable mRunnable = new PlayTimeRunnable(this);
    final PushMsgEventListener pushMsgEventListener = new PushMsgListener(this);
    OnlineEventListener onlineEventListener = new OnlineStateListener(this);

    @Override
    public void showVerifyDialog(Activity activity, boolean forced, VerifyIdCardListener listener) {
        setShowVerifyIdCard(listener, forced, activity);
    }

    /**
     * The overloads without an activity take it from UserAccountMgr; this one also defaults to a
     * non-forced dialog.
     */
    @Override
    public void showVerifyDialog(VerifyIdCardListener listener) {
        setShowVerifyIdCard(listener, false, UserAccountMgr.getInstance().getActivity());
    }

    @Override
    public void showVerifyDialog(VerifyIdCardListener listener, boolean forced) {
        setShowVerifyIdCard(listener, forced, UserAccountMgr.getInstance().getActivity());
    }

    /**
     * The SDK's own login and charge activities are skipped by a substring match on the class
     * name. Status 1 makes the activity current both here and in UserAccountMgr.
     */
    final void addActivityStatus(Activity activity, int status) {
        String className = activity.getClass().getName();
        if (!className.contains("com.ld.sdk.LoginActivity") &&
                !className.contains("com.ld.sdk.ChargeActivity")) {
            activityStatusMap.put(activity.getClass().getName(), 1);
            if (status == 1) {
                mActivity = activity;
                UserAccountMgr.getInstance().setActivity(mActivity);
            } else if (status == 3) {
                Iterator<Integer> iterator = activityStatusMap.values().iterator();
                while (iterator.hasNext() && iterator.next().intValue() != 1) {
                }
            }
        }
    }

    /**
     * Only starts the request; PlayTimeCallback handles the answer.
     */
    final void checkPlayTime() {
        AccountApiImpl.getInstance().getPlayTime(new PlayTimeCallback(this));
    }

    /**
     * The listener is answered with (1, "", false) at once unless all of these hold: realAuth is 1
     * or 2, a session exists, its realName is null or empty, and the activity is alive. In that
     * case RealAuthTask is queued and this method does not call the listener itself. Example:
     * realAuth 0 gives an immediate callback; realAuth 2 with realName "" and a live activity
     * queues the task.
     */
    final void checkRealNameAuth(Activity activity, VerifyIdCardListener listener) {
        String gameId = AccountApiImpl.getInstance().getGameId();
        if (gameId == null || gameId.equals("58") || gameId.equals("8888")) {
            //游戏id为空、58或8888时跳过实名认证相关弹窗
            listener.callback(1, "", false);
            return;
        }
        // Assigned before isActivityAvailable runs, so that check inspects the activity passed in
        // here.
        mActivity = activity;
        int realAuth = AccountApiImpl.getInstance().getRealAuth();
        if (realAuth == 2 || realAuth == 1) {
            Session session = AccountApiImpl.getInstance().getCurSession();
            if (session != null) {
                String realName = session.realName;
                if (realName == null || realName.equals("")) {
                    //没有实名
                    if (isActivityAvailable()) {
                        // Queued on the UI thread with a 1200 ms delay and carrying the realAuth
                        // value, so the task can tell the two modes apart.
                        UserAccountMgr.getInstance().runOnUiThreadDelayed(new RealAuthTask
                                (this, listener, realAuth), 1200);
                        return;
                    }
                }
            }
        }
        // Reached by every path that did not queue the task, including a null session and a
        // finishing activity.
        listener.callback(1, "", false);
    }

    /**
     * When AppUtils.isActionAllowed is false the request is dropped and payCallback is not called.
     * Otherwise the game, channel and secret parameters are merged with the LdPayInfo fields into
     * a ChargeInfo.
     */
    public static void doPay(final Activity activity, final String mGameId, final String mChannelId,
                             final String mSunChannelId, final String mAppSecret, final String username,
                             final String uid, final LdPayInfo payInfo, final PayCallback payCallback) {
        if (!AppUtils.isActionAllowed()) {
            return;
        }
        final ChargeInfo requestPayInfo = new ChargeInfo();
        requestPayInfo.username = username;
        requestPayInfo.uid = uid;
        requestPayInfo.gameId = mGameId;
        requestPayInfo.channel = mChannelId;
        requestPayInfo.sunChannel = mSunChannelId;
        requestPayInfo.appSecret = mAppSecret;

        requestPayInfo.orderId = payInfo.orderId;
        requestPayInfo.amount = payInfo.amount;
        requestPayInfo.productId = payInfo.productId;
        requestPayInfo.productDesc = payInfo.productDesc;
        requestPayInfo.productName = payInfo.productName;
        requestPayInfo.roleId = payInfo.roleId;
        requestPayInfo.roleName = payInfo.roleName;
        requestPayInfo.serverId = payInfo.serverId;
        requestPayInfo.serverName = payInfo.serverName;
        requestPayInfo.payHost = ApiConfig.getInstance().getPayHost();
        requestPayInfo.payH5Host = ApiConfig.getInstance().getPayH5Host();
        requestPayInfo.isHideCoupon = LdReportDataMgr.getInstance().isHideCoupon();
        requestPayInfo.isHideBitPay = LdReportDataMgr.getInstance().isHideLdbit();

        // Token, device id, uid and username come from the current account state; the uid and
        // username parameters are overwritten by the session's sessionId and userName. A current
        // session is therefore required, which showChargeView checks through isLogin before
        // calling.
        requestPayInfo.token = AccountApiImpl.getInstance().getUserToken();
        requestPayInfo.deviceId = AccountApiImpl.getInstance().getNewDeviceId();
        requestPayInfo.uid = AccountApiImpl.getInstance().getCurSession().sessionId;
        requestPayInfo.username = AccountApiImpl.getInstance().getCurSession().userName;
        requestPayInfo.isYunGame = UserAccountMgr.getInstance().isYunGame();

        // The action id returned here is handed to PayResultListener together with every original
        // argument.
        int id = ActionReporter.getInstance().startAction("ldsdk_pay", "支付");
        PayApiImpl.getInstance().showPay(activity.getApplicationContext(),
                requestPayInfo, new PayResultListener(activity, mGameId, mChannelId, mSunChannelId, mAppSecret,
                        username, uid, payInfo, payCallback, id));

    }

    /**
     * False before any activity is recorded, and also once the recorded activity is finishing or
     * destroyed.
     */
    final boolean isActivityAvailable() {
        return mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed();
    }

    /**
     * A forced update (iRetForce 1) always shows. Otherwise it shows unless the stored
     * appCancelUpdateCode equals appCode. Example: stored 0 (the default) and appCode 12 shows;
     * stored 12 and appCode 12 does not.
     */
    private boolean isShowDialog(int iRetForce, int appCode) {
        Preference preference = UserPreference.getUserPreference();
        int preCode = preference.getPrefInt(mContext, "appCancelUpdateCode", 0);
        boolean toShow = false;
        if (iRetForce == 1) {
            toShow = true;
        } else {
            if (preCode != appCode) {
                toShow = true;
            }
        }
        return toShow;
    }

    /**
     * The login listener is registered first, so it is in place whatever page opens next. If the
     * server's appCode is higher than the installed version code and isShowDialog agrees, page 113
     * opens instead of the login screen. Example: installed 10, appCode 11, isUpdate 0 and stored
     * cancel code 11 goes straight to LoginActivity.
     */
    final void loginRequest(Activity activity, LoginCallBack loginCallBack) {
        //需要sdk初始化完成后判断
        LoginResultListener loginResultListener = new LoginResultListener(this, loginCallBack, activity);
        UserAccountMgr.getInstance().setLoginListener(loginResultListener);

        UserAccountMgr.getInstance().releaseMsgViews();

        LdReportDataMgr.getInstance().activityResume(activity);
        InitResult initResult = AccountApiImpl.getInstance().getInitResult();
        if (initResult != null
                && initResult.appCode > AppUtils.getVersionCode(activity, activity.getPackageName())) {
            if (isShowDialog(initResult.isUpdate, initResult.appCode)) {
                Log.d(TAG, "need update");
                jumpPage(activity, "", 113);
                return;
            }
        }
        // An exception while starting the activity is only printed.
        try {
            Log.d(TAG, "start LoginActivity");
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message is shown in an ActionDialog; the callback reaches the game through the
     * PayErrorCallback wrapper.
     */
    private static void payErrorCallback(Activity activity, String msg, PayCallback payCallback) {
        ActionDialog.create(activity, msg, new PayErrorCallback(payCallback, msg)).show();
    }

    /**
     * Registers on the Application, so the callbacks see every activity of the app and not just
     * the one passed in.
     */
    private void registerActivityLifecycle(Activity activity) {
        if (mStatusCallbacks == null) {
            mStatusCallbacks = new ActivityStatusCallbacks(this);
            activity.getApplication().registerActivityLifecycleCallbacks(mStatusCallbacks);
        }
    }

    /**
     * Skipped when UserAccountMgr has no handler yet.
     */
    final void removePlayTime() {
        Handler handler = UserAccountMgr.getInstance().getHandler();
        if (handler != null) {
            handler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Each URL from the init result is used only when the configured value is empty, so hosts set
     * earlier, for example by setTestHost, are kept.
     */
    final void setHost() {
        InitResult initResult = AccountApiImpl.getInstance().getInitResult();
        if (initResult != null && AppUtils.isEmpty(ApiConfig.getInstance().getMsgHost())) {
            ApiConfig.getInstance().setMsgHost(initResult.h5MsgUrl);
        }
        if (initResult != null && AppUtils.isEmpty(ApiConfig.getInstance().getUserCenterUrl())) {
            ApiConfig.getInstance().setUserCenterUrl(initResult.h5UserCenterUrl);
        }
    }

    /**
     * A logged-in, authenticated user gets (1, birthday, isAdult) at once. A forced dialog already
     * showing is left alone and the listener gets no call. A non-forced one is dismissed and
     * VerifyTask is posted with the new listener. When not logged in there is only a toast, and
     * the listener is not called.
     */
    private void setShowVerifyIdCard(VerifyIdCardListener listener, boolean forced, Activity activity) {
        if (AccountApiImpl.getInstance().isLogin()) {
            LdUserInfo userInfo = getUserInfo();
            if (userInfo != null && userInfo.isAuthenticated) {
                listener.callback(1, userInfo.birthday, userInfo.isAdult);
                return;
            }
            if (mVerifyRealNameDialog != null &&
                    mVerifyRealNameDialog.isDialogShowing() && mVerifyRealNameDialog.isForced()) {
                return;
            }
            if (mVerifyRealNameDialog != null && mVerifyRealNameDialog.isDialogShowing()) {
                mVerifyRealNameDialog.dismissDialog();
            }
            UserAccountMgr.getInstance().runOnUiThread(new VerifyTask(this, listener, forced));
        } else if (activity != null && !activity.isFinishing()){
            LdToastUitl.ToastMessage(activity, "未登录");
        }
    }

    /**
     * Each non-empty field overrides its ApiConfig host, while null or empty fields keep the
     * existing value. It runs first in init, so setHost later leaves an overridden user-center URL
     * in place.
     */
    private void setTestHost(TestHostInfo testHostInfo) {
        if (testHostInfo != null) {
            String userCenterUrl = testHostInfo.userCenterUrl;
            if (userCenterUrl != null && !userCenterUrl.equals("")) {
                ApiConfig.getInstance().setUserCenterUrl(testHostInfo.userCenterUrl);
            }
            String chargeH5Host = testHostInfo.chargeH5Host;
            if (chargeH5Host != null && !chargeH5Host.equals("")) {
                ApiConfig.getInstance().setPayH5Host(testHostInfo.chargeH5Host);
            }
            String loginHost = testHostInfo.loginHost;
            if (loginHost != null && !loginHost.isEmpty()) {
                ApiConfig.getInstance().setHostUrl(testHostInfo.loginHost);
            }
            String activityHost = testHostInfo.activityHost;
            if (activityHost != null && !activityHost.isEmpty()) {
                ApiConfig.getInstance().setWelfareUrl(testHostInfo.activityHost);
            }
            String chargeHost = testHostInfo.chargeHost;
            if (chargeHost != null && !chargeHost.isEmpty()) {
                ApiConfig.getInstance().setPayHost(testHostInfo.chargeHost);
            }
        }
    }

    /**
     * Only starts the request; BubbleCallback handles the result.
     */
    final void showBubble() {
        AccountApiImpl.getInstance().getBubble(new BubbleCallback(this));
    }

    /**
     * getHandler is used without a null check, so UserAccountMgr must already have a handler.
     * TimeOutRunnable is always posted. The offline notice follows 2000 ms later, and only with a
     * live activity and a logged-in user.
     */
    final void showTimeOutDialog(boolean stopGame, String msg) {
        if (mTimeOutDialog != null && mTimeOutDialog.isShowing()) {
            return;
        }
        UserAccountMgr.getInstance().getHandler().post(new TimeOutRunnable(this));
        if (isActivityAvailable()) {
            if (AccountApiImpl.getInstance().isLogin()) {
                UserAccountMgr.getInstance().getHandler().postDelayed(new OfflineNoticeTask(this, stopGame, msg), 2000);
            }
        }
    }

    /**
     * Returns early while the tips dialog is showing, so repeated exit requests open one dialog.
     */
    final void showTipsDialog(Activity activity, ExitCallBack exitCallBack) {
        if (mTipsDialog != null && mTipsDialog.isShowing()) {
            return;
        }
        UserAccountMgr.getInstance().runOnUiThread(new TipsDialogTask(this, exitCallBack));
    }



    /**
     * Unregisters receivers and destroys the floating ball first. Hiding the window and reporting
     * the pause happen only when the activity is still usable.
     */
    @Override
    public void DoRelease(Activity activity) {
        if (mTimeOutDialog != null && mTimeOutDialog.isShowing()) {
            mTimeOutDialog.dismiss();
        }
        WXQQLoginMgr.getInstance().unregisterBindReceiver();
        UserAccountMgr.getInstance().unregisterBroadcasts();
        FlyingBall.getInstance().destroy();
        if (activity != null && !activity.isFinishing()) {
            showFloatWindow(activity, false);
            LdReportDataMgr.getInstance().activityPause(activity);
        }
    }

    /**
     * The consent dialog runs only when no agreement is stored, none was reported, and
     * checkYunGame is false. In every other case the callback gets true, and under checkYunGame
     * the agreement is saved as accepted first.
     */
    @Override
    public void checkUserEmpower(Activity activity, String linkValue, UserEmpowerCallback userEmpowerCallback) {
        boolean isYun = UserAccountMgr.getInstance().checkYunGame();
        UserAccountMgr.getInstance().initWithActivity(activity);
        if (!UserAccountMgr.getInstance().loadServiceAgreement(activity)
                && !UserAccountMgr.getInstance().isReportServiceAgreed(activity) && !isYun) {
            UserAccountMgr.getInstance().runOnUiThread(new EmpowerTask(this, linkValue, userEmpowerCallback));
        } else {
            if (isYun) {
                UserAccountMgr.getInstance().saveServiceAgreement(activity, true);
            }
            userEmpowerCallback.callback(true);
        }
    }

    @Override
    public void closeDialog() {
        if (mVerifyRealNameDialog != null) {
            mVerifyRealNameDialog.dismissDialog();
        }
    }

    /**
     * Forwards the url unchanged to UserAccountMgr.sendMessageToWeb.
     */
    @Override
    public void createPopWindow(String url) {
        UserAccountMgr.getInstance().sendMessageToWeb(url);
    }

    /**
     * A session with a non-null sessionId and a logged-in state are required. Otherwise a non-null
     * callback gets code 1 with a "please log in" message and nothing is reported.
     */
    @Override
    public void enterGame(Context context, LdGameInfo gameInfo, EntryCallback entryCallback) {
        Session session = UserAccountMgr.getInstance().getSession();
        if (session != null && AccountApiImpl.getInstance().isLogin() && session.sessionId != null) {
            GameInfo gameLoginInfo = new GameInfo();
            gameLoginInfo.uid = gameInfo.uid;
            gameLoginInfo.serverId = gameInfo.serverId;
            gameLoginInfo.serverName = gameInfo.serverName;
            gameLoginInfo.roleId = gameInfo.roleId;
            gameLoginInfo.level = gameInfo.level;
            gameLoginInfo.roleName = gameInfo.roleName;
            gameLoginInfo.roleType = gameInfo.roleType;
            gameLoginInfo.money = gameInfo.money;
            gameLoginInfo.partyName = gameInfo.partyName;
            gameLoginInfo.vipLevel = gameInfo.vipLevel;
            gameLoginInfo.powerNum = gameInfo.powerNum;
            AccountApiImpl.getInstance().entry_game(gameLoginInfo, new EntryCallbackWrapper(this, entryCallback));
            // After entry_game is called, the same GameInfo object is reused for the role report:
            // uid becomes the sessionId and token gets a placeholder.
            gameLoginInfo.uid = session.sessionId;
            String token_info = "token_info";
            gameLoginInfo.token = token_info;
            String value = new Gson().toJson(gameLoginInfo);
            // The whole JSON, keys included, is lowercased, and then the placeholder is replaced
            // by session.loginInfo, so loginInfo keeps its original case. Example:
            // {"rolename":"Hero","token":"token_info"} becomes
            // {"rolename":"hero","token":<loginInfo>}.
            String roleInfo = value.toLowerCase().replace(token_info, session.loginInfo);
            LdReportDataMgr.getInstance().onReportRoleInfo(roleInfo, mAppSecret);
        } else {
            if (entryCallback != null) {
                Logger.d("ldsdk", "enterGame, 请先登录游戏！！");
                entryCallback.callback(1, "请先登录游戏！！");
            }
        }
    }

    /**
     * Returns null when there is no session, when not logged in, or on an exception. Personal
     * fields default to empty strings. Real name, isAdult and a birthday derived from cardId are
     * filled only when cardId is non-empty.
     */
    @Override
    public LdUserInfo getUserInfo() {
        Session session = UserAccountMgr.getInstance().getSession();
        if (session != null && AccountApiImpl.getInstance().isLogin()) {
            try {
                LdUserInfo userInfo = new LdUserInfo();
                userInfo.username = "";
                userInfo.uid = session.sessionId;
                userInfo.phoneNumber = "";
                userInfo.avatar = session.avatarUrl;
                userInfo.password = "";
                userInfo.email = "";
                userInfo.nickName = "";
                userInfo.realName = "";
                userInfo.birthday = "";
                userInfo.isAdult = false;
                String cardId = session.cardId;
                userInfo.isAuthenticated = cardId != null && !cardId.equals("");

                if (userInfo.isAuthenticated) {
                    userInfo.realName = session.realName;
                    userInfo.birthday = AppUtils.getBirthday(session.cardId);
                    userInfo.isAdult = session.isAdult;
                }
                return userInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Delegates only to UserAccountMgr.checkUtilsLibrary; showFloatWindow hides the ball while
     * isUtilsChecked is true.
     */
    @Override
    public void hideFloat() {
        UserAccountMgr.getInstance().checkUtilsLibrary();
    }

    /**
     * If init is already complete, onSuccess is called at once. The phone-state permission result
     * is stored in device preferences before the request. Game id, channel and sub-channel are
     * sent, with isAutoInit, only in test mode; otherwise those fields stay unset in InitInfo.
     */
    @Override
    public void init(final Activity activity, LdInfo ldInfo, TestHostInfo testHostInfo,
                     final InitCallBack initCallBack) {
        if (isInitializing) return;
        if (AccountApiImpl.getInstance().isInit()) {
            initCallBack.onSuccess();
            return;
        }
        setTestHost(testHostInfo);
        mContext = activity.getApplicationContext();
        boolean phoneStateCheck = PermissionUtil.checkPermission(mContext, "android.permission.READ_PHONE_STATE");
        Preference preference = UserPreference.getDevicePreference();
        preference.setPrefBoolean(mContext, "phone_state_permission", phoneStateCheck);

        isInitializing = true;
        UserAccountMgr.getInstance().initWithActivity(activity);
        UserAccountMgr.getInstance().checkYunGame();
        FlyingBall.getInstance().init(activity);
        mAppSecret = ldInfo.appSecret;
        InitInfo info = new InitInfo();
        info.appSecret = mAppSecret;
        info.isAdServing = LdReportDataMgr.getInstance().isAdServing();
        info.isNewHot = true;
        if (ldInfo.isTest) {
            info.isAutoInit = true;
            info.gameId = ldInfo.gameId;
            info.channel = ldInfo.channel;
            info.sunChannel = ldInfo.sunChannel;
        }
        // The action id is handed to InitRequestListener along with the activity and the game's
        // callback.
        int behaviorId = ActionReporter.getInstance().startAction("ldsdk_init", "初始化");
        AccountApiImpl.getInstance().init(mContext, info, new InitRequestListener(this, activity, behaviorId, initCallBack));
    }

    @Override
    public boolean isInit() {
        return AccountApiImpl.getInstance().isInit();
    }

    @Override
    public boolean isLogin() {
        return AccountApiImpl.getInstance().isLogin();
    }

    /**
     * Any context works as long as startActivity accepts it; an exception, such as one from a
     * non-activity context without a new-task flag, is caught and printed. loginRequest uses
     * pageId 113 with empty report params.
     */
    @Override
    public void jumpPage(Context context, String openPageReportParams, int pageId) {
        try {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("pageId", pageId);
            intent.putExtra("url", openPageReportParams);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored listener is called at most once per registration.
     */
    @Override
    public void onResultPhoneStatePermissions() {
        if (mPermissionsListener != null) {
            mPermissionsListener.callback();
            mPermissionsListener = null;
        }
    }

    /**
     * The checks run in order and the first failure picks the message: not logged in, invalid
     * parameters, amount, then server id. When card verification is required and cardId is empty,
     * the verification dialog runs with VerifyPayListener and payment does not start here.
     * Otherwise doPay is called with the session's userName and sessionId.
     */
    @Override
    public void showChargeView(Activity activity, LdPayInfo requestPayInfo, PayCallback requestPayCallback) {
        Session session = UserAccountMgr.getInstance().getSession();
        String msg = "";
        if (session == null || !AccountApiImpl.getInstance().isLogin()) {
            msg = "请先登录";
        } else if (requestPayInfo == null || requestPayInfo.checkError()) {
            msg = "支付参数错误！";
        } else if (!AppUtils.isValidValue(requestPayInfo.amount)) {
            msg = "支付金额错误";
        } else if (!AppUtils.isValidValue(requestPayInfo.serverId)) {
            msg = "服务器ID错误";
        } else {
            if (AccountApiImpl.getInstance().isPayVerifyCard()) {
                String card = session.cardId;
                if (card == null || card.equals("")) {
                    showVerifyDialog(new VerifyPayListener(this, activity, session, requestPayInfo, requestPayCallback));
                    return;
                }
            }
            doPay(activity, AccountApiImpl.getInstance().getGameId(), AccountApiImpl.getInstance()
                    .getChannelId(), AccountApiImpl.getInstance().getSunChannelId(), mAppSecret,
                    session.userName, session.sessionId, requestPayInfo, requestPayCallback);
            return;
        }

        payErrorCallback(activity, msg, requestPayCallback);
    }

    /**
     * With a handler, ExitRunnable is posted. Without one but on the main thread, the tips dialog
     * opens directly. Otherwise onFinish(0, ...) is called at once, with no dialog.
     */
    @Override
    public void showExitView(final Activity activity, final ExitCallBack exitCallBack) {
        Handler handler = UserAccountMgr.getInstance().getHandler();
        if (handler != null) {
            handler.post(new ExitRunnable(this, activity, exitCallBack));
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            showTipsDialog(activity, exitCallBack);
        } else {
            exitCallBack.onFinish(0, "退出游戏");
        }
    }

    /**
     * The ball hides if any check fails: utils checked, show false, not logged in, no session, or
     * checkYunGame mode. It is fully displayed only when the user center is dismissed; otherwise
     * its state is left as is.
     */
    @Override
    public void showFloatWindow(Activity activity, boolean show) {
        if (UserAccountMgr.getInstance().isUtilsChecked() || !show || !AccountApiImpl.getInstance().isLogin()
                || UserAccountMgr.getInstance().getSession() == null || UserAccountMgr.getInstance().isYunGame()) {
            FlyingBall.getInstance().disappear();
        } else if (UserAccountMgr.getInstance().isUserCenterDismissed()) {
            FlyingBall.getInstance().displayFull(activity);
        }
    }

    @Override
    public void showLoginView(Activity activity, boolean isLogin, LoginCallBack loginCallBack) {
        Log.d(TAG, "调用 showLoginView()");
        // Lifecycle callbacks are registered on the first call only.
        registerActivityLifecycle(activity);
        // The on-demand init sends only mAppSecret, which is null if init was never called.
        // InitLoginCallback takes over the login once it finishes.
        if (!AccountApiImpl.getInstance().isInit()) {
            Toast.makeText(activity, "正在初始化...", Toast.LENGTH_SHORT).show();
            InitInfo info = new InitInfo();
            info.appSecret = mAppSecret;
            AccountApiImpl.getInstance().init(activity, info, new InitLoginCallback(this, activity, loginCallBack));
        } else {
            loginRequest(activity, loginCallBack);
        }
    }

    /**
     * true sends the pending parameters; false sends an empty message to the web view.
     */
    @Override
    public void showUserCenter(boolean hidePayItem) {
        if (hidePayItem) {
            UserAccountMgr.getInstance().sendPendingParam();
        } else {
            UserAccountMgr.getInstance().sendMessageToWeb("");
        }
    }


}
