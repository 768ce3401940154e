// Stand-in for RongPush's io.rong.push.core.PushClient (RongCloud push SDK, not served by any registry here):
// opens a TCP connection to a push server, sends a CONNECT frame carrying the connect id (modified UTF-8 with a
// 2-byte length) and waits for the CONNACK frame, whose first body byte 0 means accepted.
package io.rong.push.core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PushClient {

    /** Connection result. */
    public interface c {
        void onConnected();

        void onError();
    }

    public static final int TIMEOUT_MILLIS = 10000;

    private Socket socket;

    /** Connects to host:port with the connect id and reports the result before returning. */
    public void e(String host, int port, String id, c callback) {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MILLIS);
            socket.setSoTimeout(TIMEOUT_MILLIS);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeUTF(id);
            final byte[] body = bytes.toByteArray();
            OutputStream out = socket.getOutputStream();
            new PushProtocalStack.Message(PushProtocalStack.Message.Type.CONNECT) {
                @Override
                public int a() {
                    return body.length;
                }

                @Override
                public void f(OutputStream out) throws IOException {
                    out.write(body);
                }
            }.e(out);
            out.flush();
            InputStream in = socket.getInputStream();
            PushProtocalStack.Message.a_2 header = new PushProtocalStack.Message.a_2(in);
            if (header.type != PushProtocalStack.Message.Type.CONNACK || header.length < 1 || in.read() != 0) {
                throw new IOException("connection refused by server");
            }
            in.skip(header.length - 1);
            socket.setSoTimeout(0);
        } catch (IOException | IllegalArgumentException e) {
            callback.onError();
            return;
        }
        callback.onConnected();
    }

    /** Disconnects. */
    public void i() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        socket = null;
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }
}
