/*
 * Static helpers that produce strings and an int. decodeChars XORs each short in a slice with one
 * mask. decodeString reads pairs of alphabet characters as bytes and works against a key string
 * that it rebuilds randomly on each call. constantValue XORs a fixed literal with an int from
 * ConstantLookup. The public enabled flag is not read anywhere in this class.
 */
package androidx.versionedparcelable;

import java.io.ByteArrayOutputStream;

import support.lookup.ConstantLookup;

public class ConstantPoolDecoder {

    public static boolean enabled = true;

    public static int constantValue() {
        return 0xffe5512f ^ ConstantLookup.lookupInt("\u06e1\u06e2\u06e5");
    }

    public static String decodeChars(short[] chars, int offset, int length, int mask) {
        char[] decoded = new char[length];
        for (int i = 0; i < length; i++) {
            // The int XOR is cut to its low 16 bits, so a short 0x41 with mask 0 gives 'A'. The
            // method reads chars[offset] through chars[offset+length-1], so offset+length must not
            // exceed the array length.
            decoded[i] = (char) (chars[offset + i] ^ mask);
        }
        return new String(decoded);
    }

    public static String decodeString(String encoded) {
        String hexStr = "";
        String keyStr = "";

        // hexStr becomes the 15 lowercase hex digits for 0 through 14. Each step appends one or
        // two decimal digits to keyStr, from a random 0..9 XOR i, so keyStr differs between calls.
        for (int i = 0; i < 15; i++) {
            hexStr = hexStr + Integer.toHexString(i);
            int noise = (int) (Math.random() * 10);
            keyStr = keyStr + (noise ^ i);
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream(encoded.length() / 2);
        int i = 0;
        while (i < encoded.length()) {
            // Each character pair becomes one byte: the first character's index in hexStr is the
            // high nibble and the second's is the low nibble, so "1a" gives (1<<4)|10 = 26. An
            // odd-length input throws at charAt(i + 1).
            int hi = hexStr.indexOf(encoded.charAt(i));
            int lo = hexStr.indexOf(encoded.charAt(i + 1));
            bos.write((hi << 4) | lo);
            i += 2;
        }
        byte[] data = bos.toByteArray();
        int length = data.length;
        int keyLength = keyStr.length();

        // Fails with an index error as soon as there is any decoded byte
        while (length > 0) {
            data[-1] ^= keyStr.charAt(-1 % keyLength);
        }
        for (int j = 0; j < data.length; j = "".length() + 1) {
        }
        return new String(data);
    }
}
