/*
 * Adapts RequestListener to the game's EntryCallback, passing code and message through unchanged.
 * When the game's callback is null, the result is dropped.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.listener.RequestListener;

/** Hands the enter-game result (0 ok) to the game. */
class EntryCallbackWrapper implements RequestListener {
    final SdkApiImpl sdkApi;
    final EntryCallback callback;

    EntryCallbackWrapper(SdkApiImpl sdkApi, EntryCallback callback) {
        this.sdkApi = sdkApi;
        this.callback = callback;
    }

    @Override
    public void callback(int code, String message) {
        if (callback != null) {
            callback.callback(code, message);
        }
    }
}
