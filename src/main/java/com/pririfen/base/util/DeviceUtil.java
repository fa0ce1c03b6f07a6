/*
 * Collects device descriptors into one static JSON object that getDeviceInfo serialises. init must
 * run first: it stores the Activity, initialises JLibrary and writes brand, model, release and the
 * generated device string. InitOAID registers a new DeviceUtil as listener with MdidSdkHelper,
 * whose OnSupport callback adds oaid, vaid and aaid, and InitAndroidId adds android_id.
 * setPhoneInfo replaces the whole object, dropping keys written before it.
 */
package com.pririfen.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil implements IIdentifierListener{

    /**
     * Shared by all static methods and the listener instance; keys are added in place except by
     * setPhoneInfo.
     */
    private static JSONObject phoneInfo = new JSONObject();
    public static Activity mActivity = null;
    public static boolean is_emulator = false;
    public static int InitLoginInfoTimes = 0;
    /**
     * Holds the last non-null OAID from OnSupport and stays empty until then.
     */
    public static String mOaid = "";

    public static boolean NeedInitMultiTimes = true;

    //获取设备标识（品牌_型号）
    @SuppressLint("MissingPermission")
    public static String getIMEI() {
        //本机IMEI码
        String imei = "";

        // imei starts empty, so the result is always built from brand and model. Example: brand
        // abc, model X 1 gives Iabc_X-1.
        if (imei == null || imei.length() < 5) {
            imei = "I" + android.os.Build.BRAND + "_" + android.os.Build.MODEL;
            // 去掉空格
            imei = imei.replaceAll(" ", "-");
        }
        return imei;
    }

    //数字IP地址转换成字符串形式的IP地址
    public static String intIP2StringIP(int ip) {
        // Takes the lowest byte first. Example: 0x0100A8C0 gives 192.168.0.1. The 0xFF masks also
        // drop the sign extension of >>, so negative ints still give parts from 0 to 255.
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    @SuppressLint("MissingPermission")
    public static String getLocalMacAddress() {
        //本机MAC地址
        String mac = "";

        // Needs init first; a null mActivity throws here and nothing in this method catches it.
        mac = ((WifiManager)mActivity.getApplicationContext().getSystemService (Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        return mac;
    }

    @SuppressLint("MissingPermission")
    public static String getIPAddress(Context context) {
        return null;
    }

    public static String getBaseBand(){
        return "";
    }

    public static String getDeviceUA(){
        return "";
    }

    public static String getDeviceInfo(){
        return phoneInfo.toString();
    }

    @SuppressLint("MissingPermission")
    public static void init(Context activity) {
        try {
            // A context that is not an Activity makes this cast throw; the catch logs it and the
            // finally still adds defaults.
            mActivity = (Activity) activity;

            JLibrary.InitEntry(activity);

            phoneInfo.put("brand", Build.BRAND);
            phoneInfo.put("model", Build.MODEL);
            phoneInfo.put("release", Build.VERSION.RELEASE);
            phoneInfo.put("device", getIMEI());
            phoneInfo.put("mobile", "");
            phoneInfo.put("serial", "");
            phoneInfo.put("imsi", "");
            Log.d("cxx", phoneInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                // Runs even when the try failed early, so device, mobile and imsi exist as keys
                // afterwards, empty when not set.
                if (!phoneInfo.has("device")) {
                    phoneInfo.put("device", "");
                }
                if (!phoneInfo.has("mobile")){
                    phoneInfo.put("mobile","");
                }
                if (!phoneInfo.has("imsi")) {
                    phoneInfo.put("imsi", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public static void SetNeedInitMultiTimes(boolean needInit){
        NeedInitMultiTimes = needInit;
    }

    /**
     * Needs mActivity from init; the returned code is only logged, and the identifiers arrive
     * later through OnSupport.
     */
    public static void InitOAID(){
        //注册oaid监听
        int ret = CallFromReflect(mActivity);
        Log.d("LoginInfo", "return value: " + String.valueOf(ret));
    }


    private static int CallFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, new DeviceUtil());
    }

    public static void setPhoneInfo(String json) {
        try {
            // Malformed JSON is ignored and the previous object is kept.
            phoneInfo = new JSONObject(json);
        } catch (Exception e) {
        }

    }

    public static void InitAndroidId(){
        try{
            // A null value leaves android_id absent from the JSON.
            String  androidId = Settings.System.getString(mActivity.getContentResolver(), "android_id");
            if(androidId != null){
                phoneInfo.put("android_id",androidId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void OnSupport(boolean IsSupport, IdSupplier _supplier)
    {
        // Returning here skips the finally below, so a null supplier adds no oaid, vaid or aaid
        // keys.
        if (_supplier == null)
        {
            return;
        }

        try
        {
            // Whether identifiers are read depends on the supplier's isSupported, not on the
            // IsSupport argument; each null identifier is stored as an empty string.
            if (_supplier.isSupported())
            {
                String oaid = _supplier.getOAID();
                if(oaid == null){
                    phoneInfo.put("oaid","");
                }else{
                    phoneInfo.put("oaid",oaid);
                    mOaid = oaid;
                }

                String vaid = _supplier.getVAID();
                if(vaid == null){
                    phoneInfo.put("vaid","");
                }else{
                    phoneInfo.put("vaid",vaid);

                }

                String aaid = _supplier.getAAID();
                if(aaid == null){
                    phoneInfo.put("aaid","");
                }else{
                    phoneInfo.put("aaid",aaid);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            // Fills any of the three keys still missing, for example when the supplier reports no
            // support.
            try {
                if (!phoneInfo.has("oaid")) {
                    phoneInfo.put("oaid", "");
                }
                if (!phoneInfo.has("vaid")) {
                    phoneInfo.put("vaid", "");
                }
                if (!phoneInfo.has("aaid")) {
                    phoneInfo.put("aaid", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
