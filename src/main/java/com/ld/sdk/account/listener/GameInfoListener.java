/*
 * Callback that delivers game details; GiftDataCallback treats a null bean as no game.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.GameInfoBean;

public interface GameInfoListener {
    void listener(GameInfoBean info);
}
