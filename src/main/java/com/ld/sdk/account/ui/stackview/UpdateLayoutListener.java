/*
 * Registered as a global layout listener on the update card's view tree, it runs on each layout
 * pass until the card has a width.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Once the update card is laid out, its background and mask take its size. */
class UpdateLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AppUpdateView view;
    final ImageView background, mask;
    final LinearLayout updateLayout;

    UpdateLayoutListener(AppUpdateView view, ImageView background, LinearLayout updateLayout, ImageView mask) {
        this.view = view;
        this.background = background;
        this.updateLayout = updateLayout;
        this.mask = mask;
    }

    @Override
    public void onGlobalLayout() {
        // A pass where the width is still zero is ignored, and the listener stays registered for
        // the next pass.
        if (updateLayout.getWidth() == 0) {
            return;
        }
        // Removes itself after the first sized pass, so later size changes of the card are not
        // copied.
        updateLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Both images get the card's exact size; a 600 by 400 card gives each image 600 by 400
        // layout params.
        for (ImageView image : new ImageView[]{background, mask}) {
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            lp.width = updateLayout.getWidth();
            lp.height = updateLayout.getHeight();
            image.setLayoutParams(lp);
        }
    }
}
