/*
 * When a dialog is dismissed, it restores the floating ball to its full display. This happens only
 * if the owning activity exists and is not finishing.
 */
package com.ld.sdk;

import android.content.DialogInterface;

import com.ld.sdk.account.ui.floatview.FlyingBall;

class FloatBallDismissListener implements DialogInterface.OnDismissListener {
    final NewUserCenter center;

    FloatBallDismissListener(NewUserCenter center) {
        this.center = center;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (null != center.mActivity && !center.mActivity.isFinishing()) {
            FlyingBall.getInstance().displayFull(center.mActivity);
        }
    }
}
