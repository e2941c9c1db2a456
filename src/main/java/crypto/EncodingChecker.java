package crypto;

import java.util.regex.Pattern;

/** Whether a request body is URL-encoded (holds a %XX escape). */
public final class EncodingChecker {
    private static final Pattern ESCAPE = Pattern.compile("%[0-9a-fA-F]{2}");

    private EncodingChecker() {
    }

    public static boolean isEncoded(String text) {
        return text != null && ESCAPE.matcher(text).find();
    }
}
