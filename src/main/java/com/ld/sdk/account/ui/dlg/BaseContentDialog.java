/*
 * Shows a message dialog; when the message contains a web address, the confirm button becomes a
 * link to that address.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;
import android.util.Patterns;

import java.util.regex.Matcher;

/** A login error with a link: the message shows, and its first web address opens from the button. */
public class BaseContentDialog extends BaseTipsDialog {
    public BaseContentDialog(Activity activity) {
        super(activity);
    }

    public void showDialog(String title, String message) {
        // A null message is searched as empty text, so no link is found.
        Matcher m = Patterns.WEB_URL.matcher(message == null ? "" : message);
        String url = m.find() ? m.group() : null;
        // With no link only 确定 shows and the third text is empty; with a link the buttons become
        // 查看详情 and 关闭.
        setButtonTexts(title, url == null ? "确定" : "查看详情", url == null ? "" : "关闭");
        setDescText(message);
        if (url != null) {
            setConfirmListener(new LinkClickListener(this, url));
        }
    }
}
