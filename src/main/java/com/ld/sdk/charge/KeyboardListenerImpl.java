package com.ld.sdk.charge;

import com.ld.sdk.charge.util.SoftKeyListener;

class KeyboardListenerImpl implements SoftKeyListener {
    final ChargeActivityImpl activity;

    @Override
    public void onKeyboardHidden() {
        activity.callWebViewMethod("keyboardPopup(" + "0" + ")");
    }

    @Override
    public void onKeyboardPopup(int height) {
        activity.callWebViewMethod("keyboardPopup(" + height + ")");
    }

    KeyboardListenerImpl(ChargeActivityImpl activity) {
        this.activity = activity;
    }
}
