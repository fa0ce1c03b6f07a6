/*
 * Singleton that keeps at most one captcha dialog. startVerify closes any earlier dialog, builds a
 * vertical layout of question and answer field, and wires the three buttons to the listener. When
 * a refresh is answered, refreshResult swaps the question text and keeps the new captcha data, so
 * later submits and refreshes send that id. closeVerify dismisses and forgets the dialog, and
 * showToast uses the context from the latest startVerify.
 */
package com.ld.sdk.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ld.sdk.account.bean.ManMachineVerifyBean;
import com.ld.sdk.account.listener.VerifyActionListener;

/**
 * The captcha dialog the server asks for before a login: it shows the question, and reports an
 * answer (with the captcha id), a request for a new question, or a cancel.
 */
public class VerifyManager {
    private static VerifyManager instance;
    private Context context;
    private AlertDialog dialog;
    private TextView question;
    /**
     * Latest captcha data. The buttons read its captchaId when clicked, not when built, so a
     * refresh changes what they send.
     */
    private ManMachineVerifyBean.DataBean data;

    public static synchronized VerifyManager getInstance() {
        if (instance == null) {
            instance = new VerifyManager();
        }
        return instance;
    }

    public void startVerify(Context context, ManMachineVerifyBean bean, VerifyActionListener listener) {
        // Closing first means a second startVerify replaces the open dialog instead of stacking
        // another one.
        closeVerify();
        this.context = context;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        question = new TextView(context);
        EditText answer = new EditText(context);
        box.addView(question);
        box.addView(answer);
        // Runs once question exists, with an empty message, so a null bean.data leaves the
        // question blank and shows no toast.
        refreshResult("", bean.data);
        // Not cancelable, so back or an outside touch does nothing; as AlertDialog does by
        // default, the positive and negative buttons also dismiss it.
        dialog = new AlertDialog.Builder(context).setTitle("安全验证").setView(box).setCancelable(false)
                .setPositiveButton("提交", (d, w) -> listener.submit(data == null ? "" : data.captchaId, answer.getText().toString()))
                .setNegativeButton("取消", (d, w) -> listener.cancel("取消验证"))
                .setNeutralButton("换一题", null).create();
        dialog.show();
        // set after show, so asking for a new question keeps the dialog open
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> listener.refresh(data == null ? "" : data.captchaId, 0));
    }

    /** Shows the new question, or the message when there is none. */
    public void refreshResult(String message, ManMachineVerifyBean.DataBean data) {
        // Until a dialog has built the question view, new data is ignored and only a message can
        // show.
        if (data != null && question != null) {
            this.data = data;
            question.setText(data.question);
        } else if (message != null && !message.isEmpty()) {
            showToast(message);
        }
    }

    public void showToast(String msg) {
        // Before the first startVerify there is no context, so the toast is skipped.
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void closeVerify() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
