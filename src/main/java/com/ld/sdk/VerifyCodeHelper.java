package com.ld.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.ld.sdk.common.util.LdToastUitl;

public class VerifyCodeHelper {
    /**
     * Static, so it is shared by all buttons. Every startCountdown resets it to 60.
     */
    static int countdownSeconds = 60;

    /**
     * 显示提示信息
     *
     * @param activity 上下文对象
     * @param msg      消息文本
     */
    public static void showToast(Activity activity, String msg) {
        // The cast selects the Context overload; without it this call would call itself.
        showToast((Context) activity, msg);
    }

    /**
     * 关闭界面
     *
     * @param activity 上下文对象
     * @param msg      消息文本
     */
    public static void closePage(Activity activity, String msg) {
        activity.finish();
    }

    /**
     * 显示提示信息并将结果返回给登录界面
     *
     * @param activity 上下文对象
     * @param status   操作结果状态
     * @param message  消息文本
     * @return always true
     */
    public static boolean returnResultWithToast(Activity activity, int status, String message) {
        // Toast first, then pass the status back to the login page. Always returns true.
        showToast((Context) activity, message);
        LoginActivityImpl.resultToActivity(activity, status, message);
        return true;
    }

    /**
     * 显示提示信息
     *
     * @param context 上下文对象
     * @param msg     消息文本
     */
    public static void showToast(Context context, String msg) {
        // A null message is dropped silently, so callers may pass a missing error text.
        if (msg != null)
            LdToastUitl.ToastMessage(context, msg);
    }

    /**
     * 显示提示信息并开始倒数计时
     *
     * @param context 上下文对象
     * @param msg     消息文本
     * @param applyV  获取验证码按钮对象
     */
    public static void showToastAndCountdown(Context context, String msg, TextView applyV) {
        showToast(context, msg);
        startCountdown(applyV);
    }

    public static void startCountdown(TextView applyV) {
        // The button turns grey and unclickable and shows "已发送 (60s)". The first tick is posted
        // one second later.
        countdownSeconds = 60;
        applyV.setTextColor(Color.parseColor("#a9aba9"));
        applyV.setClickable(false);
        applyV.setText("已发送 (" + countdownSeconds + "s)");
        applyV.postDelayed(new CountdownRunnable(applyV), 1000);
    }

    /**
     * 操作结果检查并提示错误信息
     *
     * @param activity 上下文对象
     * @param status   操作结果状态
     * @param message  错误信息文本
     * @return true if the result of status is OK, otherwise false.
     */
    public static boolean checkResultOrToast(Activity activity, int status, String message) {
        // Only 1000 is OK. Any other status toasts message, unless it is null, and returns false.
        if (status != 1000) {
            showToast((Context) activity, message);
            return false;
        }
        return true;
    }
}
