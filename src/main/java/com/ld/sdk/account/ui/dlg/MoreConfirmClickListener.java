/*
 * Swaps the dialog's two layers back, finding each by its resource name inside the content view.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

import com.ld.sdk.common.util.ResourceUtil;

/** 继续授权 on the confirm layer: back to the agreement. */
class MoreConfirmClickListener implements View.OnClickListener {
    final AgreementEmpowerDialog dialog;
    final View contentView;

    MoreConfirmClickListener(AgreementEmpowerDialog dialog, View contentView) {
        this.dialog = dialog;
        this.contentView = contentView;
    }

    @Override
    public void onClick(View v) {
        // GONE rather than INVISIBLE lets the agreement layer take the space the confirm layer
        // used.
        ResourceUtil.findViewByName(dialog.activity, "confirm_layout", contentView).setVisibility(View.GONE);
        ResourceUtil.findViewByName(dialog.activity, "content_layout", contentView).setVisibility(View.VISIBLE);
    }
}
