/*
 * A single callback that receives each PushMsgEvent as it was parsed.
 */
package com.brinonex.net.service.event;

public interface PushMsgEventListener {
    void pushmsgEvent(PushMsgEvent event);
}
