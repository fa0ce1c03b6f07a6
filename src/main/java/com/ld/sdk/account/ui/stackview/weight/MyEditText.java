/*
 * An EditText that passes every finished edit to one optional listener, together with the widget
 * itself, so one listener can serve several fields and tell them apart. It also switches its own
 * masking when a password eye icon is clicked.
 */
package com.ld.sdk.account.ui.stackview.weight;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;

import com.ld.sdk.common.util.ResourceUtil;

/** The login pages' input: reports each change with its text and length, and can show or mask a password. */
public class MyEditText extends EditText {
    /** Told after every change of the text. */
    public interface TextWatcherListener {
        void afterTextChanged(EditText target, String text, int length);
    }

    /**
     * Holds at most one listener: a later set replaces the earlier one, and setting null stops the
     * reports.
     */
    private TextWatcherListener textWatcherListener;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made while no listener is set are dropped and not replayed later.
                if (textWatcherListener != null) {
                    textWatcherListener.afterTextChanged(MyEditText.this, s.toString(), s.length());
                }
            }
        });
    }

    public void setTextWatcherListener(TextWatcherListener listener) {
        this.textWatcherListener = listener;
    }

    public String getTextContent() {
        return getText().toString();
    }

    public int getTextLength() {
        return getText().length();
    }

    /** The eye icon: hide true masks the text, false toggles between masked and shown. */
    public void seePwdClick(ImageView eye, boolean hide) {
        // A toggle shows the text only when it is masked right now; any other state, or hide true,
        // ends in the password mask, so a shown field clicked with hide false becomes masked
        // again.
        boolean show = !hide && getTransformationMethod() instanceof PasswordTransformationMethod;
        setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        eye.setImageResource(ResourceUtil.getDrawableId(getContext(), show ? "ld_login_pwd_visible" : "ld_login_pwd_hidden"));
        // Puts the cursor after the last character, so typing goes on at the end after the switch.
        setSelection(getText().length());
    }
}
