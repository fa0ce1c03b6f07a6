/*
 * Shows a forced-logout or play-time-limit notice on top of BaseTipsDialog, with one confirm
 * button and no close icon. The constructor picks the message: a time-limit text that depends on
 * the current session, or the given content for a forced logout. Only the forced case makes the
 * customer-service phrase in the message clickable.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.Session;

public class OfflineDialog extends BaseTipsDialog {
    public OfflineDialog(Context context, boolean forceOffline, String content) {
        super(context);
        showLimitMessage(context, forceOffline,content);
    }

    private void highlightCustomerService(Context context, TextView msg) {
        msg.setMovementMethod(LinkMovementMethod.getInstance());
        msg.setHighlightColor(Color.TRANSPARENT);
        String text = msg.getText().toString();
        // Only the first occurrence is styled. If the phrase is absent the text stays plain,
        // though link movement is still turned on.
        int start = text.indexOf("联系客服");
        if (start >= 0) {
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
            // The 4 is the phrase length; a match at index 10 gives spans over characters 10 to
            // 13, with the end exclusive.
            int end = start + 4;
            spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new CustomerServiceSpan(this, context);
            spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msg.setText(spannableString);
        }

    }

    private void showLimitMessage(Context context, boolean force, String content) {
        String title = "下线通知";
        String limitTips = "今日已超过游玩时间，请重新登录完成实名认证";
        String confirmText = "确定";
        setButtonTexts(title, confirmText, "");
        hideCloseImage();
        setCanceledOnTouchOutside(false);
        if (!force) {
            Session session = AccountApiImpl.getInstance().getCurSession();
            // The longer tip is kept only when a session exists and its realName is null.
            if (session == null || session.realName != null) {
                limitTips = "今日已超过游玩时间";
            }
            centerDescText();
            descText.setText(limitTips);
        } else {
            // Null or empty content falls back to the default forced-logout text.
            if (content == null || content.isEmpty()) {
                limitTips = "你已被强制下线，请重新登录";
            }else {
                limitTips = content;
            }
            descText.setText(limitTips);
            centerDescText();
            // Runs after setText, since it reads the message back from the view.
            highlightCustomerService(context, descText);
        }

    }


}
