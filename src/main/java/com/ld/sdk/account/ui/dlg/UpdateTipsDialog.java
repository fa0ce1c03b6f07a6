/*
 * A tips dialog asking the user to update one of two apps, chosen by probing a content provider.
 * It has a single "更新" button handled by UpdateClickListener, and the cancel button is hidden
 * because its text is empty.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.Context;
import android.net.Uri;

public class UpdateTipsDialog extends BaseTipsDialog {
    /**
     * Set to true in init only when the provider probe succeeds. Other classes in the package can
     * read it.
     */
    boolean gameCenterInstalled = false;

    private void init(Context context) {
        if (isGameCenterInstalled(context)) {
            descText.setText("请更新雷电游戏中心后重新登录");
            gameCenterInstalled = true;
        } else {
            descText.setText("请更新雷电助手后重新登录");
        }
        // The empty third argument hides the cancel button through setButtonTexts.
        setButtonTexts("提示", "更新", "");
        centerDescText();
        setConfirmListener(new UpdateClickListener(this, context));
    }


    public UpdateTipsDialog(Context context) {
        super(context);
        // init runs after the base constructor has already shown the dialog, so these settings
        // change a dialog that is already visible.
        init(context);
    }

    private boolean isGameCenterInstalled(Context context) {
        try {
            Uri uri = Uri.parse("content://com.android.flysilkworm.app.shared");
            boolean installed = false;
            // A non-null result from call counts as installed. A null result gives false, and any
            // exception, such as an unknown provider authority, is caught below and also gives
            // false.
            if(context.getContentResolver().call(uri, "eindex", context.getPackageName(), null) != null) {
                installed = true;
            } else {
                installed = false;
            }
            return installed;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
