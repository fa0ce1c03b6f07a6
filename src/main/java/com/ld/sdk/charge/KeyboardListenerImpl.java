/*
 * Tells the pay page about soft keyboard changes by calling keyboardPopup with the keyboard
 * height, or 0 when the keyboard hides.
 */
package com.ld.sdk.charge;

import com.ld.sdk.common.util.KeyboardListener;

class KeyboardListenerImpl implements KeyboardListener {
    final ChargeActivityImpl activity;

    @Override
    public void onKeyboardHidden() {
        activity.callWebViewMethod("keyboardPopup(" + "0" + ")");
    }

    @Override
    public void onKeyboardShown(int height) {
        activity.callWebViewMethod("keyboardPopup(" + height + ")");
    }

    KeyboardListenerImpl(ChargeActivityImpl activity) {
        this.activity = activity;
    }
}
