package app.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES request encoding of the map and group servers: AES/ECB/PKCS5 under a key made from a
 * tag (the MD5 of the tag's text), the result in Base64. The service's own keys are not in the
 * app's code: the tags here are placeholders.
 */
public final class AesUtil {
    private static final String KEY_TAG = "YOUR_AES_KEY";
    private static final String COMMON_KEY_TAG = "YOUR_COMMON_AES_KEY";

    private AesUtil() {
    }

    public static String aesEncrypt(String text) {
        return aesEncryptByTag(KEY_TAG, text);
    }

    public static String aesEncryptCommon(String text) {
        return aesEncryptByTag(COMMON_KEY_TAG, text);
    }

    public static String aesDecryptCommon(String encoded) {
        return aesDecryptByTag(COMMON_KEY_TAG, encoded);
    }

    public static String aesEncryptByTag(String tag, String text) {
        byte[] out = run(Cipher.ENCRYPT_MODE, tag, text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String aesDecryptByTag(String tag, String encoded) {
        return new String(run(Cipher.DECRYPT_MODE, tag, Base64.decode(encoded, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, String tag, byte[] input) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(tag.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
