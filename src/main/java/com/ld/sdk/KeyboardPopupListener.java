/*
 * Sends the keyboard height to the page through its keyboardPopup script function. For example, a
 * height of 320 gives keyboardPopup(320), and hiding the keyboard gives keyboardPopup(0).
 */
package com.ld.sdk;

import com.ld.sdk.common.util.KeyboardListener;

class KeyboardPopupListener implements KeyboardListener {
    final NewUserCenter center;

    @Override
    public void onKeyboardHidden() {
        UserAccountMgr.getInstance().callWebSdkFunction("keyboardPopup(" + 0 + ")");
    }

    @Override
    public void onKeyboardShown(int height) {
        UserAccountMgr.getInstance().callWebSdkFunction("keyboardPopup(" + height + ")");
    }

    KeyboardPopupListener(NewUserCenter center) {
        this.center = center;
    }
}
