// Stand-in for the push server (RongCloud's push long-connection server, which cannot be had here): a small
// loopback TCP server speaking the framing of io.rong.push.core.PushProtocalStack. It accepts a CONNECT with
// CONNACK 0 and records the connect id, answers PINGREQ with PINGRESP, answers a QUERY with a deliver (PUBLISH)
// frame carrying the query's topic, token, message id and payload back, and closes on DISCONNECT.
package app.push.server;

import app.push.connect.MessageWriter;
import app.push.connect.PingResponse;
import app.push.connect.QueryMessage;
import io.rong.push.core.PushProtocalStack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer implements Closeable {

    public final ServerSocket serverSocket;
    /** Connect ids of the clients that connected, in order. */
    public final List<String> connectIds = new CopyOnWriteArrayList<>();

    /** Starts on a free loopback port. */
    public PushServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket socket = serverSocket.accept();
                        Thread session = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "push-server-session");
                        session.setDaemon(true);
                        session.start();
                    }
                } catch (IOException closed) {
                    // the server was closed
                }
            }
        }, "push-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Address in the form the push client's address lists use. */
    public String getAddress() {
        return "127.0.0.1:" + getPort();
    }

    void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            MessageWriter writer = new MessageWriter(socket.getOutputStream());
            while (true) {
                PushProtocalStack.Message.a_2 header = new PushProtocalStack.Message.a_2(in);
                switch (header.type) {
                    case CONNECT:
                        byte[] body = new byte[header.length];
                        in.readFully(body);
                        connectIds.add(new DataInputStream(new ByteArrayInputStream(body)).readUTF());
                        writer.writeMessage(frame(PushProtocalStack.Message.Type.CONNACK, new byte[]{0}));
                        break;
                    case PINGREQ:
                        writer.writeMessage(new PingResponse());
                        break;
                    case QUERY:
                        QueryMessage query = new QueryMessage(header);
                        query.c(in, header.length);
                        writer.writeMessage(frame(PushProtocalStack.Message.Type.PUBLISH, deliverBody(query)));
                        break;
                    case DISCONNECT:
                        socket.close();
                        return;
                    default:
                        in.skipBytes(header.length);
                        break;
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Deliver body: send time, a reserved int, topic, token, message id (2 bytes, high first), payload. */
    static byte[] deliverBody(QueryMessage query) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(System.currentTimeMillis());
        out.writeInt(0);
        out.writeUTF(query.topic);
        out.writeUTF(query.token);
        out.writeShort(query.getMessageId());
        out.write(query.payload);
        return bytes.toByteArray();
    }

    static PushProtocalStack.Message frame(PushProtocalStack.Message.Type type, final byte[] body) {
        return new PushProtocalStack.Message(type) {
            @Override
            public int a() {
                return body.length;
            }

            @Override
            public void f(OutputStream out) throws IOException {
                out.write(body);
            }
        };
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
