/*
 * Click handler for a notice image that opens the push message's link URL, passing the message
 * body's type as a string.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;

import com.brinonex.net.service.event.PushMsgEvent;
import com.ld.sdk.common.util.AppUtils;

class NoticeClickListener implements View.OnClickListener {
    final NoticeDialog dialog;
    final PushMsgEvent msg;
    NoticeClickListener(NoticeDialog noticeDialog, PushMsgEvent pushMsgEvent) {
       this.dialog = noticeDialog;
       this.msg = pushMsgEvent;
    }

    @Override
    public void onClick(View view) {

        // Concatenating with an empty string turns the type into text before it is handed to
        // openLink.
        String type = msg.getMsgbody().getType()+"";
        AppUtils.openLink(dialog.context,type,msg.getMsgbody().getLinkurl());
    }
}
