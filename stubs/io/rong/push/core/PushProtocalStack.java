// Stand-in for RongPush's io.rong.push.core.PushProtocalStack (RongCloud push SDK, not served by any registry
// here): the framing base class of the push messages. A frame is one header byte (message type in the high
// four bits), the body length as a variable-length number (7 bits a byte, low bits first, high bit = more),
// then the body, which each message class writes with f(out) and reads with c(in, length).
package io.rong.push.core;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PushProtocalStack {

    public abstract static class Message {

        public enum Type {
            CONNECT(1), CONNACK(2), PUBLISH(3), QUERY(5), PINGREQ(12), PINGRESP(13), DISCONNECT(14);

            public final int code;

            Type(int code) {
                this.code = code;
            }

            public static Type fromCode(int code) throws IOException {
                for (Type type : values()) {
                    if (type.code == code) {
                        return type;
                    }
                }
                throw new IOException("unknown message type " + code);
            }
        }

        /** Frame header: message type and body length. */
        public static class a_2 {
            public final Type type;
            public final int length;

            public a_2(Type type, int length) {
                this.type = type;
                this.length = length;
            }

            /** Reads a header from the stream. */
            public a_2(InputStream in) throws IOException {
                type = Type.fromCode(readByte(in) >> 4);
                int length = 0;
                int shift = 0;
                int b;
                do {
                    b = readByte(in);
                    length |= (b & 0x7F) << shift;
                    shift += 7;
                } while ((b & 0x80) != 0);
                this.length = length;
            }

            private static int readByte(InputStream in) throws IOException {
                int b = in.read();
                if (b < 0) {
                    throw new EOFException();
                }
                return b;
            }
        }

        public final Type type;

        public Message(Type type) {
            this.type = type;
        }

        public Message(a_2 header) throws IOException {
            this.type = header.type;
        }

        /** Body length in bytes. */
        public int a() {
            return 0;
        }

        /** Reads the body of the given length. */
        public void c(InputStream in, int length) throws IOException {
        }

        /** Writes the body. */
        public void f(OutputStream out) throws IOException {
        }

        /** Writes the whole frame: header byte, body length, body. */
        public void e(OutputStream out) throws IOException {
            out.write(type.code << 4);
            int length = a();
            do {
                int b = length & 0x7F;
                length >>>= 7;
                out.write(length > 0 ? b | 0x80 : b);
            } while (length > 0);
            f(out);
        }
    }
}
