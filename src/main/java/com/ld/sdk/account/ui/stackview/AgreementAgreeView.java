/*
 * Builds the agreement-consent panel on top of BaseStackView and sends every tap on it to one
 * click listener that the caller supplies. Each clickable view is tagged with a LoginActivityImpl
 * operation constant, so the shared listener can tell apart the agreement link, the privacy link
 * and the cancel and confirm buttons.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * 用户协议同意布局
 */
public class AgreementAgreeView extends BaseStackView {

    public AgreementAgreeView(Activity activity, View.OnClickListener onClickListener) {
        super(activity, "ld_agreement_agree_layout");
        // The super constructor inflates the layout, so contentView exists before the views are
        // looked up here.
        bindListeners(activity, onClickListener);
    }


    private void bindListeners(Activity activity, View.OnClickListener onClickListener) {
        TextView showAgreement = (TextView) ResourceUtil.findViewByName(activity, "show_agreement", contentView);
        showAgreement.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_AGREEMENT);
        showAgreement.setOnClickListener(onClickListener);
        showAgreement.getPaint().setAntiAlias(true);
        TextView privacyPolicy = (TextView) ResourceUtil.findViewByName(activity, "privacy_policy", contentView);
        privacyPolicy.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_PRIVACY);
        privacyPolicy.setOnClickListener(onClickListener);
        privacyPolicy.getPaint().setAntiAlias(true); //抗锯齿
        Button confirmBtn = (Button) ResourceUtil.findViewByName(activity, "confirm_btn", contentView);
        Button cancelBtn = (Button) ResourceUtil.findViewByName(activity, "cancel_btn", contentView);
        cancelBtn.setOnClickListener(onClickListener);
        // Cancel is tagged as disagreeing and confirm as agreeing; only the tag differs, and both
        // buttons reach the same listener.
        cancelBtn.setTag(LoginActivityImpl.OPERATE_PHONE_DISAGREE_AGREEMENT);
        confirmBtn.setOnClickListener(onClickListener);
        confirmBtn.setTag(LoginActivityImpl.OPERATE_PHONE_AGREE_AGREEMENT);


    }


}
