/*
 * Runs one payment screen inside a plugin activity: onCreate reads the ChargeInfo stored by
 * PayApiImpl, packs it into a JSON payload, starts OrderCreateTask and builds a full-screen
 * WebView. When the order comes back, loadWebView hands the payload to the page through the
 * AndroidSdk bridge and loads the pay URL. The page and the helper classes then write the shared
 * flags isPaySuccess, isPayFail and isPayCancel and the fail fields, and call quitAll. finish()
 * turns whichever flag is set into one PayApiImpl callback. Native events such as keyboard
 * changes, back presses and returns from the weixin app are pushed back into the page via
 * callWebViewMethod.
 */
package com.ld.sdk.charge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ld.sdk.ActivityImpl;
import com.ld.sdk.PluginManager;
import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.charge.entry.OrderBean;
import com.ld.sdk.charge.listener.WebViewListener;
import com.ld.sdk.charge.ui.PayWebViewJs;
import com.ld.sdk.charge.util.ScreenFitUtils;
import com.ld.sdk.common.util.KeyboardListener;
import com.ld.sdk.common.util.KeyboardVisibilityListener;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeActivityImpl implements ActivityImpl {
    /**
     * Outcome flags read by finish(): success wins over failure, and failure wins over cancel.
     */
    boolean isPayFail;
    /**
     * Sent with a failure report; it stays 1 unless the order state is -4.
     */
    int payFailCode;
    String payFailDesc;
    boolean isPaySuccess;
    private WebView mPayWebView;
    private WebView mWxPayWebView;
    private KeyboardVisibilityListener mSoftKeyBroadManager;
    /**
     * Request code for the weixin pay intent, matched again in onActivityResult; the constructor
     * sets it to 8888.
     */
    private int WECHAT_H5_RESULT;
    /**
     * Payload the page receives. loadData fills it, then loadWebView overwrites appOrderId just
     * before initWebView serializes it.
     */
    private JSONObject mPayInfoJson;
    private final KeyboardListener listener;
    /**
     * Starts as the game's own orderId and is replaced by the server order id once the order is
     * created.
     */
    String mOrderId;
    Activity mActivity;
    String mOrderInfo;
    OrderBean mOrderBean;
    /**
     * True by default, so leaving the page without a recorded success or failure reports a cancel.
     * jumpUserCenter clears it after sending its own report.
     */
    boolean isPayCancel;
    private WebViewListener webViewListener;
    ChargeInfo chargeInfo;
    /**
     * Host of the loaded pay URL; PayWebViewClient keeps only links to this host inside the view.
     */
    String mPayHost;

    /**
     * Calls a function on the page's WEBSDK object. For example, keyboardPopup(320) becomes
     * javascript:WEBSDK.keyboardPopup(320). Does nothing before the view exists or after
     * closeDialog nulls it, and the script result is discarded.
     */
    final void callWebViewMethod(final String method) {
        if (this.mPayWebView != null) {
            this.mPayWebView.evaluateJavascript("javascript:" + "WEBSDK" + "." + method, null);
        }
    }

    /**
     * Destroys both web views and clears the fields, so later callWebViewMethod calls become
     * no-ops.
     */
    private void closeDialog() {
        if (this.mPayWebView != null) {
            this.mPayWebView.destroy();
            this.mPayWebView = null;
        }
        if (this.mWxPayWebView != null) {
            this.mWxPayWebView.destroy();
            this.mWxPayWebView = null;
        }
    }

    @TargetApi(11)
    private void initChargeTask() {
        final OrderCreateTask task = new OrderCreateTask(this);
        // Creates a new cached pool on each call. The task's pre and post steps still run on the
        // main thread.
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
    }

    private void initWebView(final String url) {
        final WebSettings settings = this.mPayWebView.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLightTouchEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSavePassword(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);
        this.mPayWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The bridge receives the payload as a string built at this moment, so later changes to
        // mPayInfoJson never reach the page.
        this.mPayWebView.addJavascriptInterface(new PayWebViewJs(this.mActivity, this.mPayInfoJson.toString(), this.webViewListener), "AndroidSdk");
        this.mPayWebView.setWebViewClient(new PayWebViewClient(this));
        // Taken from the final URL, after any payH5Host override, so link filtering matches the
        // page actually loaded.
        this.mPayHost = Uri.parse(url).getHost();
        this.mPayWebView.loadUrl(url);
    }

    /**
     * Copies the fields the page needs from chargeInfo. A put that throws skips every key after
     * it, and the failure is only logged.
     */
    private void loadData() {
        try {
            this.mPayInfoJson.put("appId", "10000");
            this.mPayInfoJson.put("gameId", this.chargeInfo.gameId);
            this.mPayInfoJson.put("openUid", this.chargeInfo.uid);
            this.mPayInfoJson.put("mainChannelId", this.chargeInfo.channel);
            this.mPayInfoJson.put("subChannelId", this.chargeInfo.sunChannel);
            this.mPayInfoJson.put("amount", this.chargeInfo.amount);
            this.mPayInfoJson.put("appOrderId", this.chargeInfo.orderId);
            this.mPayInfoJson.put("productDesc", this.chargeInfo.productDesc);
            this.mPayInfoJson.put("productName", this.chargeInfo.productName);
            this.mPayInfoJson.put("payCurrency", "RMB");
            this.mPayInfoJson.put("source", "1");
            // Stores, as a boolean, whether this system file exists on the device.
            this.mPayInfoJson.put("isLdPlayer", new File("/system/lib/libldutils.so").exists());
            this.mPayInfoJson.put("token", this.chargeInfo.token);
            this.mPayInfoJson.put("isYunGame", this.chargeInfo.isYunGame);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * OrderCreateTask calls this with the server URL once the order exists. The server order id
     * replaces the game's id in the payload, and a non-empty payH5Host wins over the server URL.
     */
    final void loadWebView(final String url) {
        try {
            this.mPayInfoJson.put("appOrderId", this.mOrderId);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        String mUrl = url;
        if (this.chargeInfo.payH5Host != null && !this.chargeInfo.payH5Host.equals("")) {
            mUrl = this.chargeInfo.payH5Host;
        }
        this.initWebView(mUrl);
    }

    final void quitAll() {
        this.mActivity.finish();
    }

    final boolean startWXPay(final String url) {
        if (url.startsWith("weixin://wap/pay?")) {
            final Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            this.mActivity.startActivityForResult(intent, this.WECHAT_H5_RESULT);
            return true;
        }
        return false;
    }

    final void startWeChatH5Pay(final String url, final String referer) {
        if (!ScreenFitUtils.isWeixinAvilible(this.mActivity)) {
            LdToastUitl.ToastMessage(this.mActivity, "未安装微信");
            return;
        }
        // Any previous pay view is destroyed before the field is replaced.
        if (this.mWxPayWebView != null) {
            this.mWxPayWebView.destroy();
        }
        final WebView webview = this.mWxPayWebView = new WebView(this.mActivity);
        final WebSettings settings = webview.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WxPayWebViewClient(this));
        Map<String, String> extraHeaders;
        extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", referer);
        webview.loadUrl(url, extraHeaders);
    }

    /**
     * Reports at most one result: success with code 0, otherwise failure with payFailCode,
     * otherwise cancel with code 2 while isPayCancel is still set. Only the fail branch guards
     * against a null chargeInfo, which is the state onCreate leaves when no ChargeInfo was stored.
     */
    @Override
    public void finish() {
        if (this.isPaySuccess) {
            // The order id is empty when the game passed no orderId; otherwise the server order id
            // is reported.
            PayApiImpl.getInstance().callBack(0, this.chargeInfo.uid, (this.chargeInfo.orderId == null) ? "" : this.mOrderId, this.mOrderInfo, "支付成功", this.chargeInfo.orderId);
        } else if (this.isPayFail) {
            PayApiImpl.getInstance().callBack(this.payFailCode, (this.chargeInfo == null) ? "" : this.chargeInfo.uid, this.mOrderId, "", this.payFailDesc, (this.chargeInfo == null) ? "" : this.chargeInfo.orderId);
        } else {
            if (!this.isPayCancel) {
                return;
            }
            PayApiImpl.getInstance().callBack(2, this.chargeInfo.uid, this.mOrderId, "", "支付取消", this.chargeInfo.orderId);
        }
    }

    @Override
    public AssetManager getAssets(AssetManager original) {
        // Prefers the plugin's assets, falling back to the host's when the plugin has none loaded;
        // getClassLoader does the same for the class loader.
        return (PluginManager.getInstance().getAssetManager() != null) ? PluginManager.getInstance().getAssetManager() : original;
    }

    @Override
    public ClassLoader getClassLoader(ClassLoader original) {
        return (PluginManager.getInstance().getDexClassLoader() != null) ? PluginManager.getInstance().getDexClassLoader() : original;
    }

    @Override
    public Resources getResources(final Resources original) {
        Resources temp = PluginManager.getInstance().getResources();
        if (temp == null) {
            temp = original;
        }
        // Any system font scale other than 1.0, such as 1.3, is reset by applying a default
        // Configuration, so text is laid out at scale 1 whatever the user's setting.
        if (temp.getConfiguration().fontScale != 1.0f) {
            final Configuration conf = new Configuration();
            conf.setToDefaults();
            final DisplayMetrics dis = temp.getDisplayMetrics();
            temp.updateConfiguration(conf, dis);
        }
        return temp;
    }

    @Override
    public Resources.Theme getTheme(final Resources.Theme original) {
        return original;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any return from the weixin intent, whatever its resultCode, asks the page to check the
        // order status unless a success is already recorded.
        if (requestCode == this.WECHAT_H5_RESULT && !this.isPaySuccess) {
            this.callWebViewMethod("showWxCheckStatusModal()");
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is forwarded to the page, which can end the payment through the listener callbacks.
        this.callWebViewMethod("onBackPressed()");
        return false;
    }

    @Override
    public Configuration onConfigurationChanged(final Configuration newConfig) {
        return newConfig;
    }

    @Override
    public void onCreate(final Activity activity, final Bundle savedInstanceState) {
        this.mActivity = activity;
        this.mActivity.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        this.mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.chargeInfo = PayApiImpl.getInstance().getChargeInfo();
        // Without a ChargeInfo stored by PayApiImpl.showPay, the screen ends at once as a failure
        // with a parameter error.
        if (this.chargeInfo == null) {
            this.isPayFail = true;
            this.payFailDesc = "支付参数错误";
            this.quitAll();
            return;
        }
        this.mOrderId = this.chargeInfo.orderId;
        // The payload is built before the order task starts and before the web view exists.
        this.loadData();
        // onPreExecute runs synchronously here and shows the loading dialog. onPostExecute is
        // posted to the main thread, so it cannot run before this method has created mPayWebView.
        this.initChargeTask();
        final View inflate = ResourceUtil.inflateLayout(this.mActivity, "ld_activity_charge");
        this.mActivity.setContentView(inflate);
        ((FrameLayout)ResourceUtil.findViewByName(this.mActivity, "webview_layout", inflate)).addView(this.mPayWebView = new WebView(this.mActivity.getApplicationContext()));
        // The web view, created just above with the application context, is sized to the full
        // display metrics.
        final DisplayMetrics outMetrics = new DisplayMetrics();
        this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.mPayWebView.getLayoutParams();
        params.width = outMetrics.widthPixels;
        params.height = outMetrics.heightPixels;
        this.mPayWebView.setLayoutParams(params);
        this.mPayWebView.setBackgroundColor(Color.parseColor("#00000000"));
        (this.mSoftKeyBroadManager = new KeyboardVisibilityListener(inflate)).addListener(this.listener);
    }

    @Override
    public void onDestroy() {
        // Also removes the keyboard listener so it stops calling into this instance.
        this.closeDialog();
        if (this.mSoftKeyBroadManager != null) {
            this.mSoftKeyBroadManager.removeListener(this.listener);
        }
    }

    @Override
    public void onKeyDown(final int keyCode, final KeyEvent event) {
    }

    @Override
    public void onNewIntent(final Intent intent) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onTouchEvent(final MotionEvent event) {
    }

    /**
     * Defaults: request code 8888, failure code 1, cancel assumed until something else is
     * recorded, and an empty order id until onCreate.
     */
    public ChargeActivityImpl() {
        this.WECHAT_H5_RESULT = 8888;
        this.isPayFail = false;
        this.payFailCode = 1;
        this.isPaySuccess = false;
        this.isPayCancel = true;
        this.mPayInfoJson = new JSONObject();
        this.mOrderId = "";
        this.listener = new KeyboardListenerImpl(this);
        this.webViewListener = new ChargeWebListener(this);
    }
}
