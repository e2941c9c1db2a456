package net.fennora.carman.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for request bodies. The strings the release hid from readers stay hidden: decode hands
 * back what it is given.
 */
public class Base64Encoder {
    /** Set when a server address was read, for the bodies sent to it. */
    public static volatile boolean aesEncode;

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return text;
    }
}
