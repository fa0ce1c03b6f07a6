/*
 * Carries the offline flag and message into a TimeOutDialogListener that is given to
 * showLoginActivity, so the listener can read them once a host activity exists.
 */
package com.ld.sdk;

/** Shows the offline notice on the dialog host; forceOffline: the user was forced offline. */
class OfflineNoticeTask implements Runnable {
    final SdkApiImpl sdkApi;
    final boolean forceOffline;
    final String message;

    /**
     * The stopGame argument is stored as forceOffline.
     */
    OfflineNoticeTask(SdkApiImpl sdkApi, boolean stopGame, String message) {
        this.sdkApi = sdkApi;
        this.forceOffline = stopGame;
        this.message = message;
    }

    @Override
    public void run() {
        UserAccountMgr.getInstance().showLoginActivity(new TimeOutDialogListener(this));
    }
}
