/*
 * Detects the soft keyboard by comparing the root view's height with the visible display frame on
 * every global layout pass. A gap above 500 px while hidden posts a check 150 ms later; that check
 * marks the keyboard shown and reports the latest gap to listeners. Each layout pass cancels any
 * pending check first, so a burst of layouts reports once. While shown, a gap below 500 px reports
 * hidden at once. The instance registers itself with the view tree when constructed.
 */
package com.ld.sdk.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View contentView;
    /**
     * Null entries are allowed here; both notify loops skip them.
     */
    private final List<KeyboardListener> listeners = new LinkedList<>();
    /**
     * Records the height passed in the latest shown notification.
     */
    private int      notifiedHeight;
    /**
     * Set to true only by layoutCheck and back to false only by onGlobalLayout, so shown and
     * hidden events alternate.
     */
    boolean keyboardShown;
    int keyboardHeight;
    public KeyboardVisibilityListener(View rootView) {
        this(rootView, false);
    }
    /**
     * Passing true lets the first drop below 500 px report hidden without a shown event before it.
     */
    public KeyboardVisibilityListener(View rootView, boolean keyboardShown) {
        this.contentView = rootView;
        this.keyboardShown = keyboardShown;
        // Nothing here removes this registration, so the listener stays attached for the view
        // tree's lifetime.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }
    public void removeListener(KeyboardListener listener) {
        listeners.remove(listener);
    }


    private void notifyHidden() {
        for (KeyboardListener l : listeners) {
            if (l != null) {
                l.onKeyboardHidden();
            }
        }
    }

    /**
     * Posted on contentView by onGlobalLayout and removed at the start of every layout pass.
     */
    private final Runnable layoutCheck = new Runnable() {
        @Override
        public void run() {


                // This reports the height from the latest layout pass, read when the delay
                // expires; from then on a drop below 500 px reports the keyboard hidden.
                keyboardShown = true;
                notifyHeightChanged(keyboardHeight);

        }
    };

    private void notifyHeightChanged(int height) {
        notifiedHeight = height;
        for (KeyboardListener l : listeners) {
            if (l != null) {
                l.onKeyboardShown(height);
            }
        }
    }
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Cancelling first makes the 150 ms delay count from the most recent layout pass rather
        // than the first.
        contentView.removeCallbacks(layoutCheck);
        // Example: root height 2000 and frame top 0, bottom 1200 give 2000 - 1200 = 800, above the
        // threshold.
        keyboardHeight = contentView.getRootView().getHeight() - (r.bottom - r.top);
        if(!keyboardShown&&keyboardHeight>500){
            contentView.postDelayed(layoutCheck, 150);
        }
        else if(keyboardShown&&keyboardHeight<500){
            keyboardShown=false;
            notifyHidden();
        }

    }
}
