/*
 * Click handler that opens a URL fixed at construction, through AppUtils.openLink with the owning
 * dialog's context and type "2".
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

import com.ld.sdk.common.util.AppUtils;

class LinkClickListener implements View.OnClickListener {

    final BaseContentDialog owner;
    final String url;
    LinkClickListener(BaseContentDialog dialog, String url) {
        this.owner = dialog;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        AppUtils.openLink(owner.getContext(), "2", url);
    }
}
