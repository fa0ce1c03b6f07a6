/*
 * A single-button message dialog whose layout, views and theme are all looked up by resource name
 * at runtime. The constructor builds the views at once, so create and the text setters can run
 * right after it. create attaches an ActionClickListener to the action button, which dismisses the
 * dialog before calling back. Touches outside the dialog are ignored and the close icon starts
 * hidden.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionDialog extends Dialog {
    private ImageView closeView;
    private LinearLayout actionLayout;
    public TextView titleView;
    public TextView contentView;
    public TextView actionView;
    public TextView leftView;
    public TextView rightView;

    /**
     * Shorthand that fills in a fixed title and button label, so only the message and the callback
     * vary.
     */
    public static ActionDialog create(Activity activity, String content, final ActionCallback callback) {
        return create(activity,"支付失败", content,"确定", callback);
    }

    public static ActionDialog create(Activity activity, String title, String content, String action, final ActionCallback callback) {
        ActionDialog dialog = new ActionDialog(activity);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setActionText(action);
        // The callback may be null; the listener then only dismisses.
        dialog.setActionClickListener(new ActionClickListener(dialog,callback));
        return dialog;
    }

    public void initViews(Context context) {
        // The content view must be set before any findViewById below, or none of the lookups would
        // find their views.
        setContentView(context.getResources().getIdentifier("ld_base_dialog", "layout", context.getPackageName()));
        titleView = (TextView) findViewById(context.getResources().getIdentifier("tv_title", "id", getContext().getPackageName()));
        contentView = (TextView) findViewById(context.getResources().getIdentifier("tv_content", "id", getContext().getPackageName()));
        actionView = (TextView) findViewById(context.getResources().getIdentifier("tv_action", "id", getContext().getPackageName()));
        closeView = (ImageView) findViewById(context.getResources().getIdentifier("iv_close", "id", getContext().getPackageName()));
        actionLayout = findViewById(context.getResources().getIdentifier("ll_action", "id", getContext().getPackageName()));
        leftView = findViewById(context.getResources().getIdentifier("tv_left", "id", getContext().getPackageName()));
        rightView = findViewById(context.getResources().getIdentifier("tv_right", "id", getContext().getPackageName()));
        // The close icon is hidden here but still gets its close listener, so making it visible
        // again gives a working close button.
        closeView.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);

        setOnKeyListener(new KeyBackListener(this));
        closeView.setOnClickListener(new ActionDialogCloseListener(this));
    }

    public void setActionClickListener(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    public void setTitleText(String title){
        titleView.setText(title);
    }

    public ActionDialog(Context context) {
        super(context, context.getResources().getIdentifier("kkk_gift_dialog", "style", context.getPackageName()));
        // Views are bound during construction, which is why the setters can be called right after
        // new without further setup.
        initViews(context);
    }

    public void setContentText(String content){
        contentView.setText(content);
    }

    public void setActionText(String action) {
        actionView.setText(action);
    }
}
