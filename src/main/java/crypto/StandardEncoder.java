package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The "standard" request encoding: the text's UTF-8 bytes in Base64. */
public final class StandardEncoder {
    private StandardEncoder() {
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
