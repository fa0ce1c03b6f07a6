/*
 * Fills a BaseTipsDialog with the server's title and message and a single 确定 button.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;

/** A login error the server wants shown as a popup. */
public class PopupsDialog extends BaseTipsDialog {
    public PopupsDialog(Activity activity) {
        super(activity);
    }

    public void showDialog(String title, String message) {
        setButtonTexts(title, "确定", "");
        setDescText(message);
    }
}
