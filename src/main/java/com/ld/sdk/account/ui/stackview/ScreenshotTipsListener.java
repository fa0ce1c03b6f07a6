/*
 * Stores a login result and replays it on a tap through handleLoginResult, with the view's
 * activity and click listener. The fields are final, so the replay uses exactly the type, code,
 * message and session given at construction.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

import com.ld.sdk.account.entry.info.Session;

/** The credentials were noted (ScreenshotTipsDialog): the quick login's result goes on. */
class ScreenshotTipsListener implements View.OnClickListener {
    final AccountLoginView view;
    final int type, code;
    final String message;
    final Session session;

    ScreenshotTipsListener(AccountLoginView view, int type, int code, String message, Session session) {
        this.view = view;
        this.type = type;
        this.code = code;
        this.message = message;
        this.session = session;
    }

    @Override
    public void onClick(View v) {
        view.handleLoginResult(view.activity, type, code, message, session, view.mOnClickListener);
    }
}
