/*
 * Dismisses the manager's shared message dialog. It does nothing when the dialog is missing or
 * already hidden, so a second run has no effect.
 */
package com.ld.sdk;

/** The message page closed its window. */
class CloseWindowTask implements Runnable {
    final NewMsgJs js;

    CloseWindowTask(NewMsgJs js) {
        this.js = js;
    }

    @Override
    public void run() {
        UserAccountMgr mgr = UserAccountMgr.getInstance();
        if (mgr.msgDialog != null && mgr.msgDialog.isShowing()) {
            mgr.msgDialog.dismiss();
        }
    }
}
