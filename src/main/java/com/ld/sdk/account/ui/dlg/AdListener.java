package com.ld.sdk.account.ui.dlg;

/** AdExitDialog's ad listener; nothing is told through it yet. */
public interface AdListener {
}
