package net.fennora.carman.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The phone's own RSA key pair for the car link, made once and kept in the preferences. The phone
 * hands the car its public key and its HUID sealed with it; what the car seals with that key only
 * this phone opens.
 */
public class RSAUtil {
    private static final String TAG = "RSAUtil";
    private static final String KEY_PUBLIC = "sp_rsa_public_key";
    private static final String KEY_PRIVATE = "sp_rsa_private_key";
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";

    private static synchronized void ensureKeys(Context context) {
        if (!TextUtils.isEmpty(SpUtil.getString(context, KEY_PRIVATE, ""))) {
            return;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            SpUtil.put(context, KEY_PUBLIC, Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
            SpUtil.put(context, KEY_PRIVATE, Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP));
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /** The public key, X.509 and Base64. */
    public static String getPublicKey(Context context) {
        ensureKeys(context);
        return SpUtil.getString(context, KEY_PUBLIC, "");
    }

    private static PublicKey publicKey(Context context) throws Exception {
        byte[] encoded = Base64.decode(getPublicKey(context), Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    private static PrivateKey privateKey(Context context) throws Exception {
        ensureKeys(context);
        byte[] encoded = Base64.decode(SpUtil.getString(context, KEY_PRIVATE, ""), Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }

    /** The HUID sealed with the phone's public key, Base64; "" when it cannot be. */
    public static String encryptHUID(Context context, String huid) {
        if (TextUtils.isEmpty(huid)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey(context));
            return Base64.encodeToString(cipher.doFinal(huid.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            L.e(TAG, e);
            return "";
        }
    }

    /** The HUID that the car sent back sealed; "" when it does not open with this phone's key. */
    public static String decryptHuid(Context context, String encryptedHuid) {
        if (TextUtils.isEmpty(encryptedHuid)) {
            return "";
        }
        try {
            byte[] data = Base64.decode(encryptedHuid, Base64.NO_WRAP);
            byte[] plain = decryptByPrivateKey1(context, data, data.length);
            return plain == null ? "" : new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** The first length bytes of data opened with the private key; null when they do not open. */
    public static byte[] decryptByPrivateKey1(Context context, byte[] data, int length) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, privateKey(context));
            return cipher.doFinal(data, 0, Math.min(length, data.length));
        } catch (Exception e) {
            L.e(TAG, "decrypt: " + e.getMessage());
            return null;
        }
    }

    /** The data opens with the private key. */
    public static boolean decryptByPrivateKey(Context context, byte[] data, int length) {
        return decryptByPrivateKey1(context, data, length) != null;
    }
}
