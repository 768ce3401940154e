/*
 * Converts strings to and from the length-prefixed modified UTF-8 form of
 * DataOutputStream.writeUTF, returning null or an empty array instead of throwing.
 */
package app.push.connect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Utf8Codec {

    public static String decodeUtf(byte[] bytes) {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bis);
        try {
            // Returns null when the input is shorter than its two-byte length prefix says, and
            // ignores bytes past that length.
            return dis.readUTF();
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] encodeUtf(String string) {
        if (string == null) {
            return new byte[0];
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeUTF(string);
            dos.flush();
        } catch (IOException e) {
            // writeUTF fails when the encoded form exceeds 65535 bytes.
            return new byte[0];
        }

        return bos.toByteArray();
    }
}
