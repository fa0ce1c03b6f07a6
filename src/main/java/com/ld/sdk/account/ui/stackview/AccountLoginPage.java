/*
 * The scan page's work runs between startScan and stopScan, and the active flag marks that span,
 * so poll and onRequestResult drop anything that arrives after a stop. The ticket holds the
 * current code and is cleared on every start and stop, so polling sends nothing until a code
 * arrives. The poll runnable reposts itself while active, and stopScan clears every pending
 * runnable at once.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.QrCodeUtil;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * Scan-code login (page 108, ld_scan_code_login). startScan fetches a login code and shows it as
 * a QR code; while the page is active the code's login is polled every two seconds (loginmode
 * "qrcode", the code as auth) and LoginResultListener acts on each answer; delayedAction fetches
 * a new code. The phone entry opens phone login (109), the other entry the login form (11).
 */
public class AccountLoginPage extends BaseStackView {
    /**
     * Milliseconds between login polls, and also the wait before a failed code request is retried.
     */
    static final long POLL_MILLIS = 2000;
    boolean active;
    Activity activity;
    View.OnClickListener callbackListener;
    View loginContentView, tokenInvalidView, phoneLoginEntryView, otherLoginView;
    /**
     * Main-looper handler, so the poll and retry runnables run on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Retrying means running the whole startScan again, which fetches a fresh code.
     */
    final Runnable delayedAction = this::startScan;
    private final ImageView qrcodeView;
    /**
     * Code from the last successful request; while it is null, each poll skips the login call.
     */
    private String ticket;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!active) {
                return;
            }
            // No login is sent without a code or while the token-invalid view shows, but the poll
            // is rescheduled either way.
            if (ticket != null && tokenInvalidView.getVisibility() != View.VISIBLE) {
                LoginInfo info = new LoginInfo();
                info.loginmode = "qrcode";
                info.auth = ticket;
                AccountApiImpl.getInstance().login(info, new LoginResultListener(AccountLoginPage.this));
            }
            // Posting again on every run gives a loop with two seconds between polls.
            handler.postDelayed(this, POLL_MILLIS);
        }
    };

    public AccountLoginPage(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_scan_code_login");
        this.activity = activity;
        this.callbackListener = listener;
        loginContentView = ResourceUtil.findViewByName(activity, "scan_login_content", contentView);
        tokenInvalidView = ResourceUtil.findViewByName(activity, "scan_token_invalid", contentView);
        phoneLoginEntryView = ResourceUtil.findViewByName(activity, "scan_phone_login_entry", contentView);
        otherLoginView = ResourceUtil.findViewByName(activity, "scan_other_login", contentView);
        qrcodeView = (ImageView) ResourceUtil.findViewByName(activity, "scan_qrcode_img", contentView);
        phoneLoginEntryView.setTag(LoginActivityImpl.OPERATE_PHONE_CODE_LOGIN_PAGE);
        phoneLoginEntryView.setOnClickListener(listener);
        otherLoginView.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
        otherLoginView.setOnClickListener(listener);
    }

    public void startScan() {
        active = true;
        ticket = null;
        // Pending retries and polls are removed first, so calling startScan twice never leaves two
        // poll loops running.
        handler.removeCallbacks(delayedAction);
        handler.removeCallbacks(poll);
        AccountMgr.getInstance().getLoginQRCode(new LoginPageRequestCallback(this));
        // Polling starts without waiting for the code, relying on the null-ticket check until it
        // arrives.
        handler.postDelayed(poll, POLL_MILLIS);
    }

    public void stopScan() {
        active = false;
        ticket = null;
        // Passing null removes every pending runnable and message on this handler, both poll and
        // delayedAction.
        handler.removeCallbacksAndMessages(null);
    }

    /** A new login code (1000), or why there is none (tried again after a while). */
    void onRequestResult(int code, String message) {
        if (!active) {
            return;
        }
        if (code != 1000) {
            LdToastUitl.ToastMessage(activity, message);
            // The message is shown and startScan runs again two seconds later; the running poll
            // still finds no ticket.
            handler.postDelayed(delayedAction, POLL_MILLIS);
            return;
        }
        // On success the message is the code itself: it becomes the QR image and the auth value
        // for polling.
        ticket = message;
        // A fixed layout width sets the QR size; 0, or the negative match_parent and wrap_content
        // values, falls back to 400. For example, width 300 gives size 300 and width -2 gives 400.
        int size = qrcodeView.getLayoutParams().width > 0 ? qrcodeView.getLayoutParams().width : 400;
        qrcodeView.setImageBitmap(QrCodeUtil.encode(message, size));
        loginContentView.setVisibility(View.VISIBLE);
        otherLoginView.setVisibility(View.VISIBLE);
        phoneLoginEntryView.setVisibility(View.VISIBLE);
        // Hiding the token-invalid view also lets poll send logins again.
        tokenInvalidView.setVisibility(View.INVISIBLE);
    }
}
