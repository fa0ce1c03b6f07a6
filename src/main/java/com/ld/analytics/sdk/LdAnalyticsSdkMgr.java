/*
 * Wraps the SensorsDataAPI analytics engine for the app. initSdk configures and starts the engine,
 * asks LdApiManager for the server's event config, records the package name and debuggable flag,
 * then reports an app_active event. Events go through onReportedData, which drops null or empty
 * keys and forwards the rest to SensorsDataAPI.track, printing any exception instead of throwing
 * it. The isReportActive flag stops later app_active reports once one has gone out.
 */
package com.ld.analytics.sdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ld.analytics.sdk.util.DeviceUtils;

import org.json.JSONObject;

public class LdAnalyticsSdkMgr {

    private static LdAnalyticsSdkMgr instance ;

    /** 是否已上报激活  true=已上报 ，false 未上报*/
    private boolean isReportActive = false;
    /** 是否为debug包  true=是 ，false 否*/
    private boolean isDebug;
    /** 是否打印Log的开关  true= 打印 ，false 不打印*/
    private boolean isShowLog;
    /**
     * Null until initSdk runs; used both for the skip check and in the system property value set
     * by onReportedActive.
     */
    private String mPackageName;

    /** Where the analytics engine uploads events; a run may point it at a stand-in server. */
    public static String SA_SERVER_URL = "https://www.analytics.example";

    public void isShowLog(boolean isShowLog) {
        this.isShowLog = isShowLog;
    }

    /**
     * 上传事件
     * @param key
     */
    public void onReportedData(String key) {
        try {
            if (checkEventName(key)) {
                // The event is tracked with no properties.
                SensorsDataAPI.sharedInstance().track(key,null);
            } else {
                Log.d("LdAnalyticsSDK","KEY IS NULL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowLog() {
        return isShowLog;
    }

    /**
     * 上传事件
     * @param key  事件key
     * @param jsonObject json
     */
    public void onReportedData(String key, JSONObject jsonObject) {
        try {
            if (checkEventName(key)) {
                SensorsDataAPI.sharedInstance().track(key,jsonObject);
            } else {
                Log.d("LdAnalyticsSDK","KEY IS NULL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkEventName(String eventName) {
        return eventName != null && !eventName.isEmpty();
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized LdAnalyticsSdkMgr getInstance() {
        if (instance == null) {
            instance = new LdAnalyticsSdkMgr();
        }
        return instance;
    }

    /**
     * The engine is started before onReportedActive runs, because that report goes through
     * SensorsDataAPI.sharedInstance.
     */
    public void initSdk(Application context, AnalyticsInitInfo analyticsInitInfo) {
        // 神策分析埋点
        SAConfigOptions saConfigOptions = new SAConfigOptions(SA_SERVER_URL);
        // 关闭元素点击和屏幕浏览的自动追踪
        saConfigOptions.setAutoTrackEventType(3);
        // 开启崩溃采集
        saConfigOptions.enableTrackAppCrash();
        //设置网络请求时间间隔，单位毫秒
        saConfigOptions.setFlushInterval(3000);
        //设置触发上传的数据条数门限
        saConfigOptions.setFlushBulkSize(5);
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);
        // 从服务器获取事件配置
        LdApiManager.getInstance().getServerConfig(analyticsInitInfo.gameId, analyticsInitInfo.channelId, analyticsInitInfo.sunChannelId);

        // Must be set before onReportedActive, which builds the system property value from it.
        mPackageName = context.getPackageName();

        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // Tests the debuggable bit of the flags, so any flags value with that bit set gives
            // true.
            isDebug = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For this one package name initSdk sends no active report; a later onReportedActive call
        // can still send it.
        if (!mPackageName.equals("com.android.flysilkworm")) {
            onReportedActive("桌面图标启动");
        }
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * 方法说明：上报app_active及其启动方式
     */
    public void onReportedActive(String activeSource) {
        // isReportActive is set to true when the report goes out, at once or after the delay.
        if (!isReportActive) {
            // The delayed runnable captures this object and sends it when it runs.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("active_source", activeSource);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When DeviceUtils.isFileExists is true, a system property is set and the report waits
            // 1500 ms on the main looper; otherwise it is sent at once on the calling thread.
            if (DeviceUtils.isFileExists()) {
                // 先设置系统属性，延迟后再上报app_active
                DeviceUtils.setSystemProperties("com.ld.get_current_multi_count", mPackageName + "/com.ld.analytics.sdk.MnqCommReceiver");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set only when the runnable runs, so calls made during the
                        // 1500 ms wait still pass the check and schedule another report.
                        isReportActive = true;
                        onReportedData("app_active", jsonObject);
                    }
                }, 1500);
            } else {
                isReportActive = true;
                onReportedData("app_active", jsonObject);
            }
        }
    }

    /**
     * The user id is stored in LdApiManager, not passed to the analytics engine.
     */
    public void setUserId(String userId) {
        LdApiManager.getInstance().setUserId(userId);
    }
}
