/*
 * Adds a two-byte, big-endian message id to the push protocol message base. Subclasses call
 * super.c and super.f at the point in their own layout where the id sits.
 */
package app.push.connect;

import io.rong.push.core.PushProtocalStack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class IdentifiedMessage extends PushProtocalStack.Message {

    public int messageId;

    public IdentifiedMessage(Type type) {
        super(type);
    }

    public IdentifiedMessage(PushProtocalStack.Message.a_2 header) throws IOException {
        super(header);
    }

    @Override
    public int a() {
        return 2;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }


    @Override
    public void c(InputStream in, int length) throws IOException {
        // 两个字节，高位在前
        int msgId = in.read() * 256 + in.read();
        setMessageId(msgId);
    }

    @Override
    public void f(OutputStream out) throws IOException {
        // Only the low 16 bits go out, high byte first. An id above 65535 therefore comes back
        // modulo 65536.
        int msgId = getMessageId();
        out.write((msgId & 0xFF00) >> 8);
        out.write(msgId & 0x00FF);
    }

}
