/*
 * Confirmation dialog for removing a saved account login, built on BaseTipsDialog.
 * showDeleteConfirm sets the buttons and the highlighted text, and passes the callback to a
 * dismiss listener.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.Context;

import com.ld.sdk.common.util.AppUtils;

public class DeleteAccountDialog extends BaseTipsDialog {
    boolean dismissed = false;
    public DeleteAccountDialog(Context context) {
        super(context);
    }

    public void showDeleteConfirm(String userName, final ConfirmCallback callback) {
        setOnDismissListener(new DeleteDismissListener(this, callback));
        setButtonTexts("", "确定", "取消");
        hideCloseImage();
        AppUtils.setHighlightText(descText,userName, "确定删除帐号 "+userName+" 的登录记录？");
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onConfirmClick() {
        super.onConfirmClick();
        // Set only after the base confirm handling has run, recording that confirm was pressed.
        dismissed = true;
    }



}
