/*
 * Displays a pushed notice whose title, text and image come from a PushMsgEvent body. showNotice
 * inflates the layout and fills in those fields. It then makes the image open the message link and
 * the close view use NoticeCloseListener, and shows the dialog. Every dismissal also asks
 * UserAccountMgr to close the login activity.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinonex.net.service.event.PushMsgEvent;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.common.util.ResourceUtil;
import com.squareup.picasso.Picasso;

public class NoticeDialog extends Dialog {

    Context context;
    public NoticeDialog(Context context) {
        super(context, ResourceUtil.getIdentifier2(context,"style","package_code_dialog_shadow"));
        this.context = context;
    }

    public void showNotice(PushMsgEvent msg) {
        LayoutInflater inflater =  LayoutInflater.from(context);
        int layout_id = ResourceUtil.getIdentifier2(context,"layout","ld_notice_dialog_layout");
        // Inflated without a parent, so the size comes from the wrap-content params passed to
        // setContentView below.
        View view = inflater.inflate(layout_id, null);

        TextView title =(TextView)ResourceUtil.findViewByName(context,"notice_title",view);
        TextView desc =(TextView)ResourceUtil.findViewByName(context,"notice_desc",view);
        ImageView img =(ImageView) ResourceUtil.findViewByName(context,"notice_img",view);

        title.setText(msg.getMsgbody().getTitle());
        desc.setText(msg.getMsgbody().getContent());
        // Picasso loads the image asynchronously into the view.
        Picasso.with(context).load(msg.getMsgbody().getImgurl()).into(img);

        img.setOnClickListener(new NoticeClickListener(this,msg));
        View closeView = ResourceUtil.findViewByName(context,"dialog_close",view);
        closeView.setOnClickListener(new NoticeCloseListener(this));
        setContentView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        show();
    }

    @Override
    public void dismiss() {
        // The base dismiss runs first, then the login activity is closed, and this happens on
        // every path that dismisses the dialog.
        super.dismiss();
        UserAccountMgr.getInstance().closeLoginActivity();
    }
}
