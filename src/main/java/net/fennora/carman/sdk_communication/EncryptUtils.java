package net.fennora.carman.sdk_communication;

/**
 * The encoded default passwords of the licence commands. Their plain text is hidden in the first
 * commit: no decoder is written, so decode hands the encoded text back as it is.
 */
public class EncryptUtils {

    public static class Decoder {
        public static String decode(String encoded) {
            return encoded;
        }
    }
}
