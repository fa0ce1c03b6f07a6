/*
 * Process-wide entry point for starting a payment and receiving its result. showPay copies the
 * caller's ChargeInfo, validates it, remembers the listener and launches ChargeActivity. The
 * charge screen then reads the copy through getChargeInfo and reports the outcome through
 * callBack, which forwards to that listener. The stored ChargeInfo and listener are replaced by
 * the next showPay and never cleared here.
 */
package com.ld.sdk.charge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ld.sdk.ChargeActivity;
import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.charge.listener.PayListener;
import com.ld.sdk.charge.listener.PayOrderIdListener;

public class PayApiImpl implements IPayApi {
    private ChargeInfo mChargeInfo;
    private PayListener mListener;
    private static PayApiImpl instance;


    @Override
    public void showPay(final Context context, final ChargeInfo chargeData, final PayListener listener) {
        // A fresh copy, so later edits to the caller's object do not affect a running payment. It
        // is stored even when validation fails.
        this.mChargeInfo = new ChargeInfo();
        this.mChargeInfo.username = chargeData.username;
        this.mChargeInfo.uid = chargeData.uid;
        this.mChargeInfo.appSecret = chargeData.appSecret;
        this.mChargeInfo.channel = chargeData.channel;
        this.mChargeInfo.gameId = chargeData.gameId;
        this.mChargeInfo.sunChannel = chargeData.sunChannel;
        this.mChargeInfo.serverId = chargeData.serverId;
        this.mChargeInfo.serverName = chargeData.serverName;
        this.mChargeInfo.amount = chargeData.amount;
        this.mChargeInfo.payHost = chargeData.payHost;
        // A null or empty payHost is replaced with a fixed default host; payH5Host gets no
        // default.
        if (this.mChargeInfo.payHost == null || this.mChargeInfo.payHost.equals("")) {
            this.mChargeInfo.payHost = "https://user-service.example/";
        }
        this.mChargeInfo.payH5Host = chargeData.payH5Host;
        this.mChargeInfo.orderId = chargeData.orderId;
        this.mChargeInfo.productId = chargeData.productId;
        this.mChargeInfo.productDesc = chargeData.productDesc;
        this.mChargeInfo.productName = chargeData.productName;
        this.mChargeInfo.roleId = chargeData.roleId;
        this.mChargeInfo.roleName = chargeData.roleName;
        this.mChargeInfo.isHideCoupon = chargeData.isHideCoupon;
        this.mChargeInfo.isHideBitPay = chargeData.isHideBitPay;
        this.mChargeInfo.token = chargeData.token;
        this.mChargeInfo.deviceId = chargeData.deviceId;
        this.mChargeInfo.isYunGame = chargeData.isYunGame;
        if (checkParam(this.mChargeInfo, listener)) {
            try {
                // The listener is kept only when validation passes, so a rejected call leaves any
                // previous listener in place.
                this.mListener = listener;
                final Intent intent = new Intent(context, ChargeActivity.class);
                // NEW_TASK is needed because context may not be an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This overload does nothing.
     */
    @Override
    public void showPay(final Context context, final ChargeInfo chargeData, final PayOrderIdListener listener) {
    }

    /**
     * Checks the required fields in a fixed order and reports only the first missing one to
     * listener, with code 1004. Missing optional fields such as productId or roleName only trigger
     * data.dump() and do not stop the payment.
     */
    private boolean checkParam(final ChargeInfo data, final PayListener listener) {
        String msg = null;
        if (TextUtils.isEmpty(data.uid)) {
            msg = "参数错误！ (uid is null)";
        }
        else if (TextUtils.isEmpty(data.gameId)) {
            msg = "参数错误！ (gameId is null)";
        }
        else if (TextUtils.isEmpty(data.sunChannel)) {
            msg = "参数错误！ (sunChannel is null)";
        }
        else if (TextUtils.isEmpty(data.channel)) {
            msg = "参数错误！ (channel is null)";
        }
        else if (TextUtils.isEmpty(data.appSecret)) {
            msg = "参数错误！ (appSecret is null)";
        }
        else if (TextUtils.isEmpty(data.amount)) {
            msg = "参数错误！ (amount is null)";
        }
        else if (TextUtils.isEmpty(data.productId) || TextUtils.isEmpty(data.productDesc) || TextUtils.isEmpty(data.productName) || TextUtils.isEmpty(data.roleId) || TextUtils.isEmpty(data.roleName) || TextUtils.isEmpty(data.serverId) || TextUtils.isEmpty(data.serverName) || TextUtils.isEmpty(data.username)) {
            data.dump();
        }
        if (msg != null) {
            listener.callback(1004, "", "", "", msg);
            return false;
        }
        return true;
    }

    /**
     * Lazily created singleton; synchronized so concurrent first calls get the same instance.
     */
    public static synchronized PayApiImpl getInstance() {
        if (PayApiImpl.instance == null) {
            PayApiImpl.instance = new PayApiImpl();
        }
        return PayApiImpl.instance;
    }

    /**
     * Drops appOrderId and forwards the rest. Does nothing until a showPay call has passed
     * validation and stored a listener.
     */
    public void callBack(final int code, final String uuid, final String orderId, final String payInfo, final String desc, final String appOrderId) {
        if (this.mListener != null) {
            this.mListener.callback(code, uuid, orderId, payInfo, desc);
        }
    }
    public ChargeInfo getChargeInfo() {
        return this.mChargeInfo;
    }
}
