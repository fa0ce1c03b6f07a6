/*
 * Callback with one method, run after the exit dialog has closed.
 */
package com.ld.sdk.account.ui.dlg;

/** Told when the user confirms leaving the game in AdExitDialog. */
public interface ExitListener {
    void onExit();
}
