/*
 * Holds the server's analytics event config and the identifiers used for uploads. getServerConfig
 * stores the app, channel and sub-channel ids, then requests the config asynchronously through a
 * Retrofit service over OkHttp; a successful response refills mEventKeyMap, which maps each event
 * key to its allowed attribute names. isReportData and checkEventAttributes read that map: with an
 * empty map every key passes, otherwise only listed keys pass, and checkEventAttributes strips
 * properties not listed for the key. The remaining getters and setters expose the ids, the multi
 * count and the batch upload URL.
 */
package com.ld.analytics.sdk;

import com.ld.analytics.sdk.bean.ConfigBean;
import com.ld.analytics.sdk.network.RetryInterceptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LdApiManager {

    /** Base URL of the event-config request; a run may point it at a stand-in server. */
    public static String CONFIG_URL = "https://data.analytics.example";
    private static final String REPORT_DATA_URL = "https://data.analytics.example/collection/upload";

    private static LdApiManager mInstance;
    private String mUserId = "";
    private String mAppId = "";
    private String mChannelId = "";
    private String mSunChannelId = "";
    private String mCount = "";

    /**
     * Empty until a successful config response arrives; a key mapped to null is allowed but skips
     * attribute filtering.
     */
    private final Map<String,List<String>> mEventKeyMap = new HashMap<>();

    /**
     * Builds a new Retrofit instance and OkHttp client on each call, reading CONFIG_URL at that
     * moment, so a changed value applies to the next request.
     */
    private NetApiService getApiService() {
        return new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(CONFIG_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(NetApiService.class);
    }

    /**
     * The null check is repeated inside the lock so two threads racing past the first check still
     * create one instance.
     */
    public static LdApiManager getInstance() {
        if (mInstance == null) {
            synchronized (LdApiManager.class) {
                if (mInstance == null) {
                    mInstance = new LdApiManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each of connect, read and write gets a 10 second timeout, and RetryInterceptor is added to
     * every request.
     */
    private OkHttpClient getOkHttpClient() {
        return new OkHttpClient.Builder()
                //设置超时时间
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                //错误重连
                .retryOnConnectionFailure(true)
                .addInterceptor(new RetryInterceptor())
                .build();
    }

    /**
     * Keeps only the listed keys, removing through the iterator, e.g. {"a":1,"b":2} with ["a"]
     * becomes {"a":1}; an empty list removes every key.
     */
    private void removeAttributes(JSONObject jsonObject, List<String> attributes) {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!attributes.contains(key)) {
                LdLogUtils.d("remove key = " + key);
                keys.remove();
            }
        }
    }

    /**
     * A network failure and a null response body both reach the callback as null.
     */
    private <T> void toCallData(Call call, final RequestCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                callback.callback(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callback.callback(response.body());
            }
        });
    }

    /**
     * An unknown key leaves the object unchanged.
     */
    public void checkEventAttributes(String key, JSONObject jsonObject) {
        if (mEventKeyMap.containsKey(key)) {
            List<String> attributes = mEventKeyMap.get(key);
            if (attributes != null) {
                removeAttributes(jsonObject, attributes);
            }
        }
    }

    public String getAppId() {
        return mAppId;
    }

    public String getBatchUploadUrl() {
        return REPORT_DATA_URL;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getCurrentMultiCount() {
        return mCount;
    }

    public void getServerConfig(String appId, String channelId, String sunChannelId) {

        // The ids are stored before the request, so the getters return them even if the request
        // fails.
        mAppId = appId;
        mChannelId = channelId;
        mSunChannelId = sunChannelId;

        toCallData(getApiService().getConfig(appId), new RequestCallback() {
            @Override
            public void callback(Object data) {
                handleConfig((ConfigBean)data);
            }

            public void handleConfig(ConfigBean data) {
                // A failed or unsuccessful response keeps the previous map.
                if (data == null || !data.isSuccess()) return;

                // Clearing first drops keys missing from the new config; if an eventKey appears
                // twice, the later entry wins.
                mEventKeyMap.clear();

                for (ConfigBean.DataBean bean : data.data) {
                    mEventKeyMap.put(bean.eventKey, bean.eventAttributes);
                }
            }
        });

    }

    public String getSunChannelId() {
        return mSunChannelId;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean isReportData(String key) {
        // With an empty map any key is reported; with a map holding only "login", "login" gives
        // true and "pay" gives false.
        return mEventKeyMap.size() == 0 || mEventKeyMap.containsKey(key);
    }

    public void setCurrentMultiCount(String count) {
        this.mCount = count;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }
}
