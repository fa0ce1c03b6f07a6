/*
 * Callback with one method, run once the user has confirmed.
 */
package com.ld.sdk.account.ui.dlg;

/** Told when the user confirmed (DeleteAccountDialog). */
public interface ConfirmCallback {
    void onConfirm();
}
