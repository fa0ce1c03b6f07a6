/*
 * Holds the SDK's process-wide account state in one lazily created singleton. It covers init data,
 * the server sid, the logged-in Session and cached lists of messages, gift cards, bookings and
 * guides. init resolves the game and channel ids, fetches a server sid, then loads init data, and
 * answers every queued init listener once. login and the third-party logins run through
 * loginResult, which builds and stores the Session and starts follow-up requests. Most other
 * methods read sessionId and loginInfo from that Session, forward to AccountApi or GameServiceApi,
 * and turn the response into integer result codes. Logout and an account switch empty the caches.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.brinonex.TcpManager;
import com.brinonex.net.NetGatewayInfo;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.ld.sdk.account.VerifyManager;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.api.result.BespeakResult;
import com.ld.sdk.account.api.result.BubbleBean;
import com.ld.sdk.account.api.result.CheckRiskBean;
import com.ld.sdk.account.api.result.CheckThirdAccountBean;
import com.ld.sdk.account.api.result.CouponResultInfo;
import com.ld.sdk.account.api.result.DetailsResult;
import com.ld.sdk.account.api.result.GameInfoBean;
import com.ld.sdk.account.api.result.GetFaceAuthResultBean;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.api.result.LdBitResultInfo;
import com.ld.sdk.account.api.result.LoginResultInfo;
import com.ld.sdk.account.api.result.NetGatewayListener;
import com.ld.sdk.account.api.result.PackageResultInfo;
import com.ld.sdk.account.api.result.PlugBean;
import com.ld.sdk.account.api.result.RequestFaceAuthBean;
import com.ld.sdk.account.api.result.ServerSidResult;
import com.ld.sdk.account.api.result.StrategyBean;
import com.ld.sdk.account.api.result.TrustDeviceBean;
import com.ld.sdk.account.api.result.UserResultInfo;
import com.ld.sdk.account.api.result.VerifyCardIdResultInfo;
import com.ld.sdk.account.bean.ManMachineVerifyBean;
import com.ld.sdk.account.channel.ChannelProvider;
import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.QQWXLoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.entry.info.UserBirthdayInfo;
import com.ld.sdk.account.entry.info.VipInfo;
import com.ld.sdk.account.imagecompress.oss.callback.OSSProgressCallback;
import com.ld.sdk.account.imagecompress.oss.model.PutObjectRequest;
import com.ld.sdk.account.listener.BirthdayCardListener;
import com.ld.sdk.account.listener.CouponCallback;
import com.ld.sdk.account.listener.GameInfoListener;
import com.ld.sdk.account.listener.LdBitDetailsListener;
import com.ld.sdk.account.listener.LdBitListener;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.MsgListener;
import com.ld.sdk.account.listener.PackageCallback;
import com.ld.sdk.account.listener.PlayTimeListener;
import com.ld.sdk.account.listener.ReceiveGiftCallback;
import com.ld.sdk.account.listener.RequestCallback;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.listener.StrategyListener;
import com.ld.sdk.account.listener.UploadImageListListener;
import com.ld.sdk.account.listener.UploadImageListener;
import com.ld.sdk.account.listener.VerifyActionListener;
import com.ld.sdk.account.listener.VerifyCodeCallback;
import com.ld.sdk.account.listener.VipInfoListener;
import com.ld.sdk.account.utils.ChannelUtil;
import com.ld.sdk.account.utils.Logger;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.account.utils.SpChannelUtil;
import com.ld.sdk.common.tools.pref.UserPreference;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Callers get integer codes: mostly 1000 for success, 1001 for a failed or missing response, 1004
 * for a local validation error, and 2002 or 3000 when init or login is missing. A few methods use
 * 0/1/2 instead, and some pass server codes through.
 */
public class AccountMgr {
    private static final String TAG = "AccountMgr";
    private static AccountMgr instance;
    /**
     * Default given to Bundle.getInt, so a missing or non-integer meta-data entry can be told
     * apart from a real id.
     */
    private static final int INT_INVALID_VALUE = -1;
    /**
     * Filled by the submit handler in manMachine together with mCaptchaCode, and reset to "" by
     * resetSuccessStatus.
     */
    public String mCaptchaId;//验证返回
    public String mCaptchaCode;//验证返回
    /**
     * Set when a captcha is submitted; login checks it after the next response to reset captcha
     * state and close the dialog.
     */
    public boolean isVerifyInputSuccess;
    /**
     * Set when the captcha dialog is cancelled or the captcha JSON passed to manMachine parses to
     * null.
     */
    public boolean isVerifyInputCancel;
    private String mAppKey;
    /**
     * Assigned by loginResult whenever the response carries data. Session-bound requests read
     * sessionId and loginInfo (the token) from it. Logout keeps the object and only clears
     * isLogin.
     */
    private Session mLoginSession;
    /**
     * Uid of the last login or registration. It is used for bindPhone, verify codes and trusted
     * devices, and by loginResult to spot an account switch.
     */
    private String mUserId;
    private boolean isInit = false;
    /**
     * Listeners waiting for init; filled by init and answered and emptied in initCallback.
     */
    private List<RequestListener> mInitListeners = new ArrayList<>();
    /**
     * True while the sid or init-data request is running, so that overlapping init calls only
     * queue their listener.
     */
    private boolean isLoadInitData = false;
    private Context mContext;
    /**
     * Received gift cards; filled by getPackageData and addReceivePackage, and set to null on
     * logout or account switch.
     */
    private List<PackageResultInfo.DataBean.ReceivedlistBean> mReceivedListBeans;
    /**
     * Set by loginResult except for game ids 8888, 58 and 6666; logoutPage sends its exit
     * broadcast only when it is non-null.
     */
    private LoginListener mLoginListener;
    private String gameId = "";
    private String channel = "";
    private String sunChannel = "";
    private List<AccountMsgInfo> msgInfos; //消息列表
    /**
     * Unreceived gift cards from the last successful getPackageData; addReceivePackage looks ids
     * up here first.
     */
    private List<PackageResultInfo.DataBean.ReceivedlistBean> mGiftListBeans;
    private InitResult mInitResult;
    /**
     * Sid from requestServerSid; copied into each new Session and used in getNewDeviceId.
     */
    private String mServerSid;
    /**
     * Cache for getStrategyList; only a non-empty list is served from here.
     */
    private List<StrategyBean.StrategyListBean> strategyList;
    private boolean isAdServing = false;//是否在广告服务器
    /**
     * Uids already reported as REGISTER in this process, so each uid is reported at most once.
     */
    private List<String> reportUserUid = new ArrayList<>();
    /**
     * Booked store game ids as strings; replaced by getUserBespeakInfo, extended by onBespeak,
     * read by isBespeak.
     */
    private List<String> bespeakList;
    /**
     * Callers waiting for the one running details request in getActiveDetails.
     */
    private List<LdBitDetailsListener> ldBitDetailsListeners;

    /**
     * Synchronized so that concurrent first calls cannot create two managers.
     */
    public static synchronized AccountMgr getInstance() {
        if (instance == null) {
            instance = new AccountMgr();
        }
        return instance;
    }

    /**
     * Maps a code purpose to the type string the server expects. Both login-code types send
     * "login", and any unlisted type sends "".
     */
    private String getType(VerifyCodeType verifyCodeType) {
        String type = "";
        switch (verifyCodeType) {//这里是识别传进来什么类型的验证码
            case TYPE_FIND_PASSWORD_CODE:
                type = "pwd";
                break;
            case TYPE_BANG_PHONE_CODE://绑定手机
                type = "bindphone";
                break;
            case TYPE_UNBIND_PHONE_CODE://换绑手机
                type = "modifyphone";
                break;
            case TYPE_USER_GET_VERIFY_SMS_PHONE://绑定手机
            case TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS: //手机登录
                type = "login";
                break;
            case TYPE_RECEIVE_PACKAGE:
                type = "package";
                break;
            case TYPE_LOGOFF_ACCOUNT:
                type = "cancel";
                break;
            case TYPE_SECOND_VERIFY://二次登录验证码
                type = "secondVerify";
                break;
            case TYPE_BIND_WECHAT://绑定微信
                type = "bindwechat";
                break;
            case TYPE_BIND_QQ://绑定QQ
                type = "bindqq";
                break;
            default:
                break;
        }
        return type;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 获取gameid
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * 获取通道id
     */
    public String getChannelId() {
        return channel;
    }

    /**
     * Replaces only the two fields here; it does not call GameServiceApi.setup again.
     */
    public void modifyChannelId(String channelId, String sunChannel) {
        this.channel = channelId;
        this.sunChannel = sunChannel;
    }

    public String getSunChannelId() {
        return sunChannel;
    }

    public boolean isAdServing() {
        return isAdServing;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Init resolves gameId, channel and sunChannel from the InitInfo or the manifest, then lets a
     * packed channel string override the channel pair. It configures GameServiceApi, fetches the
     * sid and then the init data. The result reaches every listener queued in mInitListeners
     * through initCallback.
     */
    public void init(final Context activity, InitInfo initInfo, final RequestListener requestListener) {
        // Taken from each call, so it updates even when init already finished and the method
        // returns at once.
        this.isAdServing = initInfo.isAdServing;
        // Once initialised, the caller is answered directly and is never queued.
        if (isInit()) {
            requestListener.callback(1000, "初始化成功");
            return;
        }

        // The listener is queued before the loading check, so a call made while loading is under
        // way only waits. Every queued listener is answered once, together, in initCallback.
        mInitListeners.add(requestListener);
        if (isLoadInitData) {
            return;
        }

        // A missing appSecret answers every queued listener with 1004 and leaves isLoadInitData
        // false, so a later call can retry.
        if (initInfo.appSecret == null || initInfo.appSecret.equals("")) {
            initCallback(1004, "参数错误！");
            return;
        }
        mAppKey = initInfo.appSecret;
        mContext = activity;
        // Called only to make UserDataBase create its instance before any session lookups.
        UserDataBase.getInstance(activity);//触发一次数据库初始化

        ApiConfig.getInstance().setApiConfig(initInfo);
        // The manifest is read when no gameId is passed or isAutoInit is off; otherwise the three
        // ids come straight from InitInfo.
        if (initInfo.gameId == null || initInfo.gameId.equals("") || !initInfo.isAutoInit) {//没有传参
            try {
                PackageManager packageManager = activity.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo info = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                    if (info != null && info.metaData != null) {
                        // Integer meta-data is preferred, for example LD_GAME_ID declared as an
                        // integer 123 gives 123. A string value makes getInt return -1, and
                        // GAME_ID is tried next.
                        int gid = info.metaData.getInt("LD_GAME_ID", INT_INVALID_VALUE);
                        if (gid == INT_INVALID_VALUE) {
                            gid = info.metaData.getInt("GAME_ID", INT_INVALID_VALUE);
                        }
                        int channelId = info.metaData.getInt("CHANNEL_ID", INT_INVALID_VALUE);
                        int sunChannelId = info.metaData.getInt("SUN_CHANNEL_ID", INT_INVALID_VALUE);

                        // The integer values are used only if all three ids were found as
                        // integers. Otherwise every id is re-read as a string, so mixed integer
                        // and string entries come out as "".
                        if (gid != INT_INVALID_VALUE && channelId != INT_INVALID_VALUE && sunChannelId != INT_INVALID_VALUE) {
                            gameId = String.valueOf(gid);
                            channel = String.valueOf(channelId);
                            sunChannel = String.valueOf(sunChannelId);
                        } else {
                            gameId = info.metaData.getString("LD_GAME_ID", "");
                            if (gameId.equals("")) {
                                gameId = info.metaData.getString("GAME_ID", "");
                            }
                            channel = info.metaData.getString("CHANNEL_ID", "");
                            sunChannel = info.metaData.getString("SUN_CHANNEL_ID", "");
                        }

                        // Any id still empty answers with 2000. If the application info or its
                        // metaData is null, this check is skipped and the ids keep their earlier
                        // values.
                        if (gameId.equals("") || channel.equals("") || sunChannel.equals("")) {
                            initCallback(2000, "游戏渠道配置错误！");
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception here, such as the package not being found, answers every queued
                // listener with 2001.
                e.printStackTrace();
                initCallback(2001, "游戏渠道配置异常！");
                return;
            }
        } else {//传参
            gameId = initInfo.gameId;
            channel = initInfo.channel;
            sunChannel = initInfo.sunChannel;
        }

        //尝试获取sdk渠道数据
        try {
            // This local shadows the field, so the lookups below change the fields only through
            // the split at the end of the block.
            String channel = ChannelUtil.getChannel(activity);
            if (channel == null || channel.equals("")) {
                channel = SpChannelUtil.getSpChannel(activity, activity.getPackageName());
            }
            try {
                // The ChannelProvider value replaces whatever the two lookups above found;
                // ChannelUtil is asked again only if it comes back empty.
                channel = ChannelProvider.getChannel(this.mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (channel == null || channel.equals("")) {
                channel = ChannelUtil.getChannel(activity);
            }

            if (channel != null && !channel.equals("")) {
                // A string "100-200" sets channel to "100" and sunChannel to "200". A string
                // without "-" or with an empty part leaves the earlier ids unchanged.
                String[] ids = channel.split("-");
                if (ids != null && ids.length >= 2
                        && (ids[0] != null && !ids[0].isEmpty())
                        && (ids[1] != null && !ids[1].isEmpty())) {
                    this.channel = ids[0];
                    this.sunChannel = ids[1];
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.d(TAG, "gameId:" + gameId);
        Logger.d(TAG, "channelId:" + channel);
        Logger.d(TAG, "sunChannelId:" + sunChannel);

        // Game 6666 gets fixed channel and sub-channel ids when none were resolved; other games
        // keep the empty values.
        if ((channel == null || channel.isEmpty()) && gameId.equals("6666")) {
            //渠道为空时使用默认通道
            channel = "14600";
        }
        if ((sunChannel == null || sunChannel.isEmpty()) && gameId.equals("6666")) {
            //子渠道为空时使用默认子通道
            sunChannel = "14601";
        }
        // GameServiceApi gets the final ids, so any later change through modifyChannelId does not
        // reach this setup.
        GameServiceApi.getInstance(activity).setup(gameId, channel, sunChannel, initInfo.appSecret, initInfo.isNewHot);
        // With isAutoInit, isInit turns true before any server answer. Later init calls are then
        // answered 1000 at once, and a failed init-data request does not turn it back.
        if (initInfo.isAutoInit) {
            isInit = true;
        }
        // Set just before the sid request, so init calls made while it runs only queue their
        // listener.
        isLoadInitData = true;
        requestServerSid(new RequestListener() {
            @Override
            public void callback(int requestCode, String result) {
                // On a sid failure every queued listener hears 1001. The init data request is not
                // sent.
                if (requestCode != 1000) {
                    Log.d(TAG, "getServerId error : code = " + requestCode + "，desc = " + result);
                    isLoadInitData = false;
                    initCallback(1001, result);
                    return;
                }

                // The isLdApp game ids are answered with 1000 as soon as the sid arrives, and the
                // queue is emptied, so each listener gets only one result. The init data is still
                // fetched and stored.
                if (isLdApp()) {
                    isLoadInitData = false;
                    initCallback(1000, result);
                }

                // Init data is requested only after a successful sid, so the sid is known before
                // any request that needs it.
                AccountApi.getInstance().queryInitData(new RequestCallback<ApiResponse<InitResult>>() {
                    @Override
                    public void callback(ApiResponse<InitResult> result) {
                        resultInitData(result);
                    }
                });
            }
        });
    }

    //处理请求结果
    private void resultInitData(ApiResponse<InitResult> result) {
        // Starts from 1001 so that a null response reports a network error. A failed response
        // passes the server code and message through.
        int resultCode = 1001;
        isLoadInitData = false;
        String resultMessage = "";
        if (result != null) {
            resultMessage = result.message;
            if (!result.isSuccess()) {
                resultCode = result.code;

                Log.d(TAG, "initSdk error : code = " + resultCode + "，desc = " + resultMessage);
            } else {
                Log.d(TAG, "initSdk success");
                resultCode = 1000;
                // isInit and mInitResult change only on success, which is what getRealAuth,
                // isShowCoupon and getGiftData depend on.
                isInit = true;
                mInitResult = result.data;
            }
        } else {
            resultMessage = "网络异常！";
            Log.d(TAG, "initSdk error : result data = null");
        }

        // For isLdApp game ids the queue was already answered and emptied when the sid arrived, so
        // this call returns without doing anything.
        initCallback(resultCode, resultMessage);
    }

    //初始化回调
    private void initCallback(int resultCode, String resultMessage) {
        // Returns early when no one is waiting, which covers the second answer in the isLdApp
        // path.
        if (mInitListeners == null || mInitListeners.isEmpty()) {
            return;
        }

        for (RequestListener requestListener : mInitListeners) {
            requestListener.callback(resultCode, resultMessage);
        }

        // Emptied after the loop, so each queued listener hears exactly one result per init
        // attempt.
        mInitListeners.clear();
    }

    /**
     * 判断是否是指定gameId的内部app
     */
    private boolean isLdApp() {
        // Exact string match on four game ids; any other id, including "", is false.
        return gameId.equals("58") || gameId.equals("6666") || gameId.equals("8888") || gameId.equals("8787");
    }

    /**
     * 获取服务器sid
     *
     * @param listener
     */
    private void requestServerSid(RequestListener listener) {
        AccountApi.getInstance().requestServerSid(new RequestCallback<ApiResponse<ServerSidResult>>() {
            @Override
            public void callback(ApiResponse<ServerSidResult> result) {
                // On success the sid is kept in memory and in the device preferences under
                // "serverSid", and the listener hears 1000 before the optional provider save runs.
                if (result != null && result.isSuccess()) {
                    mServerSid = result.data.sid;
                    UserPreference.getDevicePreference().setPrefString(mContext, "serverSid", result.data.sid);
                    listener.callback(1000, result.message);

                    if (result.data.isRequestService) {
                        ProviderUtils.saveServiceSid(mContext, mServerSid);
                    }
                } else {
                    // A null response becomes "网络异常！"; otherwise the server message is passed
                    // through with 1001.
                    listener.callback(1001, result == null ? "网络异常！" : result.message);
                }
            }
        });
    }

    /**
     * 获取版本信息
     *
     * @param callback 回调
     */
    public void getLDQVersionInfo(RequestCallback<LDQInfoResult> callback) {
        // Passes the version result through unchanged, null included.
        GameServiceApi.getInstance(mContext).queryLdqVersion(new RequestCallback<LDQInfoResult>() {
            @Override
            public void callback(LDQInfoResult result) {
                callback.callback(result);
            }
        });
    }

    /**
     * 登录，登录参数见description
     *
     * @param params        登录参数
     * @param loginCallBack 回调接口（回调地址，code=1000为成功）
     */
    public void login(LoginInfo params, final LoginListener loginCallBack) {
        // Login needs a finished init. When VerifyDesc.checkLogin returns false, nothing more is
        // sent from here.
        if (!isInit()) {
            loginCallBack.callback(2002, "用户未初始化！", null);
            return;
        }

        if (!VerifyDesc.checkLogin(params, loginCallBack)) {
            return;
        }

        AccountApi.getInstance().login(params, new RequestCallback<LoginResultInfo>() {
            @Override
            public void callback(LoginResultInfo result) {
                // A submitted captcha is consumed by the next login response, so the flags and
                // dialog are reset whatever the outcome.
                if (isVerifyInputSuccess) {
                    //如果调用login接口获取到信息则需要重置状态，否者验证状态不准确
                    AccountMgr.getInstance().resetSuccessStatus(true);
                    // That single server message is replaced with "网络异常" when it follows a
                    // submitted captcha.
                    if (result != null && "请输入正确的验证信息".equals(result.message)) {
                        result.message = "网络异常";
                    }
                }
                //根据登录类型设置登录方式
                int loginWay = 1;
                if (params.loginmode.equals("phone")) {
                    loginWay = 2;
                } else if (params.loginmode.equals("qrcode")) {
                    loginWay = 5;
                } else if (params.loginmode.equals("auto")) {
                    //如果是自动登录，则取之前登录方式
                    List<PublicUserInfo> userInfos = AccountFileSystem.getInstance().getUserAccountList(mContext);
                    // Only the first saved account whose username equals params.username counts;
                    // with no match an auto login keeps 1.
                    for (PublicUserInfo accountInfo : userInfos) {
                        if (accountInfo != null && accountInfo.username != null && accountInfo.username.equals(params.username)) {
                            loginWay = accountInfo.login_way;
                            break;
                        }
                    }
                }
                getUserInfo(result, params.username, loginWay, loginCallBack);
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param loginResultInfo
     * @param userName
     * @param loginWay
     * @param loginCallBack
     */
    private void getUserInfo(LoginResultInfo loginResultInfo, String userName, int loginWay,
                             LoginListener loginCallBack) {
        // Extra user info is fetched only after a code-200 login and not for games 8888 and 8787.
        // Every other case goes straight to loginResult.
        if (loginResultInfo != null &&
                loginResultInfo.code == 200 &&
                !gameId.equals("8888") &&
                !gameId.equals("8787")) {
            AccountApi.getInstance().getUserInfo(loginResultInfo.data.uid, loginResultInfo.data.sign
                    , new RequestCallback<UserResultInfo>() {
                        @Override
                        public void callback(UserResultInfo resultInfo) {
                            // Only a code-200 answer copies its ldBit, msgList and vipLevel into
                            // the login data; a failed second request still completes the login
                            // with the first data.
                            if (resultInfo != null && resultInfo.code == 200) {
                                loginResultInfo.data.ldbit = resultInfo.data.ldBit;
                                loginResultInfo.data.msglist = resultInfo.data.msgList;
                                loginResultInfo.data.viplevel = resultInfo.data.vipLevel;
                            }
                            loginResult(loginResultInfo, userName, loginWay, loginCallBack);
                        }
                    });
        } else {
            loginResult(loginResultInfo, userName, loginWay, loginCallBack);
        }
    }

    /**
     * 获取免密登录二维码
     *
     * @param requestListener 回调
     */
    public void getLoginQRCode(RequestListener requestListener) {
        AccountApi.getInstance().getLoginQrCode(new RequestCallback<ApiResponse<String>>() {
                    @Override
                    public void callback(ApiResponse<String> result) {
                        if (result != null && result.isSuccess()) {
                            // On success the QR data string is passed as the message with 1000;
                            // otherwise 1001 with the server message or a fixed text.
                            requestListener.callback(1000, result.data);
                        } else {
                            requestListener.callback(1001, result == null ? "获取二维码失败" : result.message);
                        }
                    }
                }
        );
    }

    /**
     * 显示验证提示
     */
    public void verifyShowToast(String msg) {
        VerifyManager.getInstance().showToast(msg);
    }

    /**
     * 清除缓存数据
     */
    private void clearData() {
        // Drops the cached message list and received gift cards so the next account refetches
        // them.
        msgInfos = null;  //消息列表
        mReceivedListBeans = null; //已经领取的礼品卡
    }

    // 处理登录回调
    public void loginResult(LoginResultInfo result, String username, int loginWay, LoginListener loginCallBack) {
        // Turns a login response into a Session and a callback code. Code 12 gives 3004, code 1002
        // gives 1006, and code 200, 31 or 27 gives 1000 after the session is saved. Any other code
        // gives 1001, or the server code for game 58 and QR logins. A null response gives 1001
        // "网络错误" with no Session.
        if (loginCallBack == null) {
            return;
        }

        if (result == null) {
            loginCallBack.callback(1001, "网络错误", null);
            return;
        }

        if (!gameId.equals("8888") && !gameId.equals("58") && !gameId.equals("6666")) {
            mLoginListener = loginCallBack;
        }

        // The Session for this username comes from Session.getSession and is then overwritten
        // field by field from the response.
        Session session = Session.getSession(mContext, username);
        LoginResultInfo.DataBean data = result.data;
        //判断当前用户是否发生切换
        if (mUserId != null && data != null && data.uid != null &&
                !mUserId.equals(data.uid)) {
            clearData();//切换账号，清除数据
        }
        // When data is missing, mLoginSession keeps whatever it held before this call.
        if (data != null) {
            session.sessionId = data.uid;
            mUserId = data.uid;
            session.hasPhone = data.isbindphone == 1;
            session.mobile = data.phone;
            session.userName = data.username;
            session.sign = data.sign;
            session.loginInfo = data.token;
            session.loginWay = loginWay;
            session.realName = data.realname;
            session.timestamp = data.timestamp;
            session.cardId = data.cardID;
            session.isAdult = data.isadult == 1;
            session.isRegister = data.isreg == 1;
            session.firstlogin = data.firstlogin == 1;
            try {
                if (data.nickname != null) {
                    // A percent-encoded nickname is decoded as UTF-8; if decoding throws, the
                    // nickname keeps its earlier value.
                    session.nickName = URLDecoder.decode(data.nickname, "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            session.avatarUrl = data.portraiturl;
            session.ldbit = data.ldbit + "";
            session.notice = data.msglist;
            session.isbindwxqq = data.isbindwxqq;
            session.gametimes = data.gametimes;
            session.createTime = data.createTime;
            session.ldYunVerify = data.ldYunVerify;
            session.popupsType = result.popupsType; //获取登录弹框类型
            session.deviceId = DeviceInfo.getDeviceInfo(mContext);
            // The sid fetched during init is stored with the session, so it is null if init never
            // got one.
            session.sid = mServerSid;
            session.thirdAccountList = data.thirdAccountList;//已绑定的第三方账号列表
            session.unsetPassword = data.unsetPassword;// 是否未设置密码
            session.thirdAccountAccessToken = data.thirdAccountAccessToken;// 第三方体系的access_token
            session.thirdAccountOpenId = data.thirdAccountOpenId;// 第三方体系获取的openId
            session.thirdAccountUnionId = data.thirdAccountUnionId;// 第三方体系的unionid
            session.thirdPlatformRefreshToken = data.thirdPlatformRefreshToken;// 第三方平台的refresh_token
            mLoginSession = session;
            // Written after mLoginSession is assigned, but it is the same object, so the stored
            // session still gets vipLevel.
            session.vipLevel = data.viplevel + "";
        }

        // A separate session that carries only the server message, popup type and title; it goes
        // to failure callbacks.
        Session loginSession = new Session();
        loginSession.errorMessage = result.message;
        loginSession.errorType = result.popupsType;
        loginSession.errorTitle = result.msgTitle;

        // Code 12 needs an SMS check. The caller gets the current session, or an empty one whose
        // mobile is "", so it can show the number.
        if (result.code == 12) {//需要二次短信验证
            Session tempSession = mLoginSession;
            if (tempSession == null) {
                tempSession = new Session();
                tempSession.mobile = "";
            }
            loginCallBack.callback(3004, "需要验证手机短信", tempSession);
            return;
        }
        // Code 1002 maps to 1006 and returns the error session, so the caller can ask for the code
        // again.
        if (result.code == 1002) {//需要再次校验验证码
            loginCallBack.callback(1006, result.message, loginSession);
            return;
        }
        // Codes 31 and 27 are successes with an extra flag. They are rewritten to 200 so the
        // success branch below handles them.
        if (result.code == 31) {//登录成功并显示通知
            result.code = 200;
            mLoginSession.isShowNotice = true;
        } else if (result.code == 27) {//登录成功并弹出实名核验窗口
            result.code = 200;
            mLoginSession.isForceVerifyCardId = true;
        }

        // Success marks the session logged in with autoLogin 1 and saves it before any follow-up
        // request or broadcast.
        if (result.code == 200 && mLoginSession != null) {
            mLoginSession.isLogin = true;
            mLoginSession.autoLogin = 1;
            AccountFileSystem.getInstance().syncSaveUserData(mContext, mLoginSession);
            // Games 58 and 12345 get a package-scoped login broadcast. The booking list and image
            // uploader are then set up for this user.
            if (gameId != null && (gameId.equals("58") || gameId.equals("12345")) && mContext != null) { //发送登录广播
                Intent intent = new Intent("com.ld.sdk.USER_LOGIN");
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
            }
            //获取预约信息
            getUserBespeakInfo(null);
            //初始化图片上传
            ImageUploader.getInstance().init(mContext, mLoginSession.sessionId);

            // Gift-card data is prefetched only for these four game ids; other games load it on
            // demand.
            if (gameId.equals("58") || gameId.equals("6666")
                    || gameId.equals("8888") || gameId.equals("8787")) {
                //获取用户的礼品卡数据
                getPackageData(null);
            }

            //上报用户登录信息
            ldDataReport(session.firstlogin ? "REGISTER" : "LOGIN");
            // The REGISTER or LOGIN report has already been sent before the caller hears 1000; its
            // response is ignored.
            loginCallBack.callback(1000, result.message, mLoginSession);
            return;
        }

        String desc;
        // Empty messages are filled in: a non-zero code gives "数据解析异常" and code 0 gives "网络异常！". A
        // non-empty message is passed through as it is.
        if (result.code != 0) {
            if (result.message == null || result.message.equals("")) {
                desc = "数据解析异常";
            } else {
                desc = result.message;
            }
        } else {
            if (result.message == null || result.message.equals("")) {
                desc = "网络异常！";
            } else {
                desc = result.message;
            }
        }

        // Failures report 1001, except for game 58 and QR logins, which get the server code. For
        // example, QR code 5 with message "" gives callback(5, "数据解析异常", errorSession).
        int resultCode = 1001;
        if (gameId.equals("58")) {
            if (mLoginSession == null) {
                mLoginSession = new Session();
            }
            // For game 58 the failure callback gets mLoginSession, created if needed, with the
            // popup type copied in, instead of the error session.
            loginSession = mLoginSession;
            loginSession.popupsType = result.popupsType;
            resultCode = result.code;
        } else if (loginWay == 5) {//二维码登录
            resultCode = result.code;
        }

        loginCallBack.callback(resultCode, desc, loginSession);
    }

    private void ldDataReport(final String type) {
        // REGISTER is sent at most once per uid in this process. After registerAccount reports a
        // uid, a first login of that uid skips the second REGISTER.
        if (type.equals("REGISTER")) {
            if (reportUserUid.contains(mUserId)) {
                return;
            }
            reportUserUid.add(mUserId);
        }

        // The report response is ignored.
        GameServiceApi.getInstance(mContext).report(type, mUserId, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse object) {

            }
        });

    }

    public void tovoidUser(final RequestListener listener) {
        if (mLoginSession != null) {
            // Sends the session id and token; a non-200 answer is reported through checkResult as
            // 1001.
            AccountApi.getInstance().voidUser(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse>() {
                @Override
                public void callback(ApiResponse resultInfo) {
                    if (checkResult(resultInfo, listener)) {
                        listener.callback(1000, resultInfo.message);
                    }
                }
            });
        } else {
            // Without any session object the request is not sent.
            listener.callback(1001, "未登录");
        }
    }

    public String getSign() {
        // Returns "" instead of null when there is no session or no sign.
        if (mLoginSession == null || mLoginSession.sign == null) {
            return "";
        }
        return mLoginSession.sign;
    }

    public String getUserToken() {
        if (mLoginSession == null || mLoginSession.sign == null) {
            return "";
        }
        return mLoginSession.sign;
    }

    /**
     * Reads the session id, not mUserId, so it is "" after a registration with no login.
     */
    public String getUserId() {
        if (mLoginSession == null || mLoginSession.sessionId == null) {
            return "";
        }
        return mLoginSession.sessionId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public boolean isLogin() {
        if (mLoginSession == null) {
            return false;
        }

        return mLoginSession.isLogin;
    }

    public String getServerSid() {
        return mServerSid;
    }

    //设备id与服务器sid拼接
    public String getNewDeviceId() {
        // Joined as "deviceId,sid"; before a sid is fetched the second part is the text "null".
        String deviceId = DeviceInfo.getDeviceInfo(mContext);
        String sid = getServerSid();
        return deviceId + "," + sid;
    }

    public Session getCurSession() {
        if (mLoginSession != null) {
            return mLoginSession;
        }

        // With no in-memory session, the first session from the database is returned, or null if
        // it holds none.
        Session[] sessions = UserDataBase.getInstance(mContext).getAllSessions();
        if (sessions == null || sessions.length < 1) {
            return null;
        }

        return sessions[0];
    }

    public InitResult getInitResult() {
        return mInitResult;
    }

    public int getRealAuth() {
        // 0 until init data has loaded.
        return mInitResult != null ? mInitResult.isRealAuth : 0;
    }

    //是否是必须实名才能充值的用户
    public boolean isPayVerifyCard() {
        // True only when init data has loaded and ispaylimit is 1.
        if (mInitResult != null && mInitResult.ispaylimit == 1) {
            return true;
        }

        return false;
    }

    //实名认证：证件号，真实姓名
    public void verifyIdCard(AccountInfo accountInfo, final RequestListener listener) {
        // Needs a logged-in session and a non-empty mUserId; a local validation error answers 1004
        // with its text.
        if (!isLogin() || mUserId == null || mUserId.equals("")) {
            listener.callback(2002, "用户未登录！");
            return;
        }

        String error = VerifyDesc.verifyIdCard(accountInfo.card, accountInfo.realName);
        if (!error.equals("")) {
            listener.callback(1004, error);
            return;
        }

        AccountApi.getInstance().verifyIdCard(mUserId, accountInfo.card, accountInfo.realName, new RequestCallback<VerifyCardIdResultInfo>() {
            @Override
            public void callback(VerifyCardIdResultInfo resultInfo) {
                int code = 1001;
                String message = "网络异常！";
                if (resultInfo != null && resultInfo.code == 200) {//请求成功
                    // The session takes the card number, name, adult flag and status only when the
                    // response reports success.
                    if (mLoginSession != null && resultInfo.isSuccess()) {
                        mLoginSession.cardId = accountInfo.card;
                        mLoginSession.realName = accountInfo.realName;
                        mLoginSession.isAdult = resultInfo.data.isadult == 1;
                        mLoginSession.authstatus = resultInfo.data.authstatus;
                    }
                    // On a code-200 reply the callback code is the server's authstatus, not 1000;
                    // any other reply gives 1001.
                    code = resultInfo.data.authstatus;
                    message = resultInfo.message;
                } else if (resultInfo != null) {
                    message = resultInfo.message;
                }
                listener.callback(code, message);
            }
        });
    }

    public void getStrategyList(final StrategyListener listener) {

        // A non-empty cached list is returned directly. An empty or failed result is not cached,
        // so the next call asks the server again.
        if (strategyList != null && !strategyList.isEmpty()) {
            listener.callback(strategyList);
            return;
        }

        GameServiceApi.getInstance(mContext).queryStrategyList(gameId, new RequestCallback<ApiResponse<StrategyBean>>() {
            @Override
            public void callback(ApiResponse<StrategyBean> result) {

                List<StrategyBean.StrategyListBean> resultList = null;
                if (result != null && result.isSuccess()) {
                    strategyList = result.data.strategyList;
                    resultList = strategyList;
                }
                // The listener gets null when the request fails.
                listener.callback(resultList);
            }
        });
    }

    public void getMsgList(final MsgListener listener) {
        // Without init or login, a non-null listener gets null and no request is made.
        if ((!isInit() || !isLogin()) && listener != null) {
            listener.callback(null);
            return;
        }
        // A non-empty cached list is served directly; after logout or an account switch the cache
        // is null and the list is fetched again.
        if (msgInfos != null && msgInfos.size() > 0 && listener != null) {
            listener.callback(msgInfos);
            return;
        }
        GameServiceApi.getInstance(mContext).queryMsgList(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<List<AccountMsgInfo>>>() {
            @Override
            public void callback(ApiResponse<List<AccountMsgInfo>> resultInfo) {
                if (resultInfo != null && resultInfo.isSuccess()) {
                    msgInfos = resultInfo.data;
                    if (msgInfos != null && msgInfos.size() > 0) {
                        // Removes only the first message of type 4. The break also ends the
                        // for-each loop right after the removal, before the iterator is used
                        // again.
                        for (AccountMsgInfo info : msgInfos) {
                            if (info.msgType == 4) {
                                msgInfos.remove(info);
                                break;
                            }
                        }
                    }

                    if (listener != null)
                        listener.callback(msgInfos);
                } else {
                    if (listener != null)
                        listener.callback(null);
                }
            }
        });
    }

    //检查登录授权是否存在
    private boolean checkLogin(RequestListener listener) {
        // A null listener fails silently. Missing init gives 2002 and no login gives 3000, each
        // reported to the listener before returning false.
        if (listener == null) {
            return false;
        }

        if (!isInit()) {
            listener.callback(2002, "用户未初始化！");
            return false;
        }

        if (!isLogin()) {
            listener.callback(3000, "用户未登录！");
            return false;
        }

        return true;
    }

    //检查请求结果
    private boolean checkResult(ApiResponse resultInfo, RequestListener listener) {
        // Passes only on code 200. A null response gives "网络异常！", and any other code gives 1001
        // with the server message.
        if (resultInfo == null ||
                resultInfo.code != 200) {

            if (listener != null) {
                listener.callback(1001, resultInfo == null ? "网络异常！" : resultInfo.message);
            }
            return false;
        }

        return true;
    }

    //微信qq登录
    public void qqWxLogin(QQWXLoginInfo loginInfo, LoginListener listener) {
        // Builds a LoginInfo and sends it through login, so init and the normal login result
        // handling apply.
        LoginInfo resquestInfo = new LoginInfo();
        resquestInfo.auth = loginInfo.openId;
        // Any loginType other than "qq" is sent as "wechat" with the given appId; "qq" sends an
        // empty appid.
        if (loginInfo.loginType.equals("qq")) {
            resquestInfo.loginmode = "qq";
            resquestInfo.appid = "";
        } else {
            resquestInfo.appid = loginInfo.appId;
            resquestInfo.loginmode = "wechat";
        }
        resquestInfo.nickname = loginInfo.nickName;
        resquestInfo.portraiturl = loginInfo.portraitUrl;

        resquestInfo.outopenid = loginInfo.openId;
        // Phone binding details are copied only when a bind phone is given.
        if (null != loginInfo.bindPhone) {
            resquestInfo.bindPhone = loginInfo.bindPhone;
            resquestInfo.bindPhoneAuth = loginInfo.bindPhoneAuth;
        }

        login(resquestInfo, listener);
    }

    //进入游戏
    public void entry_game(GameInfo gameInfo, final RequestListener listener) {
        // Uses mLoginSession without a login check. Success is reported with code 0 rather than
        // 1000.
        AccountApi.getInstance().entryGame(mLoginSession.sessionId, mLoginSession.sign, gameInfo, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse resultInfo) {
                if (checkResult(resultInfo, listener) && listener != null) {
                    listener.callback(0, resultInfo.message);
                }
            }
        });
    }

    //注册：注册参数
    public void registerAccount(AccountInfo accountInfo, final RequestListener listener) {
        if (!isInit) {
            listener.callback(2002, "用户未初始化！");
            return;
        }

        String error = VerifyDesc.accountRegister(accountInfo.userName, accountInfo.password, accountInfo.confirmNewPwd);
        if (!error.equals("")) {
            listener.callback(1004, error);
            return;
        }

        AccountApi.getInstance().register(accountInfo, new RequestCallback<LoginResultInfo>() {
            @Override
            public void callback(LoginResultInfo result) {
                // Registration fails with 1001 unless the reply has code 200 and data.
                if (result == null || result.code != 200 || result.data == null) {
                    listener.callback(1001, result == null ? "网络异常！" : result.message);
                    return;
                }

                // Only mUserId is set; no Session is created, so isLogin stays false until a
                // login.
                mUserId = result.data.uid;
                listener.callback(1000, result.message);
                ldDataReport("REGISTER");
            }
        });
    }

    //登录回调：回调参数（错误码，描述，登录相关参数）
    public void setLoginResult(String jsonData, LoginListener loginCallBack) {
        Gson gson = new Gson();
        // Gson returns null for an empty string, which loginResult reports as 1001. Such results
        // use an empty username and loginWay 1.
        LoginResultInfo result = gson.fromJson(jsonData, LoginResultInfo.class);
        loginResult(result, "", 1, loginCallBack);
    }

    //修改昵称：昵称
    public void updateNickName(AccountInfo info, final RequestListener listener) {
        if (!checkLogin(listener)) {
            return;
        }

        // When VerifyDesc.nickNameValidation returns false, nothing more is sent from here.
        if (!VerifyDesc.nickNameValidation(mContext, info.nickName)) {
            return;
        }

        // The update call takes both fields, so the current avatar URL is sent again along with
        // the new nickname; the session changes only after a 200 reply.
        AccountApi.getInstance().updateUserInfo(mLoginSession.avatarUrl, info.nickName, mLoginSession.sessionId, mLoginSession.loginInfo,
                new RequestCallback<ApiResponse>() {
                    @Override
                    public void callback(ApiResponse resultInfo) {
                        if (checkResult(resultInfo, listener)) {
                            mLoginSession.nickName = info.nickName;
                            listener.callback(1000, resultInfo.message);
                        }
                    }
                });

    }

    //上传头像信息： 头像地址
    public void uploadPortrait(final String avatarUrl, final RequestListener listener) {
        // Only the login flag is checked here, unlike updateNickName, which also checks init.
        if (!isLogin()) {
            listener.callback(3000, "用户未登录！");
            return;
        }
        // Sends the current nickname again alongside the new avatar URL.
        AccountApi.getInstance().updateUserInfo(avatarUrl, mLoginSession.nickName, mLoginSession.sessionId, mLoginSession.loginInfo,
                new RequestCallback<ApiResponse>() {
                    @Override
                    public void callback(ApiResponse resultInfo) {
                        if (checkResult(resultInfo, listener)) {
                            mLoginSession.avatarUrl = avatarUrl;
                            listener.callback(1000, resultInfo.message);
                        }
                    }
                });
    }

    //忘记密码：手机号，密码，验证码
    public void findPassword(AccountInfo info, final RequestListener listener) {
        // Needs no login; phone, password and code are checked locally first, and an error is
        // answered with 1004.
        String error = VerifyDesc.phoneAndCodePasswordValidation(info.phone, info.password, info.verifyCode);
        if (!error.equals("")) {
            listener.callback(1004, error);
            return;
        }

        AccountApi.getInstance().findPassword(info.phone, info.password, info.verifyCode, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse info) {
                modifyPassword(info, listener);
            }
        });
    }

    //旧密码修改密码：旧密码，密码，确认密码
    public void modifyPwdByOldPwd(AccountInfo info, final RequestListener listener) {
        if (!checkLogin(listener)) {
            return;
        }

        // When VerifyDesc.passwordValidation returns false, nothing more is sent from here.
        if (!VerifyDesc.passwordValidation(mContext, info.password, info.confirmNewPwd)) {
            return;
        }

        AccountApi.getInstance().modifyPassword(mLoginSession.sessionId, mLoginSession.loginInfo, info.oldPassword, info.password, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse info) {
                modifyPassword(info, listener);
            }
        });
    }

    //设置或者修改密码回调
    private void modifyPassword(ApiResponse resultInfo, RequestListener listener) {
        // Shared by both password paths: 1000 with the server message on code 200, otherwise 1001
        // through checkResult.
        if (!checkResult(resultInfo, listener)) {
            return;
        }

        listener.callback(1000, resultInfo.message);
    }

    //绑定手机：手机号，验证码
    public void bindPhone(AccountInfo info, final RequestListener listener) {
        String error = VerifyDesc.phoneAndCodeValidation(info.phone, info.verifyCode);
        if (!error.equals("")) {
            listener.callback(1004, error);
            return;
        }

        // Sends mUserId, so the phone is bound to the last logged-in or registered uid.
        AccountApi.getInstance().bindPhone(mUserId, info.phone, info.verifyCode, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse resultInfo) {
                dealVerifyResult(resultInfo, info.phone, listener);
            }
        });
    }

    //换绑手机：手机号，新手机号，验证码，回调
    public void modifyPhone(AccountInfo info, final RequestListener listener) {
        // Only the new phone and the code are checked locally; the old phone is sent as given.
        String error = VerifyDesc.phoneAndCodeValidation(info.newPhone, info.verifyCode);
        if (!error.equals("")) {
            listener.callback(1004, error);
            return;
        }

        AccountApi.getInstance().modifyPhone(mLoginSession.sessionId, mLoginSession.loginInfo, info.phone, info.newPhone, info.verifyCode, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse resultInfo) {
                dealVerifyResult(resultInfo, info.newPhone, listener);
            }
        });
    }

    //解绑手机：手机号，验证码，回调
    public void unBindPhone(AccountInfo info, final RequestListener listener) {
        if (!isLogin()) {
            listener.callback(2002, "用户未登录！");
            return;
        }

        String error = VerifyDesc.phoneAndCodeValidation(info.phone, info.verifyCode);
        if (!error.equals("")) {
            listener.callback(1004, error);
            return;
        }

        // This only verifies the code with the "modifyphone" type; no separate unbind request is
        // sent from here.
        AccountApi.getInstance().verifySms(info.phone, info.verifyCode, "modifyphone", new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse resultInfo) {
                dealVerifyResult(resultInfo, info.phone, listener);
            }
        });
    }

    //验证请求结果
    private void dealVerifyResult(ApiResponse resultInfo, String phone, RequestListener listener) {
        if (!checkResult(resultInfo, listener)) {
            return;
        }

        // On success the session is marked as having a phone and stores the given number. For
        // modifyPhone that number is the new phone.
        if (mLoginSession != null) {
            mLoginSession.hasPhone = true;
            mLoginSession.mobile = phone;
        }

        listener.callback(1000, resultInfo.message);
    }

    //手机号登录发送验证码：手机号，验证码类型，回调
    public void waitCode(String mobileNo, VerifyCodeType verifyCodeType, final RequestListener listener) {
        if (!isInit()) {
            listener.callback(1001, "用户未初始化！");
            return;
        }

        String error = VerifyDesc.phoneValidation(mobileNo);
        if (!error.equals("")) {
            listener.callback(1004, error);
            return;
        }

        // Unknown types map to "", which is what the server then receives.
        String type = getType(verifyCodeType);
        AccountApi.getInstance().sendVerifyCode(mobileNo, type, mUserId, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse info) {
                if (info != null && info.code == 200) {
                    listener.callback(1000, info.message);
                } else {
                    listener.callback(1001, info == null ? "网络异常！" : info.message);
                }
            }
        });
    }

    //手机号登录发送验证码，传参验证码类型 回调
    public void waitCode(String mobileNo, VerifyCodeType verifyCodeType, final VerifyCodeCallback listener) {
        if (!isInit()) {
            listener.callback(1001, "用户未初始化！", "");
            return;
        }

        String error = VerifyDesc.phoneValidation(mobileNo);
        if (!error.equals("")) {
            listener.callback(1004, error, "");
            return;
        }

        String type = getType(verifyCodeType);
        AccountApi.getInstance().sendVerifyCode(mobileNo, type, mUserId, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse info) {
                if (info != null && info.code == 200) {
                    // The data field may come back as text or a number. A JSON number 60 arrives
                    // as the Double 60.0 and is passed on as "60.0"; anything else gives "".
                    if (info.data instanceof String) {
                        listener.callback(1000, info.message, (String) info.data);
                    } else if (info.data instanceof Double) {//数据为数值类型
                        listener.callback(1000, info.message, String.valueOf(info.data));
                    } else {
                        listener.callback(1000, info.message, "");
                    }
                } else {
                    listener.callback(1001, info == null ? "网络异常！" : info.message, "");
                }
            }
        });
    }

    //执行短信验证
    public void smsVerify(String phone, String verifyCode, VerifyCodeType type, final RequestListener listener) {
        // Sends no init or login check.
        AccountApi.getInstance().verifySms(phone, verifyCode, getType(type), new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse info) {
                if (info != null && info.code == 200) {
                    listener.callback(1000, info.message);
                } else {
                    listener.callback(1001, info == null ? "网络异常！" : info.message);
                }
            }
        });
    }

    //生成用户名
    public void generateUsername(final RequestListener listener) {
        // Codes here are 0 for a name, 2 when the server answers 44, and 1 for any other failure
        // or for a missing init.
        if (!isInit()) {
            listener.callback(1, "");
            return;
        }

        AccountApi.getInstance().generateUsername(new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse info) {
                try {
                    if (info != null && info.isSuccess()) {
                        listener.callback(0, (String) info.data);
                    } else if (info != null && info.code == 44) {
                        listener.callback(2, info.message);
                    } else {
                        listener.callback(1, info == null ? "" : info.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //游戏退出
    public void logoutPage(int type) {
        // Does nothing unless a session is logged in.
        if (!isLogin()) {
            return;
        }

        try {
            // The flag is cleared first, so isLogin() is already false while the rest of logout
            // runs.
            mLoginSession.isLogin = false;
            msgInfos = null;//消息列表
            mReceivedListBeans = null;//已经领取的礼品卡
            mGiftListBeans = null;//未领取的礼品卡
            bespeakList = null;//预约信息
            // The server logout is sent while the session still holds its token, before a type 90
            // logout blanks it.
            loginOut();

            if (gameId != null && (gameId.equals("58") || gameId.equals("12345")) && mContext != null) { //发送退出广播
                Intent intent = new Intent("com.ld.sdk.USER_LOGOUT");
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
            }

            // Closes the TcpManager socket for every logout type.
            TcpManager.getInstance().closeTcp(); //断开socket链接

            //清除数据
            clearData();
            // Type 2 turns off auto login but keeps the token; the session is saved only if it
            // still has a token.
            if (type == 2) {
                mLoginSession.autoLogin = 0;
                if (mLoginSession.loginInfo != null && !mLoginSession.loginInfo.equals("")) {
                    AccountFileSystem.getInstance().syncSaveUserData(mContext, mLoginSession);
                }
            } else if (type == 90) {
                // Type 90 wipes the token, saves the session, and is then reported as an ordinary
                // type 2 logout.
                mLoginSession.autoLogin = 0;
                mLoginSession.loginInfo = "";
                AccountFileSystem.getInstance().syncSaveUserData(mContext, mLoginSession);
                type = 2;
            }

            // No broadcast when the login never set mLoginListener, or for type 89.
            if (mLoginListener == null || type == 89) {
                return;
            }

            String desc = "退出游戏";
            if (type == 4) {
                desc = "注销账号";
            } else if (type == 2) {
                desc = "退出登录";
            }
            //退出登录，通知外层
            Intent intent = new Intent();
            // Listeners receive the type as "code": 4 means account cancelled, 2 means logout, and
            // other values mean leaving the game.
            intent.putExtra("code", type);
            intent.putExtra("desc", desc);
            intent.setPackage(mContext.getPackageName());
            intent.setAction("ld_exit_login");
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //退出登录
    private void loginOut() {
        if (mLoginSession != null) {
            AccountApi.getInstance().logout(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse>() {
                @Override
                public void callback(ApiResponse info) {

                }
            });
        }
    }

    //通过第三方openid获取账号信息
    public void checkThirdAccount(String openid, String aes, String account_type, final RequestCallback<CheckThirdAccountBean> callback) {
        // Passes the result through unchanged, null included.
        AccountApi.getInstance().checkThirdAccount(openid, aes, account_type, new RequestCallback<CheckThirdAccountBean>() {
            @Override
            public void callback(CheckThirdAccountBean info) {
                callback.callback(info);
            }
        });
    }

    //获取插件配置
    public void getPlugConfig(final RequestCallback<PlugBean> callback) {

        // Passes the result through unchanged, null included.
        AccountApi.getInstance().getPlugConfig(new RequestCallback<PlugBean>() {
            @Override
            public void callback(PlugBean info) {
                callback.callback(info);
            }
        });
    }

    /**
     * 预约游戏
     */
    public void onBespeak(final String id, final RequestListener listener) {
        // Needs a session object. With a null listener the result is dropped and the booking list
        // is not updated.
        GameServiceApi.getInstance(mContext).bespeak(id, mLoginSession.sessionId, mLoginSession.loginInfo, new StringResultCallback() {
            @Override
            public void onResult(String result) {
                if (listener == null) {
                    return;
                }

                // Success is decided by the raw response containing "code":0. The id is added
                // once, so isBespeak is true without another fetch.
                boolean success = result.contains("\"code\":0");
                if (success) {
                    if (bespeakList == null) {
                        bespeakList = new ArrayList<>();
                    }
                    if (!bespeakList.contains(id)) {
                        bespeakList.add(id);
                    }
                }

                listener.callback(success ? 0 : 1, success ? "预约成功" : "预约失败");
            }
        });
    }

    /**
     * 上报漏斗事件
     */
    public void onFunnel(String type, String desc, final RequestListener listener) {
        // Without a session the id sent is ""; without init data the store game id is "".
        String sign = mLoginSession != null ? mLoginSession.sessionId : "";
        String gid = mInitResult != null ? (mInitResult.ldStoreGameId + "") : "";
        GameServiceApi.getInstance(mContext).funnel(type, desc, sign, gid, new StringResultCallback() {
            @Override
            public void onResult(String result) {
                listener.callback(0, result);
            }
        });
    }

    /**
     * 获取游戏礼包信息
     *
     * @param storeGameId storeGameId
     * @param listener    listener
     */
    public void getGiftData(int storeGameId, final GameInfoListener listener) {
        // Reads as !isInit() || (storeGameId == 0 && mInitResult == null). Id 0 falls back to the
        // store game id from init data, for example 0 becomes ldStoreGameId.
        if (!isInit() || storeGameId == 0 && mInitResult == null) {
            listener.listener(null);
            return;
        }
        int gameId = storeGameId != 0 ? storeGameId : mInitResult.ldStoreGameId;
        GameServiceApi.getInstance(mContext).queryGiftData(gameId, new RequestCallback<ApiResponse<List<GameInfoBean>>>() {
            @Override
            public void callback(ApiResponse<List<GameInfoBean>> result) {
                if (result != null && result.isSuccess() && !result.data.isEmpty()) {
                    // Only the first entry of a non-empty list is returned; an empty list or a
                    // failure gives null.
                    listener.listener(result.data.get(0));
                } else {
                    listener.listener(null);
                }
            }
        });
    }

    /**
     * 获取用户预约信息
     *
     * @param callback 回调
     */
    public void getUserBespeakInfo(final UploadImageListListener callback) {
        GameServiceApi.getInstance(mContext).queryBespeakList(mLoginSession.sessionId, mLoginSession.loginInfo, new StringResultCallback() {
            @Override
            public void onResult(String result) {
                BespeakResult bespeakResult = BespeakResult.parse(result);
                // The cached booking list is replaced only when code is 0; the callback hears the
                // code, info and list either way.
                if (bespeakResult.code == 0) {
                    bespeakList = bespeakResult.list;
                }

                if (callback != null) {
                    callback.callBack(bespeakResult.code, bespeakResult.info, bespeakResult.list);
                }
            }
        });
    }

    /**
     * 社区文章上传图片
     */
    public void onArticleImageUpload(String type, String path, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener requestListener) {
        ImageUploader.getInstance().uploadArticleImage(path, type, callback, requestListener);
    }

    /**
     * 社区文章上传图片列表
     */
    public void onAvatarImageListUpload(List<String> paths, String type, OSSProgressCallback<PutObjectRequest> ossCallback, UploadImageListListener uploadImageListListener) {
        // Both list uploads use the same uploader and differ only in the path prefix and the type
        // argument.
        ImageUploader.getInstance().uploadImageList(paths, type, "appimg/article/", ossCallback, uploadImageListListener);
    }

    /**
     * 上传头像
     *
     * @param path            路径
     * @param ossCallback     OSSProgressCallback
     * @param requestListener 回调
     */
    public void onAvatarImageUpload(String path, OSSProgressCallback<PutObjectRequest> ossCallback, UploadImageListener requestListener) {
        // Delegates to ImageUploader, which init points at the user's session id after each login.
        ImageUploader.getInstance().uploadAvatar(path, ossCallback, requestListener);
    }

    /**
     * 反馈上传图片
     *
     * @param path            路径
     * @param ossCallback     OSSProgressCallback
     * @param requestListener 回调
     */
    public void onFeedbackImageUpload(String path, OSSProgressCallback<PutObjectRequest> ossCallback, UploadImageListener requestListener) {
        ImageUploader.getInstance().uploadFeedbackImage(path, ossCallback, requestListener);
    }

    /**
     * 反馈上传图片列表
     *
     * @param list            数据
     * @param ossCallback     OSSProgressCallback
     * @param requestListener 回调
     */
    public void onFeedbackImageUpload(List<String> list, OSSProgressCallback<PutObjectRequest> ossCallback, UploadImageListListener requestListener) {
        // Feedback lists use type "0" and the "appimg/feedback/" prefix.
        ImageUploader.getInstance().uploadImageList(list, "0", "appimg/feedback/", ossCallback, requestListener);
    }

    /**
     * 反馈上传视频
     *
     * @param path            数据
     * @param ossCallback     OSSProgressCallback
     * @param requestListener 回调
     */
    public void onFeedbackVideoUpload(String path, OSSProgressCallback<PutObjectRequest> ossCallback, UploadImageListener requestListener) {
        ImageUploader.getInstance().uploadVideo(path, ossCallback, requestListener);
    }

    /**
     * 查询币明细详情
     */
    public void getActiveDetails(final LdBitDetailsListener listener) {
        // Overlapping calls share one request. A second call made before the answer is only
        // queued, and both listeners then get the same result.
        if (ldBitDetailsListeners == null) {
            ldBitDetailsListeners = new ArrayList<>();
        }

        if (!ldBitDetailsListeners.isEmpty()) {
            ldBitDetailsListeners.add(listener);
            return;
        }
        ldBitDetailsListeners.add(listener);
        // Uses mLoginSession without a login check.
        GameServiceApi.getInstance(mContext).queryActiveDetails(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<DetailsResult>() {
            @Override
            public void callback(DetailsResult result) {
                resultDetailsData(result);
            }
        });
    }

    /**
     * 处理明细详情请求结果
     */
    private void resultDetailsData(DetailsResult result) {
        // Null listeners are skipped; the queue is cleared afterwards so the next call starts a
        // new request.
        if (ldBitDetailsListeners != null) {
            for (LdBitDetailsListener temp : ldBitDetailsListeners) {
                if (temp != null) {
                    temp.detailsInfo(result);
                }
            }
            ldBitDetailsListeners.clear();
        }
    }

    /**
     * 查询生日卡详情
     */
    public void getBirthday(final BirthdayCardListener listener) {
        // Callers get an empty UserBirthdayInfo, never null, when logged out or when the request
        // fails.
        if (!isLogin()) {
            listener.callback(new UserBirthdayInfo());
            return;
        }
        GameServiceApi.getInstance(mContext).queryBirthday(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<UserBirthdayInfo>>() {
            @Override
            public void callback(ApiResponse<UserBirthdayInfo> result) {
                if (result == null || !result.isSuccess()) {
                    listener.callback(new UserBirthdayInfo());
                    return;
                }
                listener.callback(result.data);
            }
        });
    }

    /**
     * 查询币数量接口
     */
    public void getLdBitNum(final LdBitListener listener) {
        // When logged out the listener is never called.
        if (!isLogin()) {
            return;
        }
        GameServiceApi.getInstance(mContext).queryLdBitNum(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<LdBitResultInfo>() {
            @Override
            public void callback(LdBitResultInfo info) {
                if (listener == null) {
                    return;
                }

                String message, ldbitnum, ldscore, status, ldbitcharge;
                int discount, code;
                // Success needs code 200 and data. Failure reports 1001 with empty strings,
                // discount 0, and the server message or "网络异常！".
                if (info != null && info.code == 200 && info.data != null) {
                    code = 1000;
                    message = info.message;
                    ldbitnum = info.data.ldbitnum;
                    ldscore = info.data.ldscore;
                    status = info.data.order_status;
                    discount = info.data.vipdiscount;
                    ldbitcharge = info.data.ldbitcharge;
                } else {
                    code = 1001;
                    message = info == null ? "网络异常！" : info.message;
                    ldbitnum = ldscore = ldbitcharge = "";
                    status = "";
                    discount = 0;
                }
                listener.ldBit(code, message, ldbitnum, ldscore, status, discount, ldbitcharge);
            }
        });
    }

    /**
     * 获取优惠券列表接口
     *
     * @param callback 回调
     */
    public void getMyCoupon(final CouponCallback callback) {
        if (!isLogin()) {
            // Both coupon methods give null when logged out or when the request fails.
            callback.callback(null);
            return;
        }
        GameServiceApi.getInstance(mContext).queryCoupon(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<CouponResultInfo>>() {
            @Override
            public void callback(ApiResponse<CouponResultInfo> result) {
                if (result != null && result.isSuccess()) {
                    if (callback != null) {
                        callback.callback(result.data);
                    }
                } else if (callback != null) {
                    callback.callback(null);
                }
            }
        });
    }

    /**
     * 获取即将到期优惠券列表接口
     *
     * @param callback 回调
     */
    public void getNotifyCoupon(final CouponCallback callback) {
        if (!isLogin()) {
            callback.callback(null);
            return;
        }
        GameServiceApi.getInstance(mContext).queryNotifyCoupon(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<CouponResultInfo>>() {
            @Override
            public void callback(ApiResponse<CouponResultInfo> result) {
                if (result != null && result.isSuccess()) {
                    if (callback != null) {
                        callback.callback(result.data);
                    }
                } else if (callback != null) {
                    callback.callback(null);
                }
            }
        });
    }

    /**
     * 获取新消息列表接口
     *
     * @param listener 回调
     */
    public void getNotifyMsg(final MsgListener listener) {
        if (!isLogin()) {
            // Gives null when logged out or when the request fails; the result is not cached in
            // msgInfos.
            listener.callback(null);
            return;
        }
        GameServiceApi.getInstance(mContext).queryNotifyMsg(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<List<AccountMsgInfo>>>() {
            @Override
            public void callback(ApiResponse<List<AccountMsgInfo>> result) {
                if (result != null && result.isSuccess()) {
                    if (listener != null) {
                        listener.callback(result.data);
                    }
                } else if (listener != null) {
                    listener.callback(null);
                }

            }
        });
    }

    /**
     * 领取礼品卡码
     *
     * @param storeGameId 游戏id
     * @param channel     渠道
     * @param giftId      礼品卡id
     * @param callback    回调
     */
    public void receivePackageCode(final String storeGameId, final String channel, final String giftId, final ReceiveGiftCallback callback) {
        // Uses mLoginSession without a login check.
        GameServiceApi.getInstance(mContext).receiveGift(storeGameId, channel, giftId, mLoginSession.sessionId, mLoginSession.loginInfo,
                new RequestCallback<ApiResponse<List<PackageResultInfo.DataBean.ReceivedlistBean>>>() {
                    @Override
                    public void callback(ApiResponse<List<PackageResultInfo.DataBean.ReceivedlistBean>> result) {
                        // The code is the first returned item's packageCode, or "" if none. The
                        // server code and message pass through, and a null reply gives -2.
                        String code = "";
                        if (result != null) {
                            if (result.data != null && result.data.size() > 0) {
                                code = result.data.get(0).packageCode;
                            }
                            callback.callback(result.code, result.message, code);
                        } else {
                            callback.callback(-2, "网络错误", code);
                        }

                    }
                });
    }

    /**
     * 获取用户的礼品卡数据-网络
     */
    public void getPackageData(final PackageCallback callback) {
        // When logged out, a non-null callback gets null and no request is made.
        if (!isLogin()) {
            if (callback != null) {
                callback.callback(null);
            }
            return;
        }

        GameServiceApi.getInstance(mContext).queryPackageData(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<PackageResultInfo>() {
            @Override
            public void callback(PackageResultInfo result) {
                if (result == null) {
                    if (callback != null) {
                        callback.callback(null);
                    }
                    return;
                }

                // The received cache is replaced only on success with a non-null received list;
                // otherwise the old cache stays.
                if (result.isSuccess() && result.data.receivedlist != null) {
                    if (mInitResult != null) {
                        List<PackageResultInfo.DataBean.ReceivedlistBean> tempList = new ArrayList<>();
                        // Cards for the current store game move to the front in reverse order.
                        // With ldStoreGameId 5, received A(5), B(9), C(5) becomes C, A, B.
                        for (PackageResultInfo.DataBean.ReceivedlistBean bean : result.data.receivedlist) {
                            if (bean.gameid == mInitResult.ldStoreGameId) {
                                tempList.add(0, bean);
                            } else {
                                tempList.add(bean);
                            }
                        }
                        mReceivedListBeans = tempList;
                    } else {
                        mReceivedListBeans = result.data.receivedlist;
                    }
                }

                // On success the unreceived cards are copied into a new list, which may be empty,
                // and stored in mGiftListBeans. On failure the callback gets null.
                List<PackageResultInfo.DataBean.ReceivedlistBean> list = result.isSuccess() ? new ArrayList<>() : null;
                if (result.isSuccess()) {
                    if (result.data.unreceivedlist != null) {
                        list.addAll(result.data.unreceivedlist);
                    }

                    mGiftListBeans = list;
                    if (callback == null) {
                        return;
                    }
                } else if (callback == null) {
                    return;
                }

                callback.callback(list);
            }
        });
    }

    /**
     * 刷新后获取已领取的礼品卡数据
     */
    public void getNewMyPackage(final PackageCallback callback) {
        // Ignores the list from getPackageData and returns the refreshed received cache instead.
        getPackageData(new PackageCallback() {
            @Override
            public void callback(List<PackageResultInfo.DataBean.ReceivedlistBean> receivedlistBeans) {
                callback.callback(mReceivedListBeans);
            }
        });
    }

    /**
     * 获取用户的礼品卡数据-直接从内存获取
     */
    public void getMyPackage(final PackageCallback callback) {
        // Returns only the in-memory cache, which is null before the first load and after logout.
        callback.callback(mReceivedListBeans);
    }


    /**
     * 查询已领取礼品卡的礼包码
     *
     * @param defaultGiftId 礼品卡id
     */
    public String querGiftCode(String defaultGiftId) {
        String code = "";
        if (mReceivedListBeans != null) {
            for (PackageResultInfo.DataBean.ReceivedlistBean bean : mReceivedListBeans) {
                // Ids are compared as strings; "" is returned when no received card matches.
                if (defaultGiftId.equals(bean.id + "")) {
                    code = bean.packageCode;
                    break;
                }
            }
        }

        return code;
    }

    /**
     * 添加已领取的礼品卡，优先使用未领取列表中的数据
     */
    public void addReceivePackage(int id, String gameName, String packageCode, String packageDesc) {
        try {
            if (mReceivedListBeans == null) {
                mReceivedListBeans = new ArrayList<>();
            }

            // An unreceived card with the same id is moved to the front, unless the received list
            // already contains it. It also stays in mGiftListBeans.
            if (mGiftListBeans != null && mGiftListBeans.size() > 0) {
                for (PackageResultInfo.DataBean.ReceivedlistBean bean : mGiftListBeans) {
                    if (bean.id == id && !mReceivedListBeans.contains(bean)) {
                        mReceivedListBeans.add(0, bean);
                        return;
                    }
                }
            }

            // With no unreceived match, a new card is built from the given fields and put at the
            // front.
            PackageResultInfo.DataBean.ReceivedlistBean bean = new PackageResultInfo.DataBean.ReceivedlistBean();
            bean.id = id;
            bean.gameName = gameName;
            bean.packageCode = packageCode;
            bean.packageDesc = packageDesc;
            mReceivedListBeans.add(0, bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加已领取的礼品卡
     */
    public void addReceivePackage(PackageResultInfo.DataBean.ReceivedlistBean bean) {
        try {
            if (mReceivedListBeans == null) {
                mReceivedListBeans = new ArrayList<>();
            }
            // Inserted at the front without a duplicate check.
            mReceivedListBeans.add(0, bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否已绑定手机
     */
    public boolean isBindPhone() {
        // Decided from a non-empty mobile number, not from the hasPhone flag.
        if (mLoginSession == null || mLoginSession.mobile == null || mLoginSession.mobile.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * 是否已预约
     */
    public boolean isBespeak(int storeGameId) {
        if (bespeakList != null) {
            for (String temp : bespeakList) {
                // The int id is compared as text with the stored ids, for example 123 matches
                // "123".
                if (temp.equals(storeGameId + "")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断用户是否存在礼品卡
     */
    public boolean isReceivePackage(int id) {
        if (!isLogin()) {
            return false;
        }

        if (mReceivedListBeans != null) {
            for (PackageResultInfo.DataBean.ReceivedlistBean bean : mReceivedListBeans) {
                if (bean.id == id) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * 是否展示优惠券信息
     */
    public boolean isShowCoupon() {
        return mInitResult != null && mInitResult.isCoupon == 1;
    }

    //执行实人认证
    public void requestFaceAuth(String params, final RequestCallback<ApiResponse<RequestFaceAuthBean>> requestCallback) {
        // Both face-auth calls use mLoginSession without a login check and pass the raw response
        // through.
        AccountApi.getInstance().requestFaceAuth(mLoginSession.sessionId, mLoginSession.loginInfo, params, new RequestCallback<ApiResponse<RequestFaceAuthBean>>() {
            @Override
            public void callback(ApiResponse<RequestFaceAuthBean> info) {
                if (requestCallback != null)
                    requestCallback.callback(info);
            }
        });
    }

    //获取实人认证结果
    public void getFaceAuthResult(String params, final RequestCallback<ApiResponse<GetFaceAuthResultBean>> requestCallback) {
        AccountApi.getInstance().getFaceAuthResult(mLoginSession.sessionId, mLoginSession.loginInfo, params, new RequestCallback<ApiResponse<GetFaceAuthResultBean>>() {
            @Override
            public void callback(ApiResponse<GetFaceAuthResultBean> info) {
                if (requestCallback != null)
                    requestCallback.callback(info);
            }
        });
    }

    /**
     * 检测风险
     *
     * @param requestCallback
     */
    public void checkRisk(final RequestCallback<ApiResponse<CheckRiskBean>> requestCallback) {
        // Without any session object, the callback gets null and no request is made.
        if (mLoginSession == null) {
            requestCallback.callback(null);
            return;
        }
        AccountApi.getInstance().checkRisk(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<CheckRiskBean>>() {
            @Override
            public void callback(ApiResponse<CheckRiskBean> info) {
                if (requestCallback != null) {
                    requestCallback.callback(info);
                }
            }
        });
    }

    /**
     * 获取信任设备列表
     *
     * @param callback 回调
     */
    public void getTrustDevice(final RequestCallback<LinkedTreeMap<String, TrustDeviceBean>> callback) {
        if (!isLogin()) {
            // Callers get an empty map instead of null when logged out or when the request fails.
            callback.callback(new LinkedTreeMap<>());
            return;
        }
        AccountApi.getInstance().getTrustDevice(mUserId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<LinkedTreeMap<String, TrustDeviceBean>>>() {
            @Override
            public void callback(ApiResponse<LinkedTreeMap<String, TrustDeviceBean>> result) {
                if (result != null && result.isSuccess()) {
                    callback.callback(result.data);
                } else {
                    callback.callback(new LinkedTreeMap<>());
                }
            }
        });
    }

    /**
     * 删除信任设备
     *
     * @param deviceId 设备id
     * @param listener 回调
     */
    public void delTrustDevice(String deviceId, final RequestListener listener) {
        if (!isLogin()) {
            listener.callback(1001, "未登录");
            return;
        }
        AccountApi.getInstance().delTrustDevice(mUserId, mLoginSession.loginInfo, deviceId, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse info) {
                String message;
                if (info != null && info.isSuccess()) {
                    message = info.message;
                } else {
                    message = info == null ? "网络错误" : info.message;
                }
                // 1000 only when the response reports success; otherwise 1001 with the server
                // message or "网络错误".
                listener.callback(info != null && info.isSuccess() ? 1000 : 1001, message);
            }
        });
    }

    /**
     * 校验注销账号短信验证码
     *
     * @param phone           电话
     * @param code            验证码
     * @param requestListener 回调
     */
    public void cancelAccountVerify(String phone, String code, final RequestListener requestListener) {
        // Uses the "cancel" type from getType; success needs code 200.
        String type = getType(VerifyCodeType.TYPE_LOGOFF_ACCOUNT);
        AccountApi.getInstance().verifySms(phone, code, type, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse info) {
                if (checkResult(info, requestListener)) {
                    requestListener.callback(1000, info.message);
                }
            }
        });
    }

    /**
     * 取消网络请求
     */
    public void cancelLogin() {
        // Passes the "login" key to GameServiceApi.cancelRequest.
        GameServiceApi.getInstance(mContext).cancelRequest("login");
    }

    /**
     * 获取个人vip信息
     *
     * @param callback 回调
     */
    public void getVipInfo(final VipInfoListener callback) {
        if (!isLogin()) {
            callback.callback(null);
            return;
        }
        GameServiceApi.getInstance(mContext).queryVipInfo(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<VipInfo>>() {
            @Override
            public void callback(ApiResponse<VipInfo> info) {
                if (callback == null) {
                    return;
                }
                if (info != null && info.isSuccess()) {
                    callback.callback(info.data);
                    return;
                }
                callback.callback(null);
            }
        });
    }

    /**
     * 保持用户在线网络
     *
     * @param onLineCallback 回调
     */
    public void startKeepAlive(final NetGatewayListener onLineCallback) {
        //判断是否开启保活
        if (isLogin() && (mInitResult != null && mInitResult.isOnlineNet == 1 || gameId.equals("6666"))) {

            // Runs only when logged in and either init data enables isOnlineNet or the game is
            // 6666. Failures are not reported to the callback.
            GameServiceApi.getInstance(mContext).keepAlive(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<NetGatewayInfo>>() {
                @Override
                public void callback(ApiResponse<NetGatewayInfo> result) {
                    if (result != null && result.isSuccess()) {
                        onLineCallback.callback(result.data);
                    }
                }
            });
        }
    }

    /**
     * 重置验证状态
     */
    public void resetSuccessStatus(boolean closeDialog) {
        // Clears both flags and both captcha strings; passing true also closes the verify dialog.
        if (closeDialog) {
            //关闭输入框，通知其他界面改变状态
            VerifyManager.getInstance().closeVerify();
        }
        isVerifyInputSuccess = false;
        isVerifyInputCancel = false;
        mCaptchaId = "";
        mCaptchaCode = "";
    }

    /**
     * 人机验证
     */
    public void manMachine(String json, boolean isRefresh) {
        // The JSON comes from the server's captcha answer. A null result, for example from an
        // empty string, just marks the input as cancelled.
        ManMachineVerifyBean bean = new Gson().fromJson(json, ManMachineVerifyBean.class);
        // Without a refresh, a new verify dialog opens and its listener sets the flags that login
        // reads on the next response.
        if (!isRefresh || bean == null) {
            if (bean != null) {
                VerifyManager.getInstance().startVerify(mContext, bean, new VerifyActionListener() {
                    @Override
                    public void cancel(String message) {
                        isVerifyInputCancel = true;
                        isVerifyInputSuccess = false;
                    }

                    @Override
                    public void refresh(String message, int type) {
                        // The dialog's refresh message is passed to refreshCode as the app id for
                        // a new captcha.
                        refreshCode(message);
                    }

                    @Override
                    public void submit(String captchaId, String code) {
                        isVerifyInputSuccess = true;
                        mCaptchaId = captchaId;
                        mCaptchaCode = code;
                    }
                });
            } else {
                isVerifyInputCancel = true;
            }
            return;
        }
        // With a refresh, the new captcha data goes into the dialog that is already open.
        VerifyManager.getInstance().refreshResult(bean.message, bean == null ? null : bean.data);
    }

    /**
     * 刷新验证码
     */
    private void refreshCode(String appId) {
        AccountApi.getInstance().refreshCaptcha(appId, new RequestCallback<ManMachineVerifyBean>() {
            @Override
            public void callback(ManMachineVerifyBean info) {
                // A null reply shows "网络错误" with no data; otherwise the message is "" and the new
                // data is shown.
                VerifyManager.getInstance().refreshResult(info == null ? "网络错误" : "", info == null ? null : info.data);
            }
        });
    }

    /**
     * 获取气泡信息
     *
     * @param callback 回调
     */
    public void getBubble(final RequestCallback<BubbleBean> callback) {
        // Uses mLoginSession without a login check; a failed request never calls the callback.
        AccountApi.getInstance().getBubble(mLoginSession.sessionId, mLoginSession.sign, new RequestCallback<ApiResponse<BubbleBean>>() {
            @Override
            public void callback(ApiResponse<BubbleBean> result) {
                if (result != null && result.isSuccess()) {
                    callback.callback(result.data);
                }
            }
        });
    }

    /**
     * 获取游戏时长
     *
     * @param requestListener 回调
     */
    public void getPlayTime(final PlayTimeListener requestListener) {
        if (!isLogin()) {
            requestListener.callback(0);
            return;
        }
        // The play time arrives as text and is parsed to an int. A failed request, or being logged
        // out, gives 0.
        AccountApi.getInstance().getPlayTime(mLoginSession.sessionId, new RequestCallback<ApiResponse<String>>() {
            @Override
            public void callback(ApiResponse<String> info) {
                try {
                    if (info != null && info.isSuccess()) {
                        requestListener.callback(Integer.parseInt(info.data));
                    } else {
                        requestListener.callback(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取签名的header值
     *
     * @param query 需要进行签名的内容
     */
    public String getSignHeader(String query) {
        return AccountApi.getInstance().getSignHeader(query);
    }

    /**
     * 更新QQ/微信绑定状态
     *
     * @param type
     */
    public void wenUnBindQQWX(String type) {
        // Changes only the local bind state; no request is sent.
        updateBindStatus(type);
    }

    //获取签名的body值
    public String getSignBody(String content) {
        return GameServiceApi.getInstance(mContext).signBody(content);
    }

    /**
     * 绑定微信
     *
     * @param openId          透传
     * @param access_token    透传
     * @param requestListener 回调
     */
    public void bindWX(String openId, String access_token, RequestListener requestListener) {
        AccountApi.getInstance().bindWx(mLoginSession.sessionId, mLoginSession.loginInfo, openId, access_token, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse info) {
                if (checkResult(info, requestListener)) {
                    if (info != null && info.isSuccess()) {
                        // isbindwxqq holds 0 for none, 1 for wx, 2 for qq and 3 for both. Binding
                        // wx changes 2 to 3 and anything else to 1, and the new state is returned
                        // as text, for example "3".
                        mLoginSession.isbindwxqq = mLoginSession.isbindwxqq == 2 ? 3 : 1;
                    }
                    requestListener.callback(1000, mLoginSession.isbindwxqq + "");
                }
            }
        });
    }

    /**
     * 绑定qq
     *
     * @param openId          透传
     * @param access_token    透传
     * @param unionId         透传
     * @param requestListener 回调
     */
    public void bindQQ(String openId, String access_token, String unionId, RequestListener requestListener) {
        AccountApi.getInstance().bindQQ(mLoginSession.sessionId, mLoginSession.loginInfo, openId, access_token, unionId, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse info) {
                if (checkResult(info, requestListener)) {
                    if (info != null && info.isSuccess()) {
                        // Binding qq changes 1 to 3 and anything else to 2.
                        mLoginSession.isbindwxqq = mLoginSession.isbindwxqq == 1 ? 3 : 2;
                    }
                    requestListener.callback(1000, mLoginSession.isbindwxqq + "");
                }
            }
        });
    }

    /**
     * 解绑qq, 微信
     *
     * @param type            解绑类型
     * @param requestListener 回调
     */
    public void unBindQQWX(String type, RequestListener requestListener) {
        // The local bind state changes only after a code-200 reply.
        AccountApi.getInstance().unBindQqWx(mLoginSession.sessionId, mLoginSession.loginInfo, type, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse info) {
                if (checkResult(info, requestListener)) {
                    updateBindStatus(type);
                    requestListener.callback(1000, info.message);
                }
            }
        });
    }

    /**
     * 更新QQ/微信绑定状态
     *
     * @param type
     */
    private void updateBindStatus(String type) {
        // Unbinding wx changes 3 to 2 and anything else to 0, and unbinding qq changes 3 to 1.
        // Types other than wx or qq in either case change nothing.
        if (type.equals("WX") || type.equals("wx")) {
            mLoginSession.isbindwxqq = mLoginSession.isbindwxqq == 3 ? 2 : 0;
        } else if (type.equals("QQ") || type.equals("qq")) {
            mLoginSession.isbindwxqq = mLoginSession.isbindwxqq == 3 ? 1 : 0;
        }
    }
}
