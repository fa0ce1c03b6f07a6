/*
 * Bridges the Leidian SDK's startup and exit flow to the Cocos2d-x JavaScript side. initLeidianSDK
 * stores the app key and, through the main looper, asks the SDK for user consent.
 * userEmpowerCallback then runs SDK init with that key or, on refusal, fires the JS back-key
 * callback. Results reach JS only through evalString on the GL thread, which calls fixed
 * window.__leidian_app_*__ functions. The static AppKey and isInit flag are the shared state, and
 * AppKey must be set before the consent callback fires.
 */
package com.alnelix.ttigd2.leidian;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.UserEmpowerCallback;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LeidianApp {

    /**
     * Read by userEmpowerCallback when it calls SDK init, so it holds whatever value the latest
     * initLeidianSDK call stored.
     */
    public static String AppKey = "";
    /**
     * Set true only in the init onSuccess callback; until then every initLeidianSDK call repeats
     * the whole consent and init flow.
     */
    private static boolean isInit = false;

    public static void initLeidianSDK(String appKey) {
        showLog("initLeidianSDK");

        if (isInit) {
            showLog("initLeidianSDK while already init.");
            return;
        }

        Log.v(TAG, "-----------------------------------:");
        Log.v(TAG, "initSDK:");
        Log.v(TAG, "-----------------------------------:");

        AppKey = appKey;

        // 初始化游戏根目录
        Activity act = Cocos2dxHelper.getActivity();
        // The returned directory is discarded; the call is made for its side effect of creating
        // the app's external files directory.
        act.getExternalFilesDir(null);

        Runnable r = new Runnable() {

            @Override
            public void run() {
                LdSdkManger.getInstance().checkUserEmpower(Cocos2dxHelper.getActivity(), "", userEmpowerCallback);
            }
        };

        // The worker thread does nothing but post r to the main looper, so checkUserEmpower always
        // runs on the UI thread.
        Thread pthread = new Thread() {

            @Override
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(r);
            }
        };
        pthread.start();
    }

    public static final UserEmpowerCallback userEmpowerCallback = new UserEmpowerCallback() {
        // Captured once, when this anonymous instance is built during LeidianApp's static
        // initialisation, so init uses the activity that was current at that moment.
        Activity activity = Cocos2dxHelper.getActivity();

        // 检查结果回调
        @Override
        public void callback(boolean agreed) {
            if (agreed) {
                Log.i(TAG, "checkUserEmpower success");

                LdSdkManger.getInstance().init(activity, AppKey, new InitCallBack() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "init success");
                        isInit = true;
                        sendInitSDKResultToCocos(true, null);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // The SDK's errorMsg is dropped; JS always gets the same fixed message on
                        // failure.
                        sendInitSDKResultToCocos(false, "LdSdkManger init fail");
                    }
                });

            } else {
                Log.i(TAG, "checkUserEmpower fail");
                // 用户授权失败，返回游戏
                sendBackKeyToCocos();
            }
        }
    };

    public static void quitGame() {
        Log.v(TAG, "quit Game");
        Activity activity = Cocos2dxHelper.getActivity();

        LdSdkManger.getInstance().showExitView(activity, new ExitCallBack() {

            @Override
            public void onFinish(int code, String message) {
                // Only code 0 forwards the back key to JS; any other code is ignored.
                switch (code) {
                    case 0:
                        sendBackKeyToCocos();
                        break;
                }

            }
        });
    }

    public static void sendBackKeyToCocos() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString("window.__leidian_app_back_key_callback__()");
                } catch (Exception e) {
                    Log.e(TAG, "invoke __leidian_app_back_key_callback__ error:" + e);
                }
            }
        });
    }

    private static void sendInitSDKResultToCocos(boolean isSuccess, String message) {
        final JSONObject result = new JSONObject();

        try {
            result.put("isSuccess", isSuccess);
            if (message != null) {
                result.put("message", message);
            }
        } catch (JSONException e) {
            Log.e(TAG, "sendInitResultToCocos, setup result error: " + e);
        }

        // Only double quotes are escaped so the JSON fits inside a JS string literal; a success
        // result becomes window.__leidian_app_init_sdk_callback__("{\"isSuccess\":true}");.
        final String evalString = String.format("window.__leidian_app_init_sdk_callback__(\"%s\");", result.toString().replace("\"", "\\\""));
        Log.i(TAG,"java call init sdk result, eval string:" + evalString);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(evalString);
                } catch (Exception e) {
                    Log.e(TAG, "sendInitResultToCocos, eval string error:" + e);
                }
            }
        });
    }

    private static void showLog(String msg) { Log.v(TAG, msg); }

    private static final String TAG = "LeidianApp";
}
