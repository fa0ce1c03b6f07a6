/*
 * Connects this Cocos host to an embedded game. The host starts the game through EmbedManager with
 * launch extras and talks to it by broadcasts limited to its own package. init and onDestroy
 * register and unregister, through ByHostEventHandler, the receiver for the game's replies.
 */
package com.pririfen.by;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pririfen.EmbedManager;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

// 宿主壳 通用接口
public class ByHost extends SDKClass {
    /**
     * Tells whether a class can be loaded, so optional features are switched on only when their
     * classes are present.
     */
    public static boolean containsClass(String clsString) {
        try {
            Class.forName(clsString);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The category and package are both set to this app's package, so only receivers in this app
     * with the matching category get the broadcast. If either argument is null, nothing is sent.
     */
    public static void sendBrocastToEmbed(String method, String jsonExtraData) {
        Log.d("cxx", String.format("sendBrocastToEmbed event=%s customData=%s", method, jsonExtraData));
        if (method != null && jsonExtraData != null) {
            Intent intent = new Intent();
            intent.putExtra("customData", jsonExtraData);
            intent.putExtra("event", method);
            intent.setAction("GuanDanToBuyuAction");
            intent.addCategory(Cocos2dxActivity.getContext().getPackageName());
            intent.setPackage(Cocos2dxActivity.getContext().getPackageName());
            Cocos2dxActivity.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void init(Context context) {
        ByHostEventHandler.initByHostReceiver();
    }

    /**
     * A null argument becomes "{}". If the extras are not valid JSON, an empty object is sent
     * instead, and "launchSrc" is dropped along with them.
     */
    public static boolean startBy(String jsonExtraData) {
        if (jsonExtraData == null) {
            jsonExtraData = "{}";
        }
        Log.i("cxx", "startBy jsonExtraData: " + jsonExtraData);
        JSONObject extraJson;
        try {
            extraJson = new JSONObject(jsonExtraData);
            extraJson.put("launchSrc", "HostGuanDan");
            if (containsClass("com.alnelix.ttigd2.huawei.HuaweiSDK")) {
                extraJson.put("isNeedRestoreOrders", true);
            }
        } catch (Exception e) {
            Log.e("cxx", "ByHost.startBy exception:" + e.getLocalizedMessage());
            extraJson = new JSONObject();
        }
        return EmbedManager.startBy(extraJson.toString(), Cocos2dxActivity.getContext());
    }

    @Override
    public void onDestroy() {
        ByHostEventHandler.unregisterReceiver();
    }
}
