/*
 * Converts bytes to and from a Base64-style text form using static lookup tables. The first byte
 * of every three-byte group is XORed with 0x66 on encode and XORed back on decode. encode produces
 * four characters per three input bytes, padding a short last group with table entry 64, and
 * decode reverses this, treating decoded value 64 as padding.
 */
package app.util2;

import java.util.Arrays;

public abstract class Base64Codec {

    private static final char[] encodeChars = {};

    private static final byte[] decodeBytes = {};

    public static byte[] decode(byte[] data) {
        // Null input or a length not divisible by four yields an empty array instead of an
        // exception.
        if ((data == null) || (data.length % 4 != 0)) {
            return new byte[0];
        }
        int i = data.length;
        // Sized to the input length, which is never smaller than the decoded size, then trimmed to
        // k bytes.
        byte[] buffer = new byte[i];
        int k = 0;
        for (int j = 0; j < i; j += 4) {
            int d1 = decodeBytes[data[j]];
            int d2 = decodeBytes[data[(j + 1)]];
            int d3 = decodeBytes[data[(j + 2)]];
            int d4 = decodeBytes[data[(j + 3)]];
            buffer[k++] = ((byte) (0x66 ^ (d1 << 2 | d2 >> 4)));
            // Padding in the third or fourth position ends the group early, so a group yields one,
            // two or three bytes.
            if (d3 != 64) {
                buffer[k++] = ((byte) ((d2 & 0xF) << 4 | d3 >> 2));
                if (d4 != 64) {
                    buffer[k++] = ((byte) (d4 | (d3 & 0x3) << 6));
                }
            }
        }
        byte[] result = new byte[k];
        System.arraycopy(buffer, 0, result, 0, k);
        return result;
    }

    public static byte[] encode(byte[] data) {
        if (data == null || data.length == 0)
            return new byte[0];
        int i = 0;
        int j = data.length;
        if (j % 3 != 0) {
            i = 4;
        }
        // Four characters per full group plus four for any remainder; for 5 input bytes, 5/3*4+4 =
        // 8.
        int k = j / 3 * 4 + i;
        char[] chars = new char[k];
        Arrays.fill(chars, '\0');
        int m = 0;
        // 当在当前数组位置下，剩余字节数据大于等于3字节时，循环执行
        while ((m <= j - 3) & (j >= 3)) {
            byte b1 = data[m];
            byte b2 = data[(m + 1)];
            byte b3 = data[(m + 2)];
            // 每3字节数据为一组
            int n = m / 3 * 4;
            // 用于保存将8位数据拆分成多组6位编码数据的2进制数据（未追加2位前缀）
            chars[n] = encodeChars[(((0x66 ^ b1) & 0xFC) >> 2)];
            chars[(n + 1)] = encodeChars[(((0x66 ^ b1) & 0x3) << 4 | (b2 & 0xF0) >> 4)];
            chars[(n + 2)] = encodeChars[((b2 & 0xF) << 2 | (b3 & 0xC0) >> 6)];
            chars[(n + 3)] = encodeChars[(b3 & 0x3F)];
            m += 3;
        }
        // 处理剩余字节不足3个时的情况
        switch (j % 3) {
        case 1: {
            byte b3 = data[m];
            int n = m / 3 * 4;
            chars[n] = encodeChars[(((0x66 ^ b3) & 0xFC) >> 2)];
            chars[(n + 1)] = encodeChars[(((0x66 ^ b3) & 0x3) << 4)];
            chars[(n + 2)] = encodeChars[64];
            chars[(n + 3)] = encodeChars[64];
        }
            break;
        case 2: {
            byte b3 = data[m];
            byte b2 = data[(m + 1)];
            int n = m / 3 * 4;
            chars[n] = encodeChars[(((0x66 ^ b3) & 0xFC) >> 2)];
            chars[(n + 1)] = encodeChars[(((0x66 ^ b3) & 0x3) << 4 | (b2 & 0xF0) >> 4)];
            chars[(n + 2)] = encodeChars[((b2 & 0xF) << 2)];
            chars[(n + 3)] = encodeChars[64];
        }
            break;
        }
        // 从字符数组构造字符串
        String id = new String(chars);
        // getBytes uses the platform default charset.
        data = id.getBytes();
        return data;
    }
}
