/*
 * Starts another play-time check on SdkApiImpl each time it runs.
 */
package com.ld.sdk;

/** Asks for the play time again (SdkApiImpl.checkPlayTime). */
class PlayTimeRunnable implements Runnable {
    final SdkApiImpl sdkApi;

    PlayTimeRunnable(SdkApiImpl sdkApi) {
        this.sdkApi = sdkApi;
    }

    @Override
    public void run() {
        sdkApi.checkPlayTime();
    }
}
