/*
 * Gateway listener that builds a NoticeDialog for each pushed event, on the activity that
 * showLoginActivity hands back.
 */
package com.ld.sdk;

import com.brinonex.net.service.event.PushMsgEvent;
import com.brinonex.net.service.event.PushMsgEventListener;
import com.ld.sdk.account.ui.dlg.NoticeDialog;

/** Shows each pushed notice from the gateway in a NoticeDialog on the SDK's dialog host. */
class PushMsgListener implements PushMsgEventListener {
    final SdkApiImpl sdkApi;

    PushMsgListener(SdkApiImpl sdkApi) {
        this.sdkApi = sdkApi;
    }

    @Override
    public void pushmsgEvent(PushMsgEvent event) {
        // Null events and events without a body are dropped, so no empty dialog opens.
        if (event == null || event.getMsgbody() == null) {
            return;
        }
        UserAccountMgr.getInstance().showLoginActivity(activity -> new NoticeDialog(activity).showNotice(event));
    }
}
