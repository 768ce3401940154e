/*
 * A ping response with no fields of its own. It is built either from a parsed header or with type
 * PINGRESP for sending.
 */
package app.push.connect;

import io.rong.push.core.PushProtocalStack;

import java.io.IOException;

public class PingResponse extends PushProtocalStack.Message {

    public PingResponse(PushProtocalStack.Message.a_2 header) throws IOException {
        super(header);
    }

    public PingResponse() {
        super(PushProtocalStack.Message.Type.PINGRESP);
    }
}
