/*
 * Passes the tap to the complete page's onStartGame, together with the tapped view and the
 * activity captured at construction.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

class StartGameClickListener implements View.OnClickListener {
    final AccountCompleteView view;
    final Activity activity;

    StartGameClickListener(AccountCompleteView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        view.onStartGame(activity, v);
    }
}
