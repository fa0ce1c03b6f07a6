/*
 * One watcher serves both inputs and recomputes the submit button's state after every edit.
 */
package com.ld.sdk.account.ui.dlg;

import android.widget.Button;
import android.widget.EditText;

import com.ld.sdk.account.ui.stackview.weight.MyEditText;

/** Submit works once both the name and the id card number are filled in. */
class VerifyIdCardTextWatcher implements MyEditText.TextWatcherListener {
    final VerifyIdCardDialogHelper helper;
    final Button submitButton;
    final MyEditText nameInput, idCardInput;

    VerifyIdCardTextWatcher(VerifyIdCardDialogHelper helper, Button submitButton, MyEditText nameInput, MyEditText idCardInput) {
        this.helper = helper;
        this.submitButton = submitButton;
        this.nameInput = nameInput;
        this.idCardInput = idCardInput;
    }

    @Override
    public void afterTextChanged(EditText target, String text, int length) {
        // Both lengths are read again whichever field changed: clearing either one disables
        // submit, and filling the last empty one enables it.
        submitButton.setEnabled(nameInput.getTextLength() > 0 && idCardInput.getTextLength() > 0);
    }
}
