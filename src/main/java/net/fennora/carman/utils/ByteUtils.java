package net.fennora.carman.utils;

/**
 * Numbers as little-endian bytes, and bytes as text.
 */
public class ByteUtils {

    /** Writes value into the 4-byte buffer, little-endian, and returns the buffer. */
    public static byte[] getIntBytes(byte[] buffer, int value) {
        buffer[0] = (byte) value;
        buffer[1] = (byte) (value >> 8);
        buffer[2] = (byte) (value >> 16);
        buffer[3] = (byte) (value >> 24);
        return buffer;
    }

    /** Writes value into the 2-byte buffer, little-endian, and returns the buffer. */
    public static byte[] getShortBytes(byte[] buffer, int value) {
        buffer[0] = (byte) value;
        buffer[1] = (byte) (value >> 8);
        return buffer;
    }

    /** A long as 8 little-endian bytes. */
    public static byte[] getLongBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    public static String join(String separator, byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(data[i]);
        }
        return sb.toString();
    }
}
