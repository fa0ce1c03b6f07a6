package com.ld.sdk.account.ui.dlg;

import android.content.Context;
import android.text.SpannableString;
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
        msg.setHighlightColor(0);
        String str = msg.getText().toString();
        int indexOf = str.indexOf("联系客服");
        if (indexOf >= 0) {
            SpannableString spannableString = new SpannableString(str);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff000000);
            int i2 = indexOf + 4;
            spannableString.setSpan(colorSpan, indexOf, i2, 33);
            ClickableSpan clickableSpan = new CustomerServiceSpan(this, context);
            spannableString.setSpan(clickableSpan, indexOf, i2, 33);
            msg.setText(spannableString);
        }

    }

    private void showLimitMessage(Context context, boolean force, String str2) {
        String str1 = "下线通知";
        String limitTips = "今日已超过游玩时间，请重新登录完成实名认证";
        String title = "确定";
        setButtonTexts(str1, title, "");
        hideCloseImage();
        setCanceledOnTouchOutside(false);
        if (!force) {
            Session session = AccountApiImpl.getInstance().getCurSession();
            if (session == null || session.realName != null) {
                limitTips = "今日已超过游玩时间";
            }
            centerDescText();
            descText.setText(limitTips);
        } else {
            if (str2 == null || str2.isEmpty()) {
                limitTips = "你已被强制下线，请重新登录";
            }else {
                limitTips = str2;
            }
            descText.setText(limitTips);
            centerDescText();
            highlightCustomerService(context, descText);
        }

    }


}
