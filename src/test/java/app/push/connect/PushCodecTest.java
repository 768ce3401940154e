/*
 * Checks the wire format of QueryMessage. A query is written with MessageWriter, compared byte for
 * byte with a layout built by DataOutputStream, and read back through the header parser and the
 * message's c method. The second test sends a query to a PushServer over a real socket and decodes
 * the reply as a DeliverMessage. Both reads go through trickle, so the decoders must keep reading
 * until they have every byte they asked for.
 */
package app.push.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.push.server.PushServer;
import io.rong.push.core.PushProtocalStack;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class PushCodecTest {

    /** Hands out one byte per read, as a slow socket may. */
    static InputStream trickle(InputStream in) {
        return new FilterInputStream(in) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Caps every bulk read at one byte, so a decoder that assumes a single read fills
                // its buffer will see short data.
                return super.read(b, off, Math.min(len, 1));
            }
        };
    }

    @Test
    public void queryIsWrittenAndReadBackByteForByte() throws Exception {
        QueryMessage query = new QueryMessage("news", "hi", "tok");
        query.setMessageId(0x1234);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        new MessageWriter(written).writeMessage(query);

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(expected);
        // There are two header bytes, the second being the remaining length: 25 = 8 for the long,
        // 6 for news, 5 for tok, 2 for the id and 4 for hi, since each writeUTF adds a two-byte
        // length prefix.
        out.write(new byte[]{(byte) 0x50, 25});
        out.writeLong(255);
        out.writeUTF("news");
        out.writeUTF("tok");
        // The id follows the token and comes before the payload.
        out.writeShort(0x1234);
        out.writeUTF("hi");
        assertArrayEquals(expected.toByteArray(), written.toByteArray());

        InputStream in = trickle(new ByteArrayInputStream(written.toByteArray()));
        // The header is parsed first, and its length tells c how many body bytes to consume.
        PushProtocalStack.Message.a_2 header = new PushProtocalStack.Message.a_2(in);
        QueryMessage read = new QueryMessage(header);
        read.c(in, header.length);
        assertEquals(PushProtocalStack.Message.Type.QUERY, header.type);
        assertEquals("news", read.topic);
        assertEquals("tok", read.token);
        assertEquals(0x1234, read.getMessageId());
        assertArrayEquals(query.payload, read.payload);
    }

    @Test
    public void queryToTheServerComesBackAsADeliver() throws Exception {
        try (PushServer server = new PushServer(); Socket socket = new Socket("127.0.0.1", server.getPort())) {
            QueryMessage query = new QueryMessage("news", "hello push", "tok");
            query.setMessageId(7);
            new MessageWriter(socket.getOutputStream()).writeMessage(query);

            InputStream in = trickle(socket.getInputStream());
            PushProtocalStack.Message.a_2 header = new PushProtocalStack.Message.a_2(in);
            DeliverMessage deliver = new DeliverMessage(header);
            deliver.c(in, header.length);
            // The server answers a QUERY with a PUBLISH frame carrying the same topic, token, id
            // and payload text.
            assertEquals(PushProtocalStack.Message.Type.PUBLISH, header.type);
            assertEquals("news", deliver.topic);
            assertEquals("tok", deliver.token);
            assertEquals(7, deliver.getMessageId());
            assertEquals("hello push", deliver.getPayloadText());
        }
    }
}
