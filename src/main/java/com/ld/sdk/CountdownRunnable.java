/*
 * A one-second tick that reschedules itself and shares the static
 * VerifyCodeHelper.countdownSeconds. It decrements first, then either posts itself again on the
 * view or restores the button.
 */
package com.ld.sdk;

import android.widget.TextView;

import com.ld.sdk.common.util.ResourceUtil;

/** One second of the get-code button's countdown; at 0 the button reads 获取验证码 and works again. */
class CountdownRunnable implements Runnable {
    final TextView view;

    CountdownRunnable(TextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The decrement comes before the check. Starting from 60, the first tick shows 59s, the
        // 59th shows 1s, and the 60th restores the button.
        VerifyCodeHelper.countdownSeconds--;
        if (VerifyCodeHelper.countdownSeconds <= 0) {
            view.setText("获取验证码");
            // The colour is resolved by resource name at run time through ResourceUtil.
            view.setTextColor(view.getResources().getColor(ResourceUtil.getIdentifier2(view.getContext(), "color", "ld_login_primary")));
            view.setClickable(true);
        } else {
            view.setText("已发送 (" + VerifyCodeHelper.countdownSeconds + "s)");
            // The next tick is posted on the view; a count already at 0 or below takes the restore
            // branch instead and stops.
            view.postDelayed(this, 1000);
        }
    }
}
