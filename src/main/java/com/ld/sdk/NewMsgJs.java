/*
 * Bridge object whose @JavascriptInterface methods a WebView exposes to page script. Methods that
 * change windows post Runnables to the handler from UserAccountMgr instead of acting on the
 * calling thread. Data methods read or write UserPreference, ask AccountApiImpl for signatures and
 * session data, or call AppUtils directly, then return the result to script.
 */
package com.ld.sdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.common.tools.pref.UserPreference;
import com.ld.sdk.common.util.AppUtils;

import org.json.JSONObject;

public class NewMsgJs {
    private Context mContext;

    public NewMsgJs(Context context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public void closeWindow() {
        UserAccountMgr.getInstance().getHandler().post(new CloseWindowTask(this));
    }

    /**
     * 根据key获取本地值
     */
    @JavascriptInterface
    public String getLocalData(String key) {
        // A missing key returns an empty string, not null.
        return UserPreference.getUserPreference().getPrefString(mContext, key, "");
    }

    @JavascriptInterface
    public String getSignBody(String jsonStr) {
        return AccountApiImpl.getInstance().getSignBody(jsonStr);
    }

    @JavascriptInterface
    public String getSignHeader(String jsonStr) {
        return AccountApiImpl.getInstance().getSignHeader(jsonStr);
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        String userInfo = "";
        try {
            // The session is serialized by Gson with HTML escaping off, then reparsed as a
            // JSONObject so that four extra fields can be added.
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            JSONObject jb = new JSONObject(gson.toJson(AccountApiImpl.getInstance().getCurSession()));
            jb.put("gameId", AccountApiImpl.getInstance().getGameId());
            jb.put("channelId", AccountApiImpl.getInstance().getChannelId());
            jb.put("sunChannelId", AccountApiImpl.getInstance().getSunChannelId());
            jb.put("gameName", AppUtils.getAppName(mContext));
            return jb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as a session that does not serialize to a JSON object, leaves the
        // result as the empty string.
        return userInfo;
    }

    /**
     * 是否安装应用
     */
    @JavascriptInterface
    public boolean isInstallApp() {
        // True if AppUtils reports the app as installed or returns a nonzero installed version.
        return AppUtils.isInstalled() || (AppUtils.getInstalledVersion
                (mContext) != 0);
    }

    /**
     * 页面跳转
     *
     * @param needLogin
     */
    @JavascriptInterface
    public void jumpPage(String className, String data, boolean needLogin) {
        AppUtils.jumpPage(mContext, className, data, needLogin);
    }

    /**
     * 跳转用户中心
     */
    @JavascriptInterface
    public void jumpUserCenter(String userCenterId) {
        UserAccountMgr.getInstance().getHandler().post
                (new JumpUserCenterRunnable(this, userCenterId));
    }

    /**
     * 本地保存数据
     */
    @JavascriptInterface
    public void saveLocalData(String key, String value) {
        UserPreference.getUserPreference().setPrefString(mContext, key, value);
    }

    /**
     * 延迟显示窗口
     */
    @JavascriptInterface
    public void showWindow(boolean isShow) {
        // The runnable runs 2000 ms after the call, not right away.
        UserAccountMgr.getInstance().getHandler().postDelayed(new BooleanActionRunnable(this, isShow), 2000l);
    }
}
