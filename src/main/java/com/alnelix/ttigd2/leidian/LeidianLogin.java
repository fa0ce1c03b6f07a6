/*
 * Runs Leidian account login and role reporting for the Cocos2d-x game. login opens the SDK login
 * view and turns each listener event into a JS call: success and failure go to the login callback
 * as escaped JSON, while logout and exit go to their own callbacks. enterGame parses the role JSON
 * from JS, reports it to the SDK, and stores role and server fields in statics that LeidianPay
 * later copies into each payment. Every JS call is queued onto the GL thread with runOnGLThread.
 */
package com.alnelix.ttigd2.leidian;

import android.app.Activity;
import android.util.Log;

import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.LoginCallBack;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LeidianLogin {

    /**
     * Holds the uid from the most recent successful login.
     */
    static String leidianOpenid = "";

    /**
     * Static role data written by enterGame and read by LeidianPay.payToYJBY; these stay empty
     * until enterGame succeeds once.
     */
    public static String mRoleId = "";
    public static String mRoleName = "";
    public static String mServerId = "";
    public static String mServerName = "";

    public static void enterGame(String paramJson) {
        try {
            JSONObject paramJson_JSON = new JSONObject(paramJson);

            // getString throws if any of these seven keys is missing. The catch below then skips
            // the SDK report and leaves the stored role fields unchanged, because they are
            // assigned only after all keys are read.
            String serverId = paramJson_JSON.getString("serverId");
            String serverName = paramJson_JSON.getString("serverName");
            String roleId = paramJson_JSON.getString("roleId");
            String roleName = paramJson_JSON.getString("roleName");
            String roleType = paramJson_JSON.getString("roleType");
            String level = paramJson_JSON.getString("level");
            String money = paramJson_JSON.getString("money");

            mRoleName = roleName;
            mRoleId = roleId;
            mServerId = serverId;
            mServerName = serverName;

            LdGameInfo gameInfo = new LdGameInfo();

            gameInfo.serverId = serverId;
            gameInfo.serverName = serverName;
            gameInfo.roleId = roleId;
            gameInfo.roleName = roleName;
            gameInfo.roleType = roleType;
            gameInfo.level = level;
            gameInfo.money = money;

            Activity activity = Cocos2dxHelper.getActivity();
            LdSdkManger.getInstance().enterGame(activity, gameInfo, new EntryCallback() {
                @Override
                public void callback(int code, String desc) {
                    // Code 0 logs success; any other code logs both the code and the SDK's desc.
                    Log.i(TAG, (code == 0) ? "上报成功" : "上报失败 code：" + code + ",desc:" + desc);
                }
            });

        } catch (JSONException e) {
            Log.i(TAG, "enterGame error : " + e);
        }


    }

    public static void login() {
        Activity activity = Cocos2dxHelper.getActivity();

        Log.i(TAG, "login In Leidian");
        LdSdkManger.getInstance().showLoginView(activity, new LoginCallBack() {
            @Override
            public void loginSuccess(final String uid, final String timestamp, final String sign) {
                Log.i(TAG, "登录成功");

                leidianOpenid = uid;
                try {
                    JSONObject result = new JSONObject();

                    // The SDK's sign goes to JS as authToken and uid as thirdOpenId; the
                    // timestamp argument is not used.
                    result.put("authToken", sign);
                    result.put("thirdOpenId", leidianOpenid);

                    sendLoginResultToCocos(result);
                } catch (JSONException exp) {
                    // A JSONException here is rethrown unchecked, so no result reaches JS in that
                    // case.
                    throw new RuntimeException(exp);
                }
            }

            @Override
            public void loginFail(String msg) {
                Log.i(TAG, "登录失败");

                // The SDK's msg is not forwarded. JS gets only a fixed message, with no authToken
                // or thirdOpenId, and this is how it tells failure from success.
                JSONObject result = new JSONObject();
                try {
                    result.put("message", "登录失败");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                sendLoginResultToCocos(result);
            }

            @Override
            public void loginLogout() {
                Log.i(TAG, "退出登录");
                sendLoginLogoutToCocos();
            }

            @Override
            public void exitGame() {
                Log.i(TAG, "退出游戏");
                // The SDK's exit event is handled like the back key and reuses LeidianApp's JS
                // callback.
                LeidianApp.sendBackKeyToCocos();
            }

            @Override
            public void accountCancellation() {

            }
        });
    }

    /**
     * Calls the JS function with no arguments; any exception from the JS side is logged, not
     * rethrown.
     */
    public static void sendLoginLogoutToCocos() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString("window.__leidian_app_login_Logout_callback__()");
                } catch (Exception e) {
                    Log.e(TAG, "sendLoginLogoutToCocos error: " + e );
                }
            }
        });
    }

    public static void sendLoginResultToCocos(final JSONObject result) {
        // Escape backslashes before quotes so the JSON stays inside the JS string literal
        final String evalStr = String.format("window.__leidian_app_login_callback__(\"%s\");", (result != null) ? result.toString().replace("\\", "\\\\").replace("\"", "\\\"") : "");

        // A null result sends an empty string literal. Otherwise, for example, {"message":"x"} is
        // sent as window.__leidian_app_login_callback__("{\"message\":\"x\"}");.
        Log.i(TAG,"java call login result, eval string:" + evalStr);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(evalStr);
                } catch (Exception error) {
                    Log.e(TAG, "sendLoginResultToCocos error: " + error);
                }
            }
        });
    }

    static final String TAG = "LeidianLogin";
}
