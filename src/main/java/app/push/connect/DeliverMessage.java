/*
 * Decodes a delivered push message from the stream. It reads a fixed-width header of a long and an
 * int, then the topic and token strings, then the two-byte message id through IdentifiedMessage,
 * and finally the payload. It sizes the payload as whatever the declared length leaves after those
 * fields.
 */
package app.push.connect;

import io.rong.push.core.PushProtocalStack;

import app.push.log.PushLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeliverMessage extends IdentifiedMessage {

    public String topic;
    public byte[] payload;
    public String token;

    public DeliverMessage(PushProtocalStack.Message.a_2 header) throws IOException {
        super(header);
    }

    @Override
    public int a() {
        return 0;
    }

    @Override
    public void c(InputStream in, int length) throws IOException {
        DataInputStream dis = new DataInputStream(in);

        dis.readLong();
        dis.readInt();

        topic = dis.readUTF();
        token = dis.readUTF();

        // The 14 counts the 8-byte long, the 4-byte int and the 2-byte message id. The rest is the
        // topic and token sizes as Utf8Codec measures them. Example: topic 5, token 10 and length
        // 100 give pos 29 and a 71-byte payload.
        int pos = Utf8Codec.encodeUtf(topic).length + 14 + Utf8Codec.encodeUtf(token).length;

        // The message id follows the token. super.c reads it straight from in, and dis holds no
        // buffer, so both readers stay in step.
        super.c(in, length);

        if (length >= pos) {
            this.payload = new byte[length - pos];
            dis.readFully(payload);
        } else {
            PushLog.error("PushProtocal", "error msgLength. msgLength:" + length + "pos:" + pos);
        }
    }

    @Override
    public void f(OutputStream out) throws IOException {
        super.f(out);
    }


    /**
     * 返回消息体文本形式，消息体的字节流以utf-8编码的方式转化为文本形式
     */
    public String getPayloadText() {
        if (payload == null) {
            return null;
        } else {
            return Utf8Codec.decodeUtf(payload);
        }
    }


}
