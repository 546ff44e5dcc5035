package fr.brarator.library;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Random;

public class Utils {

    private static final Random RANDOM = new Random();

    private Utils() {
    }

    /**
     * A random integer between min and max, both included.
     */
    public static int randInt(int min, int max) {
        // The bound must be positive, so min ≤ max and max - min + 1 must fit in an int. For
        // example, randInt(1, 6) is nextInt(6) + 1, which is between 1 and 6.
        return RANDOM.nextInt((max - min) + 1) + min;
    }

    /**
     * Encodes a web-service payload for the wire: the UTF-8 bytes in Base64 on one line
     * (NO_WRAP); the service decodes it the same way and splits it on WS_SEPARATOR.
     */
    public static String encode(String data) {
        // UTF-8 is named explicitly, so the bytes do not depend on the platform charset.
        return Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Maps null and the text "null" to an empty string.
     */
    public static String nullFilter(String value) {
        // The comparison is case-sensitive, so "NULL" is kept as it is.
        if (value == null || value.equals("null")) {
            return "";
        }
        return value;
    }
}
