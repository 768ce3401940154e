/*
 * Converts bytes to uppercase hexadecimal text, two characters per byte, and builds MD5 hex
 * digests of strings on top of that conversion.
 */
package app.channel;

import app.core.common.Log2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    public static final String[] HEX_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

    public static String byteToHex(byte b) {
        int n = b;
        // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255; for example -1 becomes
        // 255, giving digits 15 and 15, "FF".
        if (n < 0) {
            n += 256;
        }
        final int d1 = n / 16;
        final int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    public static String bytesToHex(byte[] bytes) {
        final StringBuffer sb = new StringBuffer();
        for (byte b : bytes) {
            sb.append(byteToHex(b));
        }
        return sb.toString();
    }

    // Returns the input unchanged if MD5 is unavailable
    public static String md5(String str) {
        byte[] digest;
        try {
            // getBytes uses the platform default charset, and the 16-byte digest becomes 32
            // uppercase hex characters.
            digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            str = bytesToHex(digest);
        } catch (NoSuchAlgorithmException e) {
            Log2.error("MD5", "encrypt", e);
        }
        return str;
    }
}
