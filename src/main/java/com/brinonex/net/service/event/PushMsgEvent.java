/*
 * Gson fills this read-only notice from the push. The JSON key must be msgbody, in lower case, to
 * reach the field. The nested object supplies a title, content, two URL strings and an int type.
 */
package com.brinonex.net.service.event;

/** A notice the gateway pushes. */
public class PushMsgEvent {
    private MsgBody msgbody;

    public MsgBody getMsgbody() {
        return msgbody;
    }

    public static class MsgBody {
        private String title, content, imgurl, linkurl;
        private int type;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public int getType() {
            return type;
        }
    }
}
