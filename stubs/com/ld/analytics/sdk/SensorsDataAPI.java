// Stand-in for the analytics engine (the Sensors-style SDK that com.ld.analytics.sdk is built on;
// no registry serves it as a jar). It keeps each tracked event and uploads the kept events in
// batches, a JSON array POSTed with OkHttp to the configured server URL: every flushInterval ms, or
// as soon as flushBulkSize events wait. A failed upload keeps the events for the next one. App
// start/end and crashes are tracked when the options ask for them.
package com.ld.analytics.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SensorsDataAPI {
    private static final String TAG = "SensorsDataAPI";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static SensorsDataAPI instance;
    private static boolean crashHandlerSet;

    private final SAConfigOptions options;
    private final OkHttpClient client = new OkHttpClient();
    /** One thread owns the queue and does every upload. */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    /**
     * Events are kept in memory only, so any not yet uploaded are lost with the process; the real
     * SDK stores them in a local database.
     */
    private final List<JSONObject> queue = new ArrayList<>();
    private int startedActivities;

    private SensorsDataAPI(SAConfigOptions options) {
        this.options = options;
        worker.scheduleWithFixedDelay(this::flush, options.flushInterval, options.flushInterval, TimeUnit.MILLISECONDS);
    }

    public static synchronized void startWithConfigOptions(Context context, SAConfigOptions options) {
        if (instance != null) {
            instance.worker.shutdown();
        }
        instance = new SensorsDataAPI(options);
        if ((options.autoTrackEventType & 3) != 0) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance.new AppStartEnd());
        }
        if (options.trackAppCrash && !crashHandlerSet) {
            crashHandlerSet = true;
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                SensorsDataAPI api = sharedInstance();
                try {
                    api.track("AppCrashed", new JSONObject().put("app_crashed_reason", Log.getStackTraceString(e)));
                    api.worker.submit(api::flush).get(5, TimeUnit.SECONDS);
                } catch (Exception ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            });
        }
    }

    public static synchronized SensorsDataAPI sharedInstance() {
        if (instance == null) {
            // This stub throws; the real sharedInstance logs an error and returns an empty
            // implementation that drops every call.
            throw new IllegalStateException("SensorsDataAPI.startWithConfigOptions was not called");
        }
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
        try {
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            // Only the caller's properties are sent; the real SDK adds preset ones such as $os and
            // $model.
            event.put("properties", properties == null ? new JSONObject() : new JSONObject(properties.toString()));
            worker.execute(() -> {
                queue.add(event);
                if (queue.size() >= options.flushBulkSize) {
                    flush();
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "event not kept: " + eventName, e);
        }
    }

    private void flush() {
        if (queue.isEmpty()) {
            return;
        }
        int count = queue.size();
        // The body is a plain JSON array; the real SDK sends the batch gzipped and Base64-encoded
        // in a form field.
        RequestBody body = RequestBody.create(new JSONArray(queue).toString(), JSON);
        Request request = new Request.Builder().url(options.serverUrl).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                queue.subList(0, count).clear();
            } else {
                Log.w(TAG, "upload refused (" + response.code() + "), " + count + " events kept");
            }
        } catch (Exception e) {
            Log.w(TAG, "upload failed, " + count + " events kept: " + e);
        }
    }

    /** Auto-track bit 1 reports $AppStart when the first activity starts, bit 2 $AppEnd when the last stops. */
    private class AppStartEnd implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0 && (options.autoTrackEventType & 1) != 0) {
                track("$AppStart", null);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // $AppEnd fires as soon as the last activity stops; the real SDK waits out its session
            // interval first.
            if (--startedActivities == 0 && (options.autoTrackEventType & 2) != 0) {
                track("$AppEnd", null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
