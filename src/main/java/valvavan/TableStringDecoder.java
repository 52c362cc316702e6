/*
 * Static helpers that build strings: decodeChars XORs a short slice with a mask, and decodeString
 * maps character pairs through a 15-digit hex alphabet into bytes, then XORs them with a random
 * digit key. constantValue XORs a literal with a ConstantLookup int. The public salt field is not
 * read anywhere in this class.
 */
package valvavan;

import java.io.ByteArrayOutputStream;

import support.lookup.ConstantLookup;

public class TableStringDecoder {

    public static int salt = -54;

    public static int constantValue() {
        return 0x1ab307 ^ ConstantLookup.lookupInt("\u06e2\u06e6\u06e7");
    }

    public static String decodeChars(short[] chars, int offset, int length, int mask) {
        char[] decoded = new char[length];
        for (int i = 0; i < length; i++) {
            // Each output char is the low 16 bits of chars[offset + i] ^ mask, so a mask of 0
            // leaves the values unchanged.
            decoded[i] = (char) (chars[offset + i] ^ mask);
        }
        return new String(decoded);
    }

    public static String decodeString(String encoded) {
        String hexStr = "";
        String keyStr = "";

        // hexStr always ends as the digits for 0 through 14, with no 'f'. keyStr gets one or two
        // random-based decimal digits per step.
        for (int i = 0; i < 15; i++) {
            hexStr = hexStr + Integer.toHexString(i);
            int noise = (int) (Math.random() * 10);
            keyStr = keyStr + (noise ^ i);
        }

        // Never ends: hexStr always has 15 characters here
        while (hexStr.length() > 0) {
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream(encoded.length() / 2);
        int i = 0;
        while (i < encoded.length()) {
            // The pair "2c" becomes (2<<4)|12 = 44. A character absent from hexStr gives index -1,
            // and an odd length throws at charAt(i + 1).
            int hi = hexStr.indexOf(encoded.charAt(i));
            int lo = hexStr.indexOf(encoded.charAt(i + 1));
            bos.write((hi << 4) | lo);
            i += 2;
        }
        byte[] data = bos.toByteArray();

        for (int j = 0; j < data.length; j++) {
            int keyI = j % keyStr.length();
            // Cycles through the key, so byte j uses key character j mod keyStr.length().
            data[j] = (byte) (data[j] ^ keyStr.charAt(keyI));
        }
        return new String(data);
    }
}
