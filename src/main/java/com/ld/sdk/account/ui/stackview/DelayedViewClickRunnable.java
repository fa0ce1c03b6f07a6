/*
 * Posted to run later. When it fires, it attaches the listener and clicks the view, so the
 * listener reads the view's tag as its command.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

/** Sends a registered page's next command (its view's tag) once the delay is over; no tag, no command. */
class DelayedViewClickRunnable implements Runnable {
    final BaseStackView page;
    final Activity activity;
    final View view;
    final View.OnClickListener listener;

    DelayedViewClickRunnable(BaseStackView page, Activity activity, View view, View.OnClickListener listener) {
        this.page = page;
        this.activity = activity;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The activity and the tag are checked when the runnable runs, not when it is posted, so a
        // finishing activity or a tag cleared in the meantime cancels the click.
        if (!activity.isFinishing() && view.getTag() != null) {
            view.setOnClickListener(listener);
            view.performClick();
        }
    }
}
