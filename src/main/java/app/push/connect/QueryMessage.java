/*
 * Encodes and decodes a query message. The wire order is an 8-byte sequence, then topic, token,
 * the two-byte message id and the raw payload. c reads the fields in the same order f writes them,
 * and a() gives the length they take.
 */
package app.push.connect;

import io.rong.push.core.PushProtocalStack;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QueryMessage extends IdentifiedMessage {

    public String topic;
    public String token;
    public long sequence;
    public byte[] payload;

    public QueryMessage(String topic, byte[] payload, String token) {
        super(PushProtocalStack.Message.Type.QUERY);
        this.topic = topic;
        this.token = token;
        this.payload = payload;
        // New outgoing queries start with a sequence of 255.
        this.sequence = 255;
    }

    public QueryMessage(String topic, String payload, String token) {
        // Encodes the text payload with Utf8Codec before delegating to the byte-array constructor.
        this(topic, Utf8Codec.encodeUtf(payload), token);
    }


    public QueryMessage(PushProtocalStack.Message.a_2 header) throws IOException {
        super(header);
    }

    @Override
    public int a() {
        // topic, token and payload must be non-null here. Example: topic 5 bytes, token 10 and
        // payload 20 give 5+8+10+2+20 = 45.
        int length = Utf8Codec.encodeUtf(topic).length + 8 + Utf8Codec.encodeUtf(token).length + 2 + payload.length;
        return length;
    }

    @Override
    public void c(InputStream in, int length) throws IOException {
        DataInputStream dis = new DataInputStream(in);

        int pos = 0;
        sequence = dis.readLong();
        pos += 8;

        topic = dis.readUTF();
        pos += Utf8Codec.encodeUtf(topic).length;

        token = dis.readUTF();
        pos += Utf8Codec.encodeUtf(token).length;

        super.c(in, length);
        pos += 2;

        // Unlike DeliverMessage, a length too short for the header is thrown as an IOException.
        // pos only counts bytes already consumed, so reading stops before the payload.
        if (length < pos) {
            throw new IOException("error msgLength. msgLength:" + length + "pos:" + pos);
        }
        payload = new byte[length - pos];
        dis.readFully(payload);
    }

    @Override
    public void f(OutputStream out) throws IOException {
        DataOutputStream dos = new DataOutputStream(out);

        dos.writeLong(sequence);
        dos.writeUTF(topic);
        dos.writeUTF(token);
        // Flushing before super.f writes to out directly keeps the sequence, topic and token ahead
        // of the message id.
        dos.flush();

        super.f(out);
        dos.write(payload);
        dos.flush();
    }


}
