/*
 * A ping request with no fields of its own. It is built either with type PINGREQ for sending or
 * from a parsed header.
 */
package app.push.connect;

import io.rong.push.core.PushProtocalStack;

import java.io.IOException;

public class PingRequest extends PushProtocalStack.Message {

    public PingRequest() {
        super(PushProtocalStack.Message.Type.PINGREQ);
    }

    public PingRequest(PushProtocalStack.Message.a_2 header) throws IOException {
        super(header);
    }
}
