/*
 * Collects device details into one shared JSONObject, phoneInfo, which getDeviceInfo returns as a
 * JSON string. init stores the Activity callback and writes brand, model, release and a
 * brand-model label. InitOAID then adds phone number, serial, IMEI, android_id, pseudo ID, GUID
 * and OAID support through the DeviceIdentifier and DeviceID library calls; the OAID itself
 * arrives later in an asynchronous callback. isEmulator combines build fields, telephony data and
 * a dial-intent check into a cached flag. Each step that needs a Context returns early while the
 * callback still yields null, so init must run first.
 */
package com.alnelix.ttigd2.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {
    final static String TAG = "DeviveUtil";

    /**
     * Shared by all static methods and by the OAID callback; setPhoneInfo can replace it
     * wholesale.
     */
    private static JSONObject phoneInfo = new JSONObject();
    // 模拟器标志
    public static boolean isEmulator = false;
    /**
     * Counts getDeviceId calls; phone number and serial are read only while it stays under ten.
     */
    public static int InitLoginInfoTimes = 0;
    public static String mOaid = "";
    public static boolean NeedInitMultiTimes = true;
    // 初始化标志
    public static boolean isInit = false;
    // 初始化OAID标志
    public static boolean isInitOAID = false;

    public interface GetActivity {
        Activity execute();
    }

    public interface GetOAIDCallback {
        void onOAIDGetComplete(String oaid);

        void onOAIDGetError(Exception e);
    }

    private static DeviceUtil instance = null;

    private GetActivity getActivity = new GetActivity() {
        @Override
        public Activity execute() {
            return null;
        }
    };

    public static DeviceUtil getInstance() {
        if (instance == null) {
            instance = new DeviceUtil();
        }
        return instance;
    }

    public static void SetNeedInitMultiTimes(boolean value) {
        NeedInitMultiTimes = value;
    }


    /**
     * Sets isInit only when every put succeeds, so a run that threw is repeated in full by the
     * next call.
     */
    public static void init(GetActivity activity) {
        if (isInit) {
            return;
        }

        Log.i(TAG, "init");

        try {
            getInstance().setDeviceUtilActivity(activity);

            // 获取基础信息
            phoneInfo.put("brand", android.os.Build.BRAND); //品牌
            phoneInfo.put("model", android.os.Build.MODEL); //型号
            phoneInfo.put("release", android.os.Build.VERSION.RELEASE);
            phoneInfo.put("device", DeviceUtil.getIMEI());

            // 默认手机号和序列号
            phoneInfo.put("mobile", "");
            phoneInfo.put("serial", "");

            isInit = true;
        } catch (Exception e) {
            Log.e(TAG, "init catch error : " + e);
        } finally {
            // Makes sure the device and mobile keys exist even when an earlier put threw, so the
            // getDeviceInfo output carries them.
            try {
                if (!phoneInfo.has("device")) {
                    phoneInfo.put("device", "");
                }

                if (!phoneInfo.has("mobile")) {
                    phoneInfo.put("mobile", "");
                }
            } catch (JSONException e) {
                Log.e(TAG, "init finally catch error : " + e);
            }
        }
    }

    // 初始化OAID
    public static void InitOAID() {
        // The flag is set even when getDeviceId returned early for lack of an Activity, so
        // InitOAID must follow init; a call made before it is not repeated.
        if (isInitOAID) {
            return;
        }

        getDeviceId();
        isInitOAID = true;
    }

    public static String getDeviceKind() {
        if (isEmulator()) {
            return "simulator";
        } else {
            return "phone";
        }
    }

    public static String getDeviceUA() {
        return "";
    }

    public static String getBaseBand() {
        String radio = Build.getRadioVersion();
        return radio != null ? radio : "";
    }

    //获取设备android_id
    public static void InitAndroidId() {
        // Without an Activity there is no Context to read the ID from, so nothing is written.
        if (getInstance().getActivity.execute() == null) {
            Log.i(TAG, "初始化activity失败");
            return;
        }

        Log.i(TAG, "InitAndroidId");
        try {
            String androidID = DeviceIdentifier.getAndroidID(getInstance().getActivity.execute());
            // An empty result leaves any earlier android_id value in place instead of overwriting
            // it.
            if (TextUtils.isEmpty(androidID)) {
                Log.i(TAG, "androidID获取失败");
            } else {
                Log.i(TAG, "androidID获取成功android_id： " + androidID);
                phoneInfo.put("android_id", androidID);
            }
        } catch (Exception e) {
            Log.e(TAG, "InitAndroidId error " + e);
        }
    }

    // 获取设备唯一ID
    private static void getDeviceId() {
        if (getInstance().getActivity.execute() == null) {
            Log.i(TAG, "初始化activity失败");
            return;
        }

        Log.i(TAG, "getDeviceId");
        try {
            InitLoginInfoTimes += 1;
            // The counter is raised before the test, so calls one to nine read the phone number
            // and the tenth and later calls skip it. The read also needs READ_PHONE_STATE granted;
            // otherwise mobile and serial keep the empty defaults from init.
            if (InitLoginInfoTimes < 10) {
                //获取设备手机号
                TelephonyManager tm = (TelephonyManager) getInstance().getActivity.execute().getSystemService(Context.TELEPHONY_SERVICE);
                if (ContextCompat.checkSelfPermission(getInstance().getActivity.execute(), Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    String s = tm.getLine1Number();
                    phoneInfo.put("mobile", s == null ? "" : s);
                    phoneInfo.put("serial", Build.SERIAL != null ? Build.SERIAL : "");
                }
            }

            // 获取唯一标识
            String DID = DeviceIdentifier.getIMEI(getInstance().getActivity.execute());
            if (TextUtils.isEmpty(DID)) {
                Log.i(TAG, "DID/IMEI/MEID获取失败");
            } else {
                phoneInfo.put("imei", DID);
            }

            // Adds android_id to the same phoneInfo as part of this pass.
            InitAndroidId();

            String pseudoID = DeviceIdentifier.getPseudoID();
            if (TextUtils.isEmpty(pseudoID)) {
                Log.i(TAG, "pseudoID获取失败");
            } else {
                phoneInfo.put("pseudoID", pseudoID);
            }

            String GUID = DeviceIdentifier.getGUID(getInstance().getActivity.execute());
            if (TextUtils.isEmpty(GUID)) {
                Log.i(TAG, "GUID获取失败");
            } else {
                phoneInfo.put("guid", GUID);
            }

            // Stored whether or not the OAID request below succeeds.
            boolean support = DeviceID.supportedOAID(getInstance().getActivity.execute());
            phoneInfo.put("supportedOAID", support);
            // The OAID arrives asynchronously, so a getDeviceInfo call made before the callback
            // fires returns JSON without an oaid key; on error nothing is written.
            DeviceID.getOAID(getInstance().getActivity.execute(), new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    try {
                        phoneInfo.put("oaid", oaid);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    Log.i(TAG, "异步步OAID获取失败 error:" + error);
                }
            });
        } catch (JSONException e) {
            Log.i(TAG, "getDeviveId error:" + e);
        }
    }

    private static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    @SuppressLint("MissingPermission")
    public static String getIMEI() {
        // Builds a label from brand and model instead of reading a hardware ID: brand "Brand" and
        // model "Model A 1" give "IBrand_Model-A-1".
        String display = Build.BRAND + "_" + Build.MODEL;
        return ("I" + display).replaceAll(" ", "-");
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceInfo() {
        // Serialises whatever the object holds at this moment, so the result reflects only the
        // init and OAID steps that have already finished.
        String phoneInfoStr = phoneInfo != null ? phoneInfo.toString() : "";
        Log.i(TAG, "phoneInfoStr:" + phoneInfoStr);

        return phoneInfoStr;
    }

    public static String getIPAddress(Context context) {
        return null;
    }

    /**
     * Replaces the whole object with the parsed string and drops the keys collected so far; on a
     * parse error the assignment is skipped and the previous object stays.
     */
    public static void setPhoneInfo(String keyValues) {
        try {
            Log.i(TAG, "setPhoneInfo jsonStr" + keyValues);
            phoneInfo = new JSONObject(keyValues);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    // 是否为模拟器
    public static boolean isEmulator() {
        if (getInstance().getActivity.execute() == null) {
            Log.i(TAG, "初始化activity失败");
            return false;
        }

        // A cached true is returned at once; a false verdict is worked out again on every call.
        if (isEmulator) {
            return isEmulator;
        }

        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("tel:" + "123456"));
            intent.setAction(Intent.ACTION_DIAL);
            // Checks whether any app can handle a dial request; having no handler counts as an
            // emulator sign.
            boolean canResolveIntent = intent.resolveActivity(getInstance().getActivity.execute().getPackageManager()) != null;

            String baseBand = DeviceUtil.getBaseBand();
            // A missing or empty baseband version, or the placeholder text checked here, also
            // counts as an emulator sign.
            boolean noBaseBand = baseBand == null || "".equals(baseBand) || "no message".equals(baseBand);

            String model = Build.MODEL;
            String build = Build.FINGERPRINT;
            String manufacturer = Build.MANUFACTURER;
            String product = Build.PRODUCT;
            String brand = Build.BRAND;
            String device = Build.DEVICE;

            // Any single matching condition marks the device as an emulator.
            boolean emulator = false;
            // 运营商名称只在前面的判断都不成立时才查询
            if (build.startsWith("generic") ||
                    build.toLowerCase().contains("vbox") || build.toLowerCase().contains("test-keys") ||
                    model.contains("google_sdk") ||
                    model.contains("Emulator") ||
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.SERIAL.equalsIgnoreCase("unknown")) ||
                    Build.SERIAL.equalsIgnoreCase("android") ||
                    model.contains("Android SDK built for x86") ||
                    manufacturer.contains("Genymotion") ||
                    (brand.startsWith("generic") && device.startsWith("generic")) ||
                    "google_sdk".equals(product) ||
                    ((TelephonyManager) getInstance().getActivity.execute().getSystemService(Context.TELEPHONY_SERVICE))
                            .getNetworkOperatorName().toLowerCase().equals("android") ||
                    !canResolveIntent ||
                    noBaseBand) {
                emulator = true;
            }

            // An exception thrown during the checks skips this assignment, so the previous cached
            // value is returned.
            isEmulator = emulator;
        } catch (Exception e) {
            Log.d(TAG, "isEmulator exception:" + e.getLocalizedMessage());
        }

        return isEmulator;
    }

    /**
     * Ignores a null callback so the default null-returning one stays in place.
     */
    private void setDeviceUtilActivity(GetActivity ga) {
        if (ga == null) {
            Log.i(TAG, "setDeviceUtilActivity getActivity is null");
            return;
        }

        getInstance().getActivity = ga;
    }
}
