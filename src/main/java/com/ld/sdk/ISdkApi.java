/*
 * The set of operations LdSdkManger delegates to. Callers see only this interface, and the class
 * behind it is created by name through LdMgUtil.getApiImpl. Results return through the callback
 * objects passed in, not through return values, except for the queries.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.UserEmpowerCallback;
import com.ld.sdk.account.api.VerifyIdCardListener;

/** What LdSdkManger asks of the SDK implementation it loads by name (SdkApiImpl). */
public interface ISdkApi {
    void init(Activity activity, LdInfo ldInfo, TestHostInfo testHostInfo, InitCallBack callBack);

    void DoRelease(Activity activity);

    void checkUserEmpower(Activity activity, String linkValue, UserEmpowerCallback callback);

    void closeDialog();

    void createPopWindow(String url);

    void enterGame(Context context, LdGameInfo gameInfo, EntryCallback callback);

    LdUserInfo getUserInfo();

    void hideFloat();

    void showFloatWindow(Activity activity, boolean show);

    boolean isInit();

    boolean isLogin();

    void jumpPage(Context context, String url, int pageId);

    void onResultPhoneStatePermissions();

    void showChargeView(Activity activity, LdPayInfo payInfo, PayCallback callback);

    void showExitView(Activity activity, ExitCallBack callBack);

    void showUserCenter(boolean hidePayItem);

    /**
     * InitLoginCallback shows that SdkApiImpl can run init first and then continue the login
     * through loginRequest.
     */
    void showLoginView(Activity activity, boolean isLogin, LoginCallBack callBack);

    void showVerifyDialog(Activity activity, boolean forced, VerifyIdCardListener listener);

    /**
     * The three showVerifyDialog overloads differ only in whether an activity and the forced flag
     * are given.
     */
    void showVerifyDialog(VerifyIdCardListener listener);

    void showVerifyDialog(VerifyIdCardListener listener, boolean forced);
}
