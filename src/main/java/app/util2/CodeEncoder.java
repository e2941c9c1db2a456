/*
 * Turns the start of an identifier into a numeric code string. Its first three characters and the
 * next four are each read as base-32 numbers over a 32-character alphabet. The decimal digits are
 * zero-padded and interleaved into ten digits, and 1234567890 is subtracted from the result. Any
 * parse failure yields an empty string.
 */
package app.util2;

import java.util.Arrays;
import java.util.List;

public abstract class CodeEncoder {

    private static final List VALID_CHARS = Arrays.asList('0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'B', 'C', 'D', 'E', 'F', 'G', 'J', 'K', 'L', 'M', 'O', 'P', 'Q', 'R',
            'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z');

    /**
     * Each character's alphabet index is weighted by a power of 32: B1 gives 10*32 + 1 = 321. A
     * character outside the alphabet makes the whole result empty.
     */
    private static String base32ToDecimal(String str) {
        int total = 0;
        Logger2.info("str = " + str);
        for (int i = 0; i < str.length(); i++) {
            char temp = str.charAt(i);
            if (!VALID_CHARS.contains(temp)) {
                return "";
            }
            double tempInt = Math.pow(32, (str.length() - i - 1));
            tempInt *= VALID_CHARS.indexOf(temp);
            total += tempInt;
        }
        return String.valueOf(total);
    }

    public static String generateCode(String UUID) {
        String str1 = "";
        String str2 = "";
        String str3 = "00000000";
        if (UUID == null) {
            Logger2.error("key is null");
            return "";
        }
        String finalStr1 = "";
        String finalStr2 = "";
        int length = UUID.length();
        // Up to three characters go to str1, and characters three to six, when present, go to
        // str2.
        if (length <= 3) {
            str1 = UUID;
        } else {
            str1 = UUID.substring(0, 3);
            if (length <= 7) {
                str2 = UUID.substring(3);
            } else {
                str2 = UUID.substring(3, 7);
            }
        }
        str1 = trimChar(str1, '_');
        str2 = trimChar(str2, '_');
        str1 = base32ToDecimal(str1);
        str2 = base32ToDecimal(str2);

        // Pads to four and six digits; longer values keep only their leading digits in the
        // interleave below.
        if (str1.length() < 4)
            str1 = str3.substring(0, 4
                    - str1.length())
                    + str1;
        if (str2.length() < 6)
            str2 = str3.substring(0, 6
                    - str2.length())
                    + str2;
        // Digits are placed as s1 s2 s1 s2 s2 s2 s1 s2 s2 s1. For B1C2, str1 is 10283 and str2 is
        // 000002, giving 1000002028, then 1000002028 - 1234567890 = -234565862.
        char[] data = new char[10];
        data[0] = str1.charAt(0);
        data[1] = str2.charAt(0);
        data[2] = str1.charAt(1);
        data[3] = str2.charAt(1);
        data[4] = str2.charAt(2);
        data[5] = str2.charAt(3);
        data[6] = str1.charAt(2);
        data[7] = str2.charAt(4);
        data[8] = str2.charAt(5);
        data[9] = str1.charAt(3);
        int count = 0;
        // Leading zeros are skipped; an all-zero array leaves an empty string, which parseLong
        // rejects, so the method returns empty.
        for (int i = 0; i < data.length && data[i] == '0'; i++) {
            count++;
        }
        finalStr1 = String.valueOf(data, count, data.length - count);
        try {
            Logger2.error("finalStr1 = " + finalStr1);
            long finalVar = Long.parseLong(finalStr1) - 1234567890;
            finalStr2 = String.valueOf(finalVar);
            Logger2.error("finalStr2 = " + finalStr2);
            return finalStr2;
        } catch (NumberFormatException e) {
            Logger2.error(e.toString());
        }
        return "";
    }

    /**
     * Strips the trim character from both ends; returns the same instance when nothing is removed
     * and null for null input.
     */
    public static String trimChar(String value, char trim)
    {
        if (value == null)
            return null;
        int end = value.length();
        int start = 0;
        while (start < end && value.charAt(start) == trim)
            start++;
        while (start < end && value.charAt(end - 1) == trim)
            end--;
        if (start <= 0 && end >= value.length())
            return value;
        return value.substring(start, end);
    }
}
