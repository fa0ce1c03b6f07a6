/*
 * Handles the server's answer for SdkApiImpl's play-time check, choosing between ending the
 * session and queueing the next check.
 */
package com.ld.sdk;

import com.ld.sdk.account.listener.PlayTimeListener;

/**
 * The anti-addiction check of a minor's session: the server reports the seconds played today.
 * At the daily limit the play-time notice ends the session; below it the check runs again when
 * the rest is used up, or within five minutes.
 */
class PlayTimeCallback implements PlayTimeListener {
    static final int DAILY_LIMIT_SECONDS = 3600;
    final SdkApiImpl sdkApi;

    PlayTimeCallback(SdkApiImpl sdkApi) {
        this.sdkApi = sdkApi;
    }

    @Override
    public void callback(int seconds) {
        // Exactly 3600 already counts as the limit.
        if (seconds >= DAILY_LIMIT_SECONDS) {
            sdkApi.showTimeOutDialog(false, null);
            return;
        }
        // removePlayTime is called before mRunnable is posted again.
        sdkApi.removePlayTime();
        // Example: 3000 seconds gives min(600, 300) = 300, so a check in 300000 ms; 3500 seconds
        // gives min(100, 300) = 100, so 100000 ms.
        UserAccountMgr.getInstance().getHandler().postDelayed(sdkApi.mRunnable,
                Math.min(DAILY_LIMIT_SECONDS - seconds, 300) * 1000L);
    }
}
