/*
 * Clickable span over the customer-service phrase in OfflineDialog. On click it reads the current
 * init result and opens its feedback URL through AppUtils.openLink with type "2".
 */
package com.ld.sdk.account.ui.dlg;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.common.util.AppUtils;

class CustomerServiceSpan extends ClickableSpan {
    final OfflineDialog dialog;
    final Context context;

    CustomerServiceSpan(OfflineDialog offlineDialog, Context context) {
        this.dialog = offlineDialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        InitResult result = AccountApiImpl.getInstance().getInitResult();
        // Nothing happens when initialization has produced no result or no feedback URL.
        if (result != null) {
            String url = result.feedbackUrl;
            if (url != null) {
                AppUtils.openLink(context, "2", url);
            }
        }
    }
}
