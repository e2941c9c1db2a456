/*
 * Static helpers test prefixes, substrings and single characters with an ignoreCase switch, and
 * trim whitespace from any CharSequence. They compare in place with String.regionMatches or char
 * comparisons instead of building case-folded copies.
 */
package text;

/**
 * String tests and edits that may ignore case.
 */
public final class StringTextUtil {
    private StringTextUtil() {
    }

    public static boolean startsWithIgnoreCase(String text, String prefix, boolean ignoreCase) {
        // regionMatches returns false when the prefix runs past the end of the text, so no length
        // check is needed first.
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean containsIgnoreCase(CharSequence text, CharSequence part, boolean ignoreCase) {
        String whole = text.toString();
        String sought = part.toString();
        // Every start where the part still fits is tried. An empty part matches at i = 0, and a
        // part longer than the text never enters the loop.
        for (int i = 0; i + sought.length() <= whole.length(); i++) {
            if (whole.regionMatches(ignoreCase, i, sought, 0, sought.length())) return true;
        }
        return false;
    }

    /**
     * Replaces every oldChar with newChar. flags bit 3 (4) means ignoreCase was left at its
     * default, false.
     */
    public static String replace$default(String text, char oldChar, char newChar, boolean ignoreCase, int flags, Object unused) {
        if ((flags & 4) != 0) ignoreCase = false;
        if (!ignoreCase) return text.replace(oldChar, newChar);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Both the upper-case and the lower-case forms are compared, since some characters
            // match in only one of the two.
            boolean same = Character.toUpperCase(c) == Character.toUpperCase(oldChar)
                    || Character.toLowerCase(c) == Character.toLowerCase(oldChar);
            out.append(same ? newChar : c);
        }
        return out.toString();
    }

    /** The text without its leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) start++;
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
        // For "  ab " start moves to 2 and end to 4, giving "ab"; all-whitespace text gives an
        // empty sequence because end stops at start.
        return text.subSequence(start, end);
    }
}
