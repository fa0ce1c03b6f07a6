/*
 * Collects device identifiers and hardware, OS and network details for the account SDK, caching
 * many results in static fields so each lookup runs its fallbacks once per process. Identifier
 * getters chain into one another: getDeviceId2 starts from getMechineId, which falls back to
 * getImei, which ends at getAndroidId, the last resort that stores its value in device
 * preferences. Telephony lookups are gated by hasPhoneStatePermission, which reads a stored flag
 * rather than asking the system. Many methods catch exceptions and return an empty string, a
 * default or a cached value instead of throwing.
 */
package com.ld.sdk.account.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ld.sdk.account.env.MnqEnvChecker;
import com.ld.sdk.account.utils.FileUtil;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.account.utils.Utils;
import com.ld.sdk.common.tools.pref.UserPreference;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeviceInfo {

    /**
     * Process-wide caches filled lazily by their getters; which values count as unresolved, and so
     * trigger another attempt, differs from getter to getter.
     */
    private static String androidId;
    private static String machineId;
    private static String deviceId;
    private static String openId;
    private static String imei;
    private static String deviceInfo;
    /**
     * Last version code read; getVersionCode returns it unchanged, 0 at first, when the package
     * lookup fails.
     */
    private static int versionCode;
    /**
     * -1 means not yet determined; 1 or 0 is the cached result of MnqEnvChecker.isMnq.
     */
    private static int mnqFlag = -1;
    private static String mnqVersion;

    /**
     * get gameId
     *
     * @return gameId
     */
    public static String getGameId2() {
        AccountMgr accountMgr = AccountMgr.getInstance();
        return accountMgr.getGameId();
    }

    /**
     * get machine device id
     *
     * @return the machine id, falling back to the telephony device id, the OAID and then the Android id
     */
    public static String getDeviceId2() {
        // Recomputes only while the cache is null or empty. Each later step runs only if the
        // previous one produced null, empty or "0": machine id, telephony device id when the
        // stored permission flag allows, the "oaid" string in the "SpUtil" preferences, then
        // getAndroidId.
        if (deviceId == null || deviceId.equals("")) {
            try {
                Context context = AccountMgr.getInstance().getContext();
                deviceId = getMechineId(context);
                if (hasPhoneStatePermission(context)) {
                    if (deviceId == null || deviceId.equals("") || deviceId.equals("0")) {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        deviceId = telephonyManager.getDeviceId();
                    }
                }
                if (deviceId == null || deviceId.equals("") || deviceId.equals("0")) {
                    deviceId = context.getSharedPreferences("SpUtil", Context.MODE_PRIVATE).getString("oaid", "");
                }
                if (deviceId == null || deviceId.equals("") || deviceId.equals("0")) {
                    deviceId = getAndroidId(context);
                }
            } catch (Exception e) {
                // A failure midway keeps whatever value was set so far, and the next call retries
                // only if that value is null or empty.
                e.printStackTrace();
            }
        }
        return deviceId;
    }

    public static String getModel() {
        try {
            return android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getManufacturer() {
        try {
            return android.os.Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSdkVersion() {
        try {
            // Concatenation turns the API level integer into text, e.g. 29 becomes "29".
            return "" + android.os.Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getReleaseVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getMnqFlag(Context context) {
        // Only a completed check is cached; if isMnq throws, the flag stays -1 and -1 is returned,
        // so the next call checks again.
        if (mnqFlag == -1) {
            try {
                mnqFlag = MnqEnvChecker.isMnq(context) ? 1 : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mnqFlag;
    }

    public static String getMnqVersion() {
        try {
            // Cached once FileUtil returns a non-null value; a null result is retried on later
            // calls.
            if (mnqVersion == null) {
                Context context = AccountMgr.getInstance().getContext();
                mnqVersion = FileUtil.getMnqVersion(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mnqVersion;
    }

    public static String getVersionCode() {
        // Reads the host app's own package info on every call rather than using the cached field.
        try {
            Context context = AccountMgr.getInstance().getContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "" + versionCode;
    }

    /**
     * Formats the hardware address of the interface holding the first non-loopback IPv4 address as
     * upper-case, colon-separated hex. Any failure, including no such address or interface, yields
     * null.
     */
    private static String getLocalMac() {
        String mac = null;
        try {
            InetAddress address = getLocalInetAddress();
            NetworkInterface ni = NetworkInterface.getByInetAddress(address);
            byte[] macBytes = ni.getHardwareAddress();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < macBytes.length; i++) {
                if (i != 0) {
                    stringBuffer.append(':');
                }
                // Masking with 0xFF maps a negative byte into 0..255, e.g. -1 becomes 255 and then
                // "ff"; single digits get a leading zero, so 0x05 becomes "05".
                String s = Integer.toHexString(macBytes[i] & (0xFF));
                if (s.length() == 1) {
                    s = "0" + s;
                }
                stringBuffer.append(s);
            }
            mac = stringBuffer.toString().toUpperCase();
        } catch (Exception e) {
            mac = null;
        }
        return mac;
    }

    /**
     * Looks only at the interface named "wlan0"; if none has a usable address or the enumeration
     * fails, the result comes from getLocalMac instead.
     */
    public static String getWlanMac(Context context) {
        try {
            Enumeration<NetworkInterface> networkInterface = NetworkInterface.getNetworkInterfaces();
            while (networkInterface.hasMoreElements()) {
                NetworkInterface nif = networkInterface.nextElement();
                if ("wlan0".equals(nif.getName())) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null || macBytes.length == 0) {
                        continue;
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte is written as two upper-case hex digits plus a colon, e.g.
                        // {0x0A, 0x1B} gives "0A:1B:", and the trailing colon is removed below.
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    String macStr = res1.toString();
                    // a placeholder MAC means the real one is hidden, so ask for the factory MAC
                    if (macStr.contains("02:00:00:00:00")) {
                        return getFactoryMac(context);
                    }
                    return macStr;
                }
            }

        } catch (SocketException e) {
            e.printStackTrace();
        }
        return getLocalMac();
    }

    public static String getDeviceInfo(Context context) {
        // Builds "imei,manufacturer,model,machineId" once and caches it. Manufacturer and model
        // are URL-encoded so a comma inside them becomes %2C and cannot split a field, e.g. "A,B"
        // turns into "A%2CB".
        if (deviceInfo == null || deviceInfo.equals("")) {
            String imei = getImei(context);
            String manufacturer = getManufacturer();
            manufacturer = urlEncode(manufacturer);
            String model = getModel();
            model = urlEncode(model);
            String cmid = getMechineId(context);
            deviceInfo = imei + "," + manufacturer + "," + model + "," + cmid;
        }
        return deviceInfo;
    }

    public static String getImei(Context context) {
        // Fallback order differs from getDeviceId2: the app-store provider (only when that store
        // is present), the stored "oaid" value, the telephony device id if the permission flag is
        // set, then getAndroidId. Each step runs only while the value is still null, empty or "0".
        if (imei == null || imei.equals("") || imei.equals("0")) {
            try {
                if (ProviderUtils.existLdAppStore(context)) {
                    imei = ProviderUtils.getImei(context);
                }
                if (imei == null || imei.equals("") || imei.equals("0")) {
                    imei = context.getSharedPreferences("SpUtil", Context.MODE_PRIVATE).getString("oaid", "");
                }
                if (hasPhoneStatePermission(context)) {
                    if (imei == null || imei.equals("") || imei.equals("0")) {
                        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        imei = manager.getDeviceId();
                    }

                }
                if (imei == null || imei.equals("") || imei.equals("0")) {
                    imei = getAndroidId(context);
                }
            } catch (Exception e) {
                // Any exception discards the partial result and falls straight to the Android id.
                e.printStackTrace();
                imei = getAndroidId(context);
            }

        }
        // Never hands null to the caller; a null cache becomes "".
        if (imei != null) {
            return imei;
        } else {
            return "";
        }
    }

    public static boolean hasPhoneStatePermission(Context context) {
        boolean flag = false;
        // From Android Q onward the answer is false without looking at the flag; below Q it is the
        // stored "phone_state_permission" preference, default false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            flag = UserPreference.getDevicePreference().getPrefBoolean(context, "phone_state_permission", false);
        }
        return flag;
    }

    public static String getOpenId(Context context) {
        // Tries two system properties in turn and settles on "100" when both are empty or reading
        // fails. The result, the default included, is cached for the rest of the process.
        if (openId == null) {
            try {
                openId = Utils.getProperty(context, "ro.product.copenid");
                if (openId == null || openId.equals("")) {
                    openId = Utils.getProperty(context, "phone.openid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (openId == null || openId.equals("")) {
                openId = "100";
            }
        }
        return openId;
    }

    public static String getMechineId(Context context) {
        // Reads two system properties in turn and falls back to getImei; since getImei never
        // returns null, the value is computed once per process.
        if (machineId == null) {
            try {
                machineId = Utils.getProperty(context, "ro.product.cmid");
                if (machineId == null || machineId.equals("")) {
                    machineId = Utils.getProperty(context, "phone.mechineid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (machineId == null || machineId.equals("")) {
                machineId = getImei(context);
            }
        }
        return machineId;
    }

    public static String getAndroidId(Context context) {
        try {
            // Resolution order: memory cache, the "AndroidId" device preference, the system
            // settings value, then a random UUID with its dashes removed (32 hex characters).
            // Whatever is chosen is written back to the preference, so a generated id survives
            // restarts.
            if (androidId != null && !androidId.equals("")) {
                return androidId;
            }
            androidId = UserPreference.getDevicePreference().getPrefString(context, "AndroidId", "");
            if (androidId.equals("")) {
                androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (androidId == null || androidId.equals("") || androidId.equals("0")) {
                androidId = UUID.randomUUID().toString().replace("-", "");
            }
            UserPreference.getDevicePreference().setPrefString(context, "AndroidId", androidId);
            return androidId;
        } catch (Exception e) {
            // On failure returns "" without caching it, so the next call tries again.
            e.printStackTrace();
            return "";
        }
    }

    public static String getOsVersion() {
        // Same value as getReleaseVersion.
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getIndex(Context context) {
        // Two property keys are tried in turn; "0" is returned when both are empty or reading
        // throws. Nothing is cached.
        try {
            String id = Utils.getProperty(context, "ro.product.index");
            if (id == null || id.equals("")) {
                id = Utils.getProperty(context, "phone.index");
            }
            if (id != null && !id.equals("")) {
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static String getCmid(Context context) {
        // Falls back to the OS release string when FileUtil yields nothing or throws.
        String cmid = "";
        try {
            cmid = FileUtil.getCmid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cmid == null || cmid.equals("")) {
            cmid = getReleaseVersion();
        }
        return cmid;
    }

    public static String getScreenResolution(Context context) {
        // Width and height in pixels joined by "x", e.g. 1080 and 1920 give "1080x1920"; the
        // values come from the current display metrics on each call.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return width + "x" + height;
    }

    /**
     * Returns the first address that is not loopback and whose text contains no colon, which
     * leaves out IPv6; null when none exists.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            NetworkInterface ni;
            Enumeration<InetAddress> en_ip;
            while (en_netInterface.hasMoreElements()) {
                ni = en_netInterface.nextElement();
                en_ip = ni.getInetAddresses();
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // A match breaks the inner loop with ip still set; otherwise ip is cleared so
                    // the outer check moves on to the next interface.
                    if (!ip.isLoopbackAddress()
                            && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    public static String urlEncode(String str) {
        String ret = "";
        try {
            ret = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // 如果系统不支持utf-8，此种编码理论上不可能发生
            StringBuilder sb = new StringBuilder();
            int l = str.length();
            for (int i = 0; i < l; ++i) {

                char c = str.charAt(i);
                if (c > 0x001F && c < 0x007F) {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
            ret = sb.toString();
        }
        return ret;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Map<String, String> getSimInfo(Context context) {
        // simCountry is put first; "operator" is added only for the four listed operator codes,
        // and "imei" only when the stored permission flag is set. Exceptions are swallowed, so a
        // partly filled or empty map can come back.
        Map<String, String> map = new HashMap<String, String>();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = tm.getSimOperator();
            map.put("simCountry", tm.getSimCountryIso());
            if (simOperator != null) {
                String operator = "";
                if (simOperator.equals("46000") || simOperator.equals("46002")) {
                    operator = "\u4e2d\u56fd\u79fb\u52a8";
                    map.put("operator", operator);
                } else if (simOperator.equals("46001")) {
                    operator = "\u4e2d\u56fd\u8054\u901a";
                    map.put("operator", operator);
                } else if (simOperator.equals("46003")) {
                    operator = "\u4e2d\u56fd\u7535\u4fe1";
                    map.put("operator", operator);
                }
            }
            if (hasPhoneStatePermission(context)) {
                String imei = tm.getDeviceId();
                map.put("imei", imei);
            }
        } catch (Exception e) {
        }
        return map;
    }

    private static String getFactoryMac(Context context) {
        String factoryMac = "";
        // Only on Android Q and later: calls WifiManager's getFactoryMacAddresses through
        // reflection and takes the first entry. Returns "" on older versions, for an empty list or
        // on any failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                Method getMacAddresses = WifiManager.class.getDeclaredMethod("getFactoryMacAddresses");
                List<String> factoryMacAddresses = (List<String>) getMacAddresses.invoke(wifiManager);
                if (!factoryMacAddresses.isEmpty()) {
                    factoryMac = factoryMacAddresses.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return factoryMac;
    }
}
