/*
 * Builds a one-button page from its layout: the text view gets a fixed message, and the button
 * carries a command tag that the shared listener handles.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.common.util.ResourceUtil;

/** The password was changed (page 10004): log in again with the new one (command 11, login form). */
public class ModifySuccessView extends BaseStackView {
    public ModifySuccessView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_modify_success");
        ((TextView) ResourceUtil.findViewByName(activity, "modify_success_tv", contentView)).setText("密码修改成功，请使用新密码登录");
        View button = ResourceUtil.findViewByName(activity, "modify_success_btn", contentView);
        // The shared listener tells commands apart by this tag, the same way it does for the other
        // pages' buttons.
        button.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
        button.setOnClickListener(listener);
    }
}
