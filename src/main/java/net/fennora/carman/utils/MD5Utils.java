/*
 * Computes MD5 digests of strings, encoded as UTF-8, and of files, read in 8 KB blocks, and
 * returns them as 32 lower-case hex characters. A null string is digested as the empty string.
 */
package net.fennora.carman.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Utils {

    public static String Md5(String content) {
        if (content == null) {
            content = "";
        }
        return toHex(digest().digest(content.getBytes(StandardCharsets.UTF_8)));
    }

    /** The file's digest, or null when it cannot be read. */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest md = digest();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
        } catch (IOException e) {
            L.e("MD5Utils", e);
            return null;
        }
        return toHex(md.digest());
    }

    /**
     * Each call gets a fresh MessageDigest, because instances keep state between updates. A
     * missing MD5 provider is turned into an unchecked error.
     */
    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first. Masking with 0xf removes the sign
            // extension, so the byte -1 becomes "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
