package com.ld.sdk;

/** Shows the offline notice on the dialog host; title is whether the user was forced offline. */
class LoginFlowState implements Runnable {
    final SdkApiImpl sdkApi;
    final boolean title;
    final String message;

    LoginFlowState(SdkApiImpl sdkApi, boolean stopGame, String message) {
        this.sdkApi = sdkApi;
        this.title = stopGame;
        this.message = message;
    }

    @Override
    public void run() {
        UserAccountMgr.getInstance().showLoginActivity(new TimeOutDialogListener(this));
    }
}
