/*
 * Shows the user-agreement consent dialog. The constructor calls showAgreement, which inflates the
 * layout, turns the agreement names in its text into black clickable spans and calls show().
 * Declining goes through CancelClickListener, which can call showConfirmLayer to swap in a
 * confirmation panel with its own 《》 links. cancelEmpower reports true to the callback, saves the
 * agreement flag, dismisses the dialog and closes the login activity. highlightLink reads the
 * shared agreementText field, so that field must hold exactly the string the SpannableString was
 * built from.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.api.UserEmpowerCallback;
import com.ld.sdk.common.util.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgreementEmpowerDialog extends Dialog {
    /**
     * This is the text currently being spanned. It is reassigned by showAgreement and then by
     * showConfirmLayer, and highlightLink's indices are only valid against whichever text was set
     * last.
     */
    private String agreementText;
    /**
     * Package-private so that AgreementClickSpan and the click listeners can reach the activity
     * and callback.
     */
    Activity activity;
    UserEmpowerCallback callback;
    private View rootView;

    // type 【相关协议】 需要在TextView 里填充该内容，否则无法识别
    private void highlightLink(SpannableString ss, String type, int length, String linkValue) {
        // The black colour goes only on the first occurrence, spanning the given length from its
        // start. The clickable spans go on every regex match. For example, "【用户协议】" is six
        // characters, so length 5 colours from the opening bracket through the fourth character
        // and leaves the closing bracket uncoloured.
        int startIndex = agreementText.indexOf(type);
        if(startIndex < 0) {
            return;
        }
        int endIndex= startIndex + length;
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The type string is compiled as a regex. 【】 and 《》 are not regex metacharacters, so it
        // matches literally.
        Pattern agreementPattern = Pattern.compile(type);
        Matcher agreementMatcher = agreementPattern.matcher(agreementText);
        // 处理字符串中的所有匹配项目
        while (agreementMatcher.find()) {
            // Each match gets its own span object, and each span carries the same linkValue
            // whatever its type.
            ClickableSpan clickableSpan = new AgreementClickSpan(this, type, linkValue);
            ss.setSpan(clickableSpan, agreementMatcher.start(), agreementMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new NoUnderlineSpan(), agreementMatcher.start(), agreementMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    /**
     * The callback receives true before the flag is saved and the dialog is closed. The view
     * argument is not used.
     */
    void cancelEmpower(View view) {
        callback.callback(true);
        UserAccountMgr.getInstance().saveUserServiceAgreement(activity, true);
        dismiss();
        UserAccountMgr.getInstance().closeLoginActivity();
    }


    // contentView 根节点
    final void showConfirmLayer(View contentView, String linkValue) {
        View contentLayout = ResourceUtil.findViewByName(activity, "content_layout", contentView);
        View confirmLayout = ResourceUtil.findViewByName(activity, "confirm_layout", contentView);

        // INVISIBLE rather than GONE keeps the content panel's space, so the dialog keeps its size
        // while the confirm panel is shown.
        contentLayout.setVisibility(View.INVISIBLE);
        confirmLayout.setVisibility(View.VISIBLE);

        TextView contentTextView = (TextView) ResourceUtil.findViewByName(activity, "confirm_content_view", confirmLayout);
        Button btn_confirm = (Button) ResourceUtil.findViewByName(activity, "more_confirm_btn", confirmLayout);
        Button btn_cancel = (Button) ResourceUtil.findViewByName(activity, "more_cancel_btn", confirmLayout);

        btn_confirm.setOnClickListener(new MoreConfirmClickListener(this, contentView));
        btn_cancel.setOnClickListener(new MoreCancelClickListener(this));

        String confirmEmpowerContent = "取消《用户协议》或《隐私协议》的授权，你将无法继续进行游戏，请确认是否取消授权并退出游戏。";
        contentTextView.setText(confirmEmpowerContent);

        // From here on, agreementText holds the confirm text, and the highlightLink calls below
        // index into it.
        agreementText = contentTextView.getText().toString();
        SpannableString spannableString = new SpannableString(agreementText);
        // 用户协议
        highlightLink(spannableString, "《用户协议》", 5, linkValue);
        // 隐私协议
        highlightLink(spannableString, "《隐私协议》", 5, linkValue);


        contentTextView.setText(spannableString);
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight means a tapped link shows no background flash.
        contentTextView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));

    }
    public void showAgreement(String linkValue) {
        View contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getIdentifier2(activity, "layout", "ld_agreement_empower_layout"), null);
        TextView contentTextView = (TextView) ResourceUtil.findViewByName(activity, "content_view", contentView);
        // 用来解决ClickableSpan的背景色与TextView的背景色不一致
        contentTextView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));

        // The cast to FrameLayout.LayoutParams below assumes that root_layout's parent in the
        // inflated layout is a FrameLayout.
        rootView = ResourceUtil.findViewByName(activity, "root_layout", contentView);
        Resources resources = getContext().getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            FrameLayout.LayoutParams lp= (FrameLayout.LayoutParams)rootView.getLayoutParams();
            // In portrait, the root is 78% of the screen width. For example, 1080 px becomes (int)
            // 842.4, which is 842.
            lp.width = (int)(width * 0.78);
            rootView.setLayoutParams(lp);
        }
        agreementText = contentTextView.getText().toString();
        // With no link target, the "、【第三方信息共享清单】" segment, including its separator, is removed
        // from the text so that no dead link is shown.
        if(linkValue == null || linkValue.equals("")) {
            agreementText = agreementText.replace("、【第三方信息共享清单】", "");
        }
        SpannableString spannableString = new SpannableString(agreementText);
        // 用户协议
        highlightLink(spannableString, "【用户协议】", 5, linkValue);
        // 隐私协议
        highlightLink(spannableString, "【隐私协议】", 5, linkValue);
        // This is checked after the removal above, so the sharing list is only spanned when a link
        // value exists.
        if(agreementText.contains("【第三方信息共享清单】")) {
            // 第三方信息共享清单
            highlightLink(spannableString, "【第三方信息共享清单】", 10, linkValue);
        }

        contentTextView.setText(spannableString);
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());


        Button btnNotAccept = (Button) ResourceUtil.findViewByName(activity, "cancel_btn", contentView);
        Button btnAccept = (Button) ResourceUtil.findViewByName(activity, "confirm_btn", contentView);

        // The cancel listener gets linkValue so the confirm layer can build its own links.
        btnNotAccept.setOnClickListener(new CancelClickListener(this, contentView, linkValue));
        btnAccept.setOnClickListener(new ConfirmClickListener(this, contentView));

        setContentView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // cancel dialog关闭方式关闭-点击其他地方不进行取消对话框 - false,点击其他地方取消对话框 - true
        setCancelable(false);
        // 点击非对话框区域是否取消对话框
        setCanceledOnTouchOutside(false);
        // Calling show() inside the constructor chain means the dialog is visible as soon as it is
        // constructed, and it triggers onCreate.
        show();
    }



    public AgreementEmpowerDialog(Activity activity, String linkValue, UserEmpowerCallback callback) {
        super(activity, ResourceUtil.getIdentifier2(activity, "style",
                "package_code_dialog_shadow"));
        this.activity = activity;
        this.callback = callback;
        showAgreement(linkValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getContext().getResources();
        Configuration configuration = resources.getConfiguration();
        // In landscape, the window height is 70% of the screen height. For example, 1080 px
        // becomes 756. In portrait, only the root width from showAgreement applies.
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(getWindow() != null) {
                DisplayMetrics dm = resources.getDisplayMetrics();
                int height = dm.heightPixels;
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.height = (int)(height * 0.7);
                getWindow().setAttributes(attributes);
            }
        }
    }
}
