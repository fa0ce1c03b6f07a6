/*
 * A callback pair; only the shown call carries the keyboard height.
 */
package com.ld.sdk.common.util;

/** Told by KeyboardVisibilityListener when the soft keyboard shows (with its height) or hides. */
public interface KeyboardListener {
    void onKeyboardHidden();

    void onKeyboardShown(int height);
}
