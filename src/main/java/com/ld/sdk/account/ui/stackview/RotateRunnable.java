/*
 * Holds the animation by reference, so settings changed after the runnable is posted still apply
 * when the animation starts on the loading image.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.animation.RotateAnimation;

/** Starts the auto-login page's spinner. */
class RotateRunnable implements Runnable {
    final LoginCompleteView view;
    final RotateAnimation animation;

    RotateRunnable(LoginCompleteView view, RotateAnimation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        view.loadingImage.startAnimation(animation);
    }
}
