/*
 * Builds and fills a BaseTipsDialog in its constructor, with one 去更新 button whose listener also
 * receives the hint.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;

/** "An LD app needs updating": shows at once; its button opens that app (GameCenterJumpListener). */
public class LaunchableDialog extends BaseTipsDialog {
    public LaunchableDialog(Activity activity, String hint) {
        super(activity);
        setButtonTexts("提示", "去更新", "");
        setDescText(hint);
        centerDescText();
        setConfirmListener(new GameCenterJumpListener(this, hint));
    }
}
