/*
 * Callback with one method, run when the action is taken.
 */
package com.ld.sdk.account.ui.dlg;

/** Told when the ActionDialog's action was pressed. */
public interface ActionCallback {
    void onAction();
}
