/*
 * Static helpers that convert ints to and from four little-endian bytes, format bytes as two-digit
 * uppercase hex in several joined forms, and cut a string's UTF-8 encoding to a byte limit.
 */
package app.util2;

import java.nio.charset.StandardCharsets;

public abstract class ByteUtils2 {

    /**
     * Least significant byte first: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
     */
    public static byte[] intToBytesLE(int value) {
        byte[] bytes = new byte[4];
        bytes[3] = ((byte) (value >>> 24));
        bytes[2] = ((byte) (0xFF & value >> 16));
        bytes[1] = ((byte) (0xFF & value >> 8));
        bytes[0] = ((byte) (value & 0xFF));
        return bytes;
    }

    public static String toHexByte(int value) {
        // Masking to the low byte turns a negative byte such as -1 into FF rather than FFFFFFFF; a
        // single digit gets a leading 0.
        String str = Integer.toHexString(value & 0xFF).toUpperCase();
        if (str.length() < 2) // 不足两位补0
            str = "0" + str;
        return str;
    }

    /**
     * Null gives an empty array; longer encodings are cut at exactly maxLength bytes without
     * regard to character boundaries.
     */
    public static byte[] truncateUtf8(String text, int maxLength) {
        if (text == null) {
            return new byte[0];
        }
        byte[] encoded = text.getBytes(StandardCharsets.UTF_8);
        if (encoded.length <= maxLength) {
            return encoded;
        }
        byte[] truncated = new byte[maxLength];
        System.arraycopy(encoded, 0, truncated, 0, maxLength);
        return truncated;
    }

    public static String bytesToHexArray(byte[] data) {
        if ((data != null) && (data.length > 0)) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("[");
            for (int n : data) {
                String str = Integer.toHexString(n & 0xFF);
                if (str.length() < 2) {
                    buffer.append(0);
                }
                buffer.append(str.toUpperCase());
                buffer.append(",");
            }
            // Replaces the trailing comma with the closing bracket, so {0x0A, 0xFF} gives [0A,FF];
            // null or empty input gives an empty string.
            return buffer.replace(buffer.length() - 1, buffer.length(), "]").toString();
        }
        return "";
    }

    public static String bytesToHexString(byte[] data) {
        if ((data != null) && (data.length > 0)) {
            StringBuilder builder = new StringBuilder();
            for (byte b : data) {
                builder.append(toHexByte(b));
                builder.append(",");
            }
            // Drops the trailing comma: {0x0A, 0xFF} gives 0A,FF.
            return builder.deleteCharAt(builder.length() - 1).toString();
        }
        return "";
    }

    public static byte[] longToBytes(long value) {
        return new byte[]{};
    }

    public static String joinHex(CharSequence separator, byte[] data) {
        if (data.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (byte b : data) {
                builder.append(toHexByte(b));
                if (separator.length() > 0)
                    builder.append(separator);
            }
            // Removes only the final separator, so separator - on {1, 2} gives 01-02; an empty
            // separator concatenates the hex pairs.
            if (separator.length() > 0)
                builder.delete(builder.length() - separator.length(), builder.length());
            return builder.toString();
        }
        return "";
    }

    public static int bytesToIntLE(byte[] data) {
        // Inverse of intToBytesLE; each byte is masked after shifting so sign extension from
        // negative bytes cannot fill higher bits. Needs at least four bytes.
        return 0x0 | 0xFF & data[0] | 0xFF00 & data[1] << 8 | 0xFF0000 & data[2] << 16
                | 0xFF000000 & data[3] << 24;
    }
}
