package com.pririfen.base.util;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;
import com.pririfen.base.BaseActivity;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityWebView extends WebView {
    /**
     * Filled by loadWebViewUrl and read by the client on every navigation. Entries are only ever
     * appended, so repeated loads can add duplicates.
     */
    private List<String> mJSSchemeList = new ArrayList<>();

    /**
     * These methods run on the WebView's JavaScript thread and forward straight to BaseActivity,
     * without posting to the UI thread.
     */
    private class JsBridge {
        private JsBridge() {
        }

        @JavascriptInterface
        public void closeWindow() {
            Log.d("UnityWebView", "JavascriptInterface yuwan.closeWindow() called");
            BaseActivity.onWebviewCallback("lua://web_game_exit");
        }

        @JavascriptInterface
        public void openBrowser(String url) {
            Log.d("UnityWebView", "JavascriptInterface yuwan.openBrowser() called");
            // The url is appended without encoding, so any '?' or '&' it contains becomes part of
            // the lua string.
            BaseActivity.onWebviewCallback("lua://openBrowser?url=" + url);
        }
    }

    class UnityWebViewClient extends WebViewClient {

        class PageFinishedCallback implements Runnable {
            PageFinishedCallback() {
            }

            @Override
            public void run() {
                BaseActivity.onWebviewCallback("lua://onPageFinished");
            }
        }

        class ReceivedErrorCallback implements Runnable {
            ReceivedErrorCallback() {
            }

            @Override
            public void run() {
                BaseActivity.onWebviewCallback("lua://onReceivedError");
            }
        }

        class SchemeCallback implements Runnable {
            final String url;

            SchemeCallback(String url) {
                this.url = url;
            }

            @Override
            public void run() {
                BaseActivity.onWebviewCallback(this.url);
            }
        }

        /**
         * Runs on the UI thread. It marks the load as allowed to proceed (false means not
         * overridden) and then releases the waiting WebView thread.
         */
        class BlockLoadRunnable implements Runnable {
            final boolean[] canLoad;
            final CountDownLatch latch;

            BlockLoadRunnable(boolean[] canLoad, CountDownLatch latch) {
                this.canLoad = canLoad;
                this.latch = latch;
            }

            @Override
            public void run() {
                this.canLoad[0] = false;
                this.latch.countDown();
            }
        }

        UnityWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            UnityPlayer.currentActivity.runOnUiThread(new PageFinishedCallback());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            UnityPlayer.currentActivity.runOnUiThread(new ReceivedErrorCallback());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                boolean contains = false;
                String scheme = URI.create(url).getScheme();
                for (int i = 0; i < UnityWebView.this.mJSSchemeList.size(); i++) {
                    if (scheme.equals(UnityWebView.this.mJSSchemeList.get(i))) {
                        contains = true;
                        break;
                    }
                }
                // registered schemes are handed to the game instead of being loaded
                if (contains) {
                    UnityPlayer.currentActivity.runOnUiThread(new SchemeCallback(url));
                    return true;
                }
            } catch (Exception e) {
                Log.d("UnityWebViewClient", "Failed to create URI from url");
            }
            view.clearHistory();
            // A one-element array lets the runnable on the UI thread write the decision back to
            // this thread.
            boolean[] canLoad = new boolean[]{true};
            CountDownLatch cl = new CountDownLatch(1);
            UnityPlayer.currentActivity.runOnUiThread(new BlockLoadRunnable(canLoad, cl));
            try {
                // Blocks until BlockLoadRunnable has run. Its normal result is false, which lets
                // the WebView load the url. If the wait is interrupted first, canLoad is still
                // true and the load is cancelled.
                cl.await();
            } catch (InterruptedException e2) {
                Log.d("UnityWebViewClient", "'shouldOverrideUrlLoading' failed");
            }
            return canLoad[0];
        }
    }

    /**
     * The argument is JSON text, not a bare url, shaped like {"url":"...","SchemeList":["lua"]}. A
     * missing "url" key makes getString throw; the exception is logged and nothing loads.
     */
    public void loadWebViewUrl(String url) {
        try {
            JSONObject object = new JSONObject(url);
            if (object.getString("url") == null) {
                return;
            }
            JSONArray jsonArray = object.optJSONArray("SchemeList");
            if (jsonArray != null) {
                int i = 0;
                while (i < jsonArray.length()) {
                    String str = jsonArray.getString(i);
                    this.mJSSchemeList.add(str);
                    i++;
                }
            }
            loadUrl(object.getString("url"));
        } catch (JSONException e) {
            Log.d("UnityWebView", "loadWebViewUrl failed: " + e.getLocalizedMessage());
        }
    }

    /**
     * Runs the task at once on the caller's thread; a null task is ignored.
     */
    public void runOnGLThread(Runnable run) {
        if (run != null) {
            run.run();
        }
    }

    public UnityWebView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        getSettings().setSupportZoom(false);
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        addJavascriptInterface(new JsBridge(), "yjby");
        try {
            // The method is called through reflection so that its absence only logs instead of
            // failing construction.
            getClass().getMethod("removeJavascriptInterface", new Class[]{String.class}).invoke(this, new Object[]{"searchBoxJavaBridge_"});
        } catch (Exception e) {
            Log.d("UnityWebView", "This API level do not support `removeJavascriptInterface`");
        }
        setWebViewClient(new UnityWebViewClient());
        // A page calling window.close() reports the same exit event as the bridge's closeWindow.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                BaseActivity.onWebviewCallback("lua://web_game_exit");
            }
        });
    }
}
