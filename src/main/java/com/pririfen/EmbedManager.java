/*
 * Handles entering and leaving the game and sending messages back to the host app. startBy opens
 * the game activity with a JSON launch parameter. restartApp relaunches the app's own launch
 * activity in a fresh task and ends the process. sendBrocastToHost sends event/customData pairs as
 * a broadcast limited to the host package.
 */
package com.pririfen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.pririfen.base.util.AppUtil;

import org.json.JSONObject;

public class EmbedManager {
    public static boolean startBy(String launchParam, Context context){

        if(null == context){
            Log.w("cxx", "startBy fail! context==null");
            return false;
        }

        JSONObject jsonParam;
        try {
            // If parsing fails, the fallback is an empty object, so startMode and launchFrom are
            // not added. For example, {"token":"t"} becomes an object with token, startMode
            // "enterGameDirectly" and launchFrom "HostGuanDan".
            jsonParam = new JSONObject(launchParam);
            jsonParam.put("startMode", "enterGameDirectly");
            jsonParam.put("launchFrom", "HostGuanDan");
        } catch (Exception e) {
            Log.e("cxx", "initLaunchParam exception:" + e.getLocalizedMessage());
            jsonParam = new JSONObject();
        }

        Intent restartIntent = new Intent(context, GameActivity.class);
        // REORDER_TO_FRONT brings an existing game activity in the task forward instead of
        // stacking a second one.
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        restartIntent.putExtra("launchParam", jsonParam.toString());
        context.startActivity(restartIntent);

        return true;
    }

    public static Intent getSelfLaunchIntent(Activity activity) {
        String packageName = activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_INFO);
        intent.setPackage(packageName);
        Intent result = new Intent(intent);
        result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        result.setClassName(packageName, "org.cocos2dx.javascript.LaunchActivity");
        return result;
    }

    public static boolean restartApp(Activity activity) {
        try {
            Intent intent = getSelfLaunchIntent(activity);
            // The restart task is started before System.exit(0) ends this process, so all static
            // state is rebuilt by the new launch.
            activity.startActivity(Intent.makeRestartActivityTask(intent.getComponent()));
            System.exit(0);
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void sendBrocastToHost(String event, String customData) {
        Log.d("cxx", "EmbedManager.sendBrocastToHost event=" + event + " customData=" + customData);
        Intent intent = new Intent();
        intent.putExtra("customData", customData);
        intent.putExtra("event", event);
        intent.setAction("buyuToGuanDanAction");
        // Category and package are both the host package name, the same category EmbedReceiver
        // filters on. UnityPlayer.currentActivity must already be set.
        intent.addCategory( AppUtil.getHostPackageName() );
        intent.setPackage( AppUtil.getHostPackageName() );
        UnityPlayer.currentActivity.sendBroadcast(intent);
    }

}
