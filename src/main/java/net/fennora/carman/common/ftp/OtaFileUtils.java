/*
 * Formats byte counts as short size strings, reads the first line of a text file, writes a digest
 * string to a file, and checks a file's MD5 against an expected hex string. The check runs either
 * on a background thread with the verdict posted to the main thread, or blocking on the caller's
 * thread. The asynchronous check hashes with the local computeFileMd5, while the blocking one uses
 * MD5Utils.getFileMD5. Both treat an empty digest as a mismatch and compare without regard to
 * case.
 */
package net.fennora.carman.common.ftp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MD5Utils;

public abstract class OtaFileUtils {

    /**
     * One decimal place, so 1.53 is shown as 1.5.
     */
    private static final DecimalFormat sizeFormat = new DecimalFormat("0.0");

    /**
     * Lengths above 1073741824 bytes are shown in G and lengths above 104857.6 bytes in M.
     * Anything smaller, including zero or negative, becomes the floor text 0.1M. For example,
     * 5242880 bytes gives 5242880/1024/1024 = 5.0M. Exactly 1073741824 bytes is not above the G
     * threshold, so it shows as 1024.0M.
     */
    public static String formatSize(long length) {
        if (length > 1073741824L) {
            return sizeFormat.format(length / 1024f / 1024f / 1024f) + "G";
        }
        if (length > 104857.6) {
            return sizeFormat.format(length / 1024f / 1024f) + "M";
        }
        return "0.1M";
    }

    /**
     * Streams the file through an MD5 digest in 8 MiB chunks and returns 32 lowercase hex
     * characters. A missing file or any exception yields an empty string, which callers treat as
     * failure.
     */
    private static String computeFileMd5(File file) {
        if (!file.exists()) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
                int size = 8 * 1024 * 1024;
                byte[] bs = new byte[size];
                int len;
                while ((len = randomAccessFile.read(bs)) != -1) {
                    md5.update(bs, 0, len);
                }
                // Signum 1 keeps the digest positive. toString(16) drops leading zeros, so the
                // loop pads the result back to 32 characters. For example, a digest starting with
                // byte 0x0a prints 31 characters and gets one zero prepended.
                BigInteger bigInt = new BigInteger(1, md5.digest());
                StringBuilder s = new StringBuilder(bigInt.toString(16));
                while (s.length() < 32) {
                    s.insert(0, "0");
                }
                return s.toString();
            }
        } catch (Exception e) {
            L.e("OtaUtil", e);
            return "";
        }
    }

    /**
     * Returns null for an empty file, because readLine is already at end of stream. Returns an
     * empty string for a null, missing or unreadable file.
     */
    public static String readFirstLine(File file) {
        if (file != null && file.exists()) {
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                return bufferedReader.readLine();
            } catch (Exception e) {
                L.e("OtaUtil", e);
            }
        }
        return "";
    }

    /**
     * Bad input is still answered through runOnMainThread rather than directly, so the callback
     * sees the same thread in each outcome. Only the hashing runs via executeAsync.
     */
    public static void verifyFileMd5Async(File file, String md5, final OtaResultCallback callback) {
        if (md5 == null || md5.length() <= 0) {
            L.w("OtaUtil", "checkFileMd5() md5 null");
            ThreadUtils.runOnMainThread(() -> callback.onResult(false));
            return;
        }
        if (file == null || !file.exists()) {
            L.w("OtaUtil", "checkFileMd5() file not exists");
            ThreadUtils.runOnMainThread(() -> callback.onResult(false));
            return;
        }
        ThreadUtils.executeAsync(() -> {
            long startTime = System.currentTimeMillis();
            String fileMD5 = computeFileMd5(file);
            if (fileMD5.length() <= 0) {
                L.w("OtaUtil", "checkFileMd5() fileMD5 null");
                ThreadUtils.runOnMainThread(() -> callback.onResult(false));
                return;
            }
            L.d("OtaUtil", "verifyFileMd5() cost: " + (System.currentTimeMillis() - startTime));
            // Ignoring case lets an uppercase expected digest match the lowercase one computed
            // here.
            ThreadUtils.runOnMainThread(() -> callback.onResult(fileMD5.equalsIgnoreCase(md5)));
        });
    }

    /**
     * Blocking, package-private counterpart of verifyFileMd5Async that hashes on the calling
     * thread.
     */
    static boolean checkFileMd5(File file, String md5) {
        if (md5 == null || md5.length() <= 0) {
            L.w("OtaUtil", "checkFileMd5() md5 null");
            return false;
        }
        if (file == null || !file.exists()) {
            L.w("OtaUtil", "checkFileMd5() file not exists");
            return false;
        }
        long startTime = System.currentTimeMillis();
        String fileMD5 = MD5Utils.getFileMD5(file);
        if (fileMD5.length() <= 0) {
            L.w("OtaUtil", "checkFileMd5() fileMD5 null");
            return false;
        }
        L.d("OtaUtil", "verifyFileMd5() cost: " + (System.currentTimeMillis() - startTime));
        return fileMD5.equalsIgnoreCase(md5);
    }

    /**
     * Overwrites the file, since the append flag is false, with only the digest and no newline, so
     * readFirstLine returns it unchanged. A null file or empty digest is skipped with a log line.
     */
    public static void writeMd5File(File md5File, String md5) {
        if (md5File == null) {
            L.d("OtaUtil", "writeMD5 return because file null");
            return;
        }
        if (md5 == null || md5.length() <= 0) {
            L.d("OtaUtil", "writeMD5 return because md5 null");
            return;
        }
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(md5File, false))) {
            writer.append(md5);
            L.d("OtaUtil", "writeMd5() md5 " + md5 + " to file " + md5File.getAbsolutePath());
        } catch (IOException e) {
            L.e("OtaUtil", e);
        }
    }
}
