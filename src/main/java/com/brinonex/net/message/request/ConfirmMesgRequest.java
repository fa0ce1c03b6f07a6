/*
 * The header id is fixed to CONFIRM and the code to 0; the caller fills in the token on the Body
 * before sending. Gson writes the private field, so the JSON key is token.
 */
package com.brinonex.net.message.request;

import com.brinonex.net.message.GameMessage;
import com.brinonex.net.service.GameMessageService;

/** The first frame on a connection: it confirms the token that keepAlive gave. */
public class ConfirmMesgRequest extends GameMessage<ConfirmMesgRequest.Body> {
    public ConfirmMesgRequest() {
        super(GameMessageService.CONFIRM, 0, new Body());
    }

    public static class Body {
        private String token;

        public void setToken(String token) {
            this.token = token;
        }
    }
}
