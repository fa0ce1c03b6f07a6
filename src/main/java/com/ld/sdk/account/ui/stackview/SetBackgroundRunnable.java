/*
 * Runs 300 ms after game info arrives and sets the ld_update_bg drawable as the mask view's
 * background.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.common.util.ResourceUtil;

class SetBackgroundRunnable implements Runnable {
    final GameInfoCallback owner;

    SetBackgroundRunnable(GameInfoCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.maskView.setBackgroundResource(ResourceUtil.getDrawableId(owner.activity, "ld_update_bg"));
    }
}
