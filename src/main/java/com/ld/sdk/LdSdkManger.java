/*
 * Public entry point that game code calls for init, login, payment, verification and
 * floating-window features, all forwarded to an ISdkApi implementation held in impl. Before init,
 * checkPlug decides where impl comes from: an existing instance, a direct lookup when running
 * inside the com.ld.sdk.sdkcore package, or a PluginManager check whose result PluginCheckCallback
 * handles. Most public methods do nothing, or return false or null, while impl is null. So init
 * must complete first, and DoRelease returns the manager to that state. It also lazily creates and
 * caches the ActivityImpl objects that the proxy activities delegate to.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.PlugCallback;
import com.ld.sdk.account.api.UserEmpowerCallback;
import com.ld.sdk.account.api.VerifyIdCardListener;

/**
 * @description: sdk提供接口类
 */
public class LdSdkManger {

    /**
     * These are class names passed to LdMgUtil.getApiImpl. The SDK_API_IMPL value is also repeated
     * as a literal in PluginCheckCallback.
     */
    private static final String SDK_API_IMPL = "com.ld.sdk.SdkApiImpl";
    private static final String SDK_LOGIN_ACTIVITY_IMPL = "com.ld.sdk.LoginActivityImpl";
    private static final String SDK_CHARGE_ACTIVITY_IMPL = "com.ld.sdk.charge.ChargeActivityImpl";

    private static LdSdkManger instance;
    /**
     * Package-private so PluginCheckCallback can assign it after a plugin check.
     */
    ISdkApi impl;
    private ActivityImpl mActivityImpl;
    private ActivityImpl mChargeActivityImpl;
    /**
     * Read only when initSdk calls impl.init, so setTestHost must run before init to take effect.
     */
    TestHostInfo mTestHostInfo;

    private LdSdkManger() {
    }

    /**
     * On the first two paths the callback always gets true. On the third, PluginCheckCallback
     * fills impl and forwards the plugin check's own state. Callers test impl rather than that
     * state.
     */
    private void checkPlug(Activity activity, PlugCallback callback) {
        if (impl != null) {
            callback.callback(true);
        } else if (activity.getPackageName().equals("com.ld.sdk.sdkcore")) {
            // initImpl runs first, then impl is replaced by the direct lookup, so this path always
            // ends with the getApiImpl instance.
            initImpl(activity);
            impl = (ISdkApi) LdMgUtil.getInstance().getApiImpl(SDK_API_IMPL);
            callback.callback(true);
        } else {
            PluginManager.getInstance().checkPlug(activity.getApplication(),
                    new PluginCheckCallback(this, activity, callback));
        }
    }

    public static synchronized LdSdkManger getInstance() {
        if (instance == null) {
            instance = new LdSdkManger();
        }
        return instance;
    }

    /**
     * Returns at once if impl is already set. Otherwise it tries the plugin when loadMergeInfo
     * succeeds. A thrown exception or a null result falls through to the direct getApiImpl lookup,
     * so impl ends up non-null unless that lookup also returns null.
     */
    final void initImpl(Context context) {
        if (impl != null) {
            return;
        }
        try {
            if (LdMgUtil.getInstance().loadMergeInfo(context)) {
                impl = (ISdkApi) LdMgUtil.getInstance().initPlugin(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            impl = null;
        }
        if (impl == null) {
            impl = (ISdkApi) LdMgUtil.getInstance().getApiImpl(SDK_API_IMPL);
        }
    }

    private void initSdk(Activity activity, LdInfo ldInfo, InitCallBack callBack) {
        checkPlug(activity, new PlugCallback() {
            @Override
            public void callback(boolean state) {
                // closeDialog is called on both paths. On the failure path it does nothing,
                // because impl is null, and the caller gets onFail with an empty message.
                if (impl != null) {
                    impl.init(activity, ldInfo, mTestHostInfo, callBack);
                    LdSdkManger.this.closeDialog();
                } else {
                    callBack.onFail("");
                    LdSdkManger.this.closeDialog();
                }
            }
        });
    }

    /**
     * 游戏释放
     */
    public void DoRelease(Activity activity) {
        // Clearing impl makes every forwarding method a no-op and sends the next init through
        // checkPlug again.
        if (impl != null) {
            impl.DoRelease(activity);
            // 销毁插件
            impl = null;
        }
    }

    public void checkUserEmpower(Activity activity, String linkValue,
                                 UserEmpowerCallback userEmpowerCallback) {
        // Uses the same plugin check as init, so it can be called before init. If no
        // implementation is found, the callback gets false.
        checkPlug(activity, new PlugCallback() {
            @Override
            public void callback(boolean state) {
                if (impl != null) {
                    impl.checkUserEmpower(activity, linkValue, userEmpowerCallback);
                } else {
                    userEmpowerCallback.callback(false);
                }
            }
        });
    }

    /**
     * 清除登录界面实现类
     */
    public void clearActivityImpl() {
        mActivityImpl = null;
    }

    /**
     * 清除充值界面实现类
     */
    public void clearChargeActivityImpl() {
        mChargeActivityImpl = null;
    }

    /**
     * 关闭加载动画
     */
    public void closeDialog() {
        if (impl != null) {
            impl.closeDialog();
        }
    }

    /**
     * 进入游戏
     *
     * @param context         上下文
     * @param gameInfo        游戏区服信息
     * @param enterGameResult 结果返回
     */
    public void enterGame(Context context, LdGameInfo gameInfo, EntryCallback enterGameResult) {
        if (impl != null) {
            impl.enterGame(context, gameInfo, enterGameResult);
        }
    }

    public ActivityImpl getActivityImpl() {
        // Created on first use and kept until clearActivityImpl is called. LoginActivity clears it
        // in onDestroy, so each new login activity gets a fresh instance.
        if (mActivityImpl == null) {
            mActivityImpl = (ActivityImpl) LdMgUtil.getInstance()
                    .getApiImpl(SDK_LOGIN_ACTIVITY_IMPL);
        }
        return mActivityImpl;
    }

    public ActivityImpl getChargeActivityImpl() {
        // Uses the same lazy caching as getActivityImpl and is reset by clearChargeActivityImpl.
        if (mChargeActivityImpl == null) {
            mChargeActivityImpl = (ActivityImpl) LdMgUtil.getInstance()
                    .getApiImpl(SDK_CHARGE_ACTIVITY_IMPL);
        }
        return mChargeActivityImpl;
    }

    /**
     * 获取用户信息
     */
    public LdUserInfo getUserInfo() {
        if (impl != null) {
            return impl.getUserInfo();
        }
        return null;
    }

    /**
     * 隐藏浮标
     */
    public void hideFloat() {
        if (impl != null) {
            impl.hideFloat();
        }
    }

    /**
     * 隐藏浮窗
     *
     * @param activity 上下文
     */
    public void hideFlowView(Activity activity) {
        if (impl != null) {
            // Hiding reuses showFloatWindow with false; showFloatView passes true.
            impl.showFloatWindow(activity, false);
        }
    }

    public void init(Activity activity, String appSecret, InitCallBack callBack) {
        // Only appSecret is set; every other LdInfo field keeps its default.
        LdInfo ldInfo = new LdInfo();
        ldInfo.appSecret = appSecret;
        initSdk(activity, ldInfo, callBack);
    }

    /**
     * 初始化SDK
     *
     * @param activity 上下文
     * @param ldInfo   SDK初始化接口所需参数
     * @param callBack 初始化回调
     */
    public void init(Activity activity, LdInfo ldInfo, InitCallBack callBack) {
        initSdk(activity, ldInfo, callBack);
    }

    /**
     * sdk是否初始化
     *
     * @return true:已初始化，false:未初始化
     */
    public boolean isInit() {
        return impl != null && impl.isInit();
    }

    /**
     * 用户是否已登录
     *
     * @return true:已登录，false:未登录
     */
    public boolean isLogin() {
        return impl != null && impl.isLogin();
    }

    /**
     * 跳转页面
     */
    public void jumpPage(Context context, String url, int pageId) {
        if (impl != null) {
            impl.jumpPage(context, url, pageId);
        }
    }

    /**
     * activity 的onPause() 状态
     */
    public void onPause(Activity activity) {
        // getInstance returns this same singleton, so this has the same effect as calling
        // hideFlowView directly.
        LdSdkManger.getInstance().hideFlowView(activity);
    }

    /**
     * 及时返回用户是否允许获取手机权限
     */
    public void onResultPhoneStatePermissions() {
        if (impl != null) {
            impl.onResultPhoneStatePermissions();
        }
    }

    /**
     * activity 的onResume() 状态
     */
    public void onResume(Activity activity) {
        LdSdkManger.getInstance().showFloatView(activity);
    }

    public void setTestHost(TestHostInfo testHostInfo) {
        this.mTestHostInfo = testHostInfo;
    }

    /**
     * 展示充值
     *
     * @param activity   上下文
     * @param payInfo    打开充值界面所需参数
     * @param payCallback 结果返回
     */
    public void showChargeView(Activity activity, LdPayInfo payInfo, PayCallback payCallback) {
        if (impl != null) {
            impl.showChargeView(activity, payInfo, payCallback);
        }
    }

    /**
     * 打开退出界面
     *
     * @param activity     上下文
     * @param exitCallback 结果返回
     */
    public void showExitView(Activity activity, ExitCallBack exitCallback) {
        if (impl != null) {
            impl.showExitView(activity, exitCallback);
        }
    }

    /**
     * 显示浮标
     *
     * @param activity 上下文
     */
    public void showFloatView(Activity activity) {
        if (impl != null) {
            impl.showFloatWindow(activity, true);
        }
    }

    /**
     * 展示用户中心
     */
    public void showUserCenter() {
        if (impl != null) {
            // The no-argument form passes null to createPopWindow instead of calling
            // showUserCenter.
            impl.createPopWindow(null);
        }
    }

    /**
     * 展示用户中心
     */
    public void showUserCenter(boolean show) {
        if (impl != null) {
            impl.showUserCenter(show);
        }
    }

    /**
     * 展示登录界面
     *
     * @param activity 上下文必须传界面Activity的上下文
     * @param result   结果返回
     */
    public void showLoginView(Activity activity, LoginCallBack result) {
        if (impl != null) {
            // The second argument is always false here.
            impl.showLoginView(activity, false, result);
        }
    }

    /**
     * 签约实名认证
     *
     * @param activity                    上下文必须传界面Activity的上下文
     * @param verifyIdCardListener 结果返回
     */
    public void verifyIdCard(Activity activity, boolean isDialog,
                              VerifyIdCardListener verifyIdCardListener) {
        if (impl != null) {
            impl.showVerifyDialog(activity, isDialog, verifyIdCardListener);
        }
    }

    /**
     * 签约实名认证
     *
     * @param verifyIdCardListener 结果返回
     */
    public void verifyIdCard(VerifyIdCardListener verifyIdCardListener) {
        // The three verifyIdCard overloads call different showVerifyDialog overloads, and the
        // argument order differs between this one and the next.
        if (impl != null) {
            impl.showVerifyDialog(verifyIdCardListener);
        }
    }

    /**
     * 签约实名认证
     *
     * @param verifyIdCardListener 结果返回
     */
    public void verifyIdCard(boolean isDialog, VerifyIdCardListener verifyIdCardListener) {
        if (impl != null) {
            impl.showVerifyDialog(verifyIdCardListener, isDialog);
        }
    }

}
