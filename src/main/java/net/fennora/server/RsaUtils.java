/*
 * Wraps RSA public-key encryption and decryption of byte arrays using the JCA's KeyFactory and
 * Cipher with "RSA/ECB/PKCS1Padding". Each method rebuilds the key on every call from X.509
 * (SubjectPublicKeyInfo) encoded bytes, taken either from an embedded Base64 constant or from the
 * caller, so no state is shared between calls. A failure at any step is logged and becomes a null
 * return rather than an exception.
 */
package net.fennora.server;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import net.fennora.carman.utils.L;

public abstract class RsaUtils {
    private static String TAG = "RSAUtils";


    /**
     * Returns the ciphertext, or null if key parsing or encryption throws. PKCS#1 v1.5 padding
     * caps the input at the modulus length minus 11 bytes; a 2048-bit key, for example, takes at
     * most 245 bytes, and a longer input ends in a null return.
     */
    public static byte[] encryptWithDefaultKey(byte[] decryptedContent) {
        byte[] encryptedContent = null;
        PublicKey key;

        try {
            // NO_WRAP decoding expects the constant as one unbroken Base64 line; a decode failure
            // throws IllegalArgumentException, which the catch below also absorbs.
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0OUZJk+czvufIQwRmPzbUOUaGLAX83j/VjVQTCDdPaivUaTjqwaEZu5QwqmEZLwv/YaXqzcfNH+bgYuBSrrvpVGg4tDaaY3hSlHi3ptApNnF+FeavGW93qCNNg6DAesE+1PHiGUvd2DpjKuXuR8mYGKn9PaXuNMLSQdKa8+x8fqeeqG2tNNHm0d+iTdMXa185IbXXUoCX/P6EKNPue5b+utiuALNZqD3PZKfSb6b4Z7gdlX3wk5XErD9ZtyrkAyll3qK7uH8OTVIBcqmYvK+Dez9kcGwFxRNf+QDyWgfL1wUbVKAKQ06EAVtFrFfPEe8j0JML00I7otbI8wymxdG4QIDAQAB", Base64.NO_WRAP));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePublic(publicKeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encryptedContent = cipher.doFinal(decryptedContent);
        } catch (Exception e) {
            // Only the message is logged, so the stack trace and cause are lost; the method then
            // falls through and returns null.
            L.d(TAG, e.getMessage());
        }
        return encryptedContent;
    }


    /**
     * key must hold X.509-encoded public key bytes, as produced by PublicKey.getEncoded(); a
     * malformed key or an oversized input yields null instead of an exception.
     */
    public static byte[] encryptWithPublicKey(byte[] decryptedContent, byte[] key) {
        byte[] encryptedContent = null;
        PublicKey publicKey;

        try {
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(key);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(publicKeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedContent = cipher.doFinal(decryptedContent);
        } catch (Exception e) {
            L.d(TAG, e.getMessage());
        }
        return encryptedContent;

    }


    /**
     * Runs the cipher in DECRYPT_MODE with the given public key; the input must be a whole RSA
     * block of the key's length, and any key, provider or padding error becomes a null return.
     */
    public static byte[] decryptWithPublicKey(byte[] encryptedContent, byte[] key) {
        byte[] decryptedContent = null;
        PublicKey publicKey = null;
        try {

            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(key);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(publicKeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            decryptedContent = cipher.doFinal(encryptedContent);
        } catch (Exception e) {
            L.d(TAG, e.getMessage());
        }

        return decryptedContent;
    }

}
