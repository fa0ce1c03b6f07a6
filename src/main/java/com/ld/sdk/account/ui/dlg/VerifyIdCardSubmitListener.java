/*
 * Reads both inputs and builds an AccountInfo with only realName and card set. It then shows a
 * busy label and sends the check; the callback receives this listener and the info.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;

/** Sends the name and id card number for the real-name check; VerifyIdCardCallback takes the answer. */
class VerifyIdCardSubmitListener implements View.OnClickListener {
    final VerifyIdCardDialogHelper helper;
    final MyEditText nameInput, idCardInput;
    final Button submitButton;
    final VerifyIdCardListener listener;
    final Activity activity;

    VerifyIdCardSubmitListener(VerifyIdCardDialogHelper helper, MyEditText nameInput, MyEditText idCardInput,
                               Button submitButton, VerifyIdCardListener listener, Activity activity) {
        this.helper = helper;
        this.nameInput = nameInput;
        this.idCardInput = idCardInput;
        this.submitButton = submitButton;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccountInfo info = new AccountInfo();
        // Trimming drops spaces around the input: " abc " is sent as "abc".
        info.realName = nameInput.getTextContent().trim();
        info.card = idCardInput.getTextContent().trim();
        // The label change is the only busy sign here; the callback receives this object, so it
        // can reach the button to reset the label.
        submitButton.setText("认证中...");
        AccountApiImpl.getInstance().verifyIdCard(info, new VerifyIdCardCallback(this, info));
    }
}
