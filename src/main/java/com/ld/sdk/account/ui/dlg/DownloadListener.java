package com.ld.sdk.account.ui.dlg;

/** AdExitDialog's download listener; nothing sets or tells it yet. */
interface DownloadListener {
}
