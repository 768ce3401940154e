/*
 * Checks that HashUtils.md5 hashes a short string to the expected digest, written as uppercase
 * hexadecimal.
 */
package app.channel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashUtilsTest {

    @Test
    public void md5IsUppercaseHex() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", HashUtils.md5("abc"));
    }
}
