/*
 * File helpers for deleting trees, choosing a cache path, creating parent folders, reading text
 * files, writing or appending strings, and appending crash reports. The writers call
 * mkdirsForFile, which depends on getParentPath, and the blank and empty checks come from
 * StringHelper. Read and write failures are handled in different ways: readFileContent rethrows
 * them as RuntimeException, while writeFileAppend and writeCrashLog log them and carry on. Crash
 * logging is serialized through both the class monitor and the shared lock object.
 */
package app.common;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.fennora.carman.utils.L;

public abstract class FileUtils2 {

    /**
     * Guards the append in writeCrashLog, so that two crash reports never interleave their lines
     * in the same file.
     */
    private static final Object lock = new Object();

    /**
     * Deletes a file or a directory tree depth first and returns true when nothing is left to
     * delete. A blank path or a missing path counts as success. Results from deleting children are
     * ignored, so the return value only reflects deleting the top entry, and that delete fails if
     * any child remained.
     */
    public static boolean deleteRecursively(@Nullable final String path) {
        if (StringHelper.isBlank(path)){
            return true;
        }

        final File file = new File(path);
        if (!file.exists()) {
            return true;
        }

        if (file.isFile()){
            return file.delete();
        } else if (file.isDirectory()){
            final File[] files = file.listFiles();
            for (File file1 : files){
                if (file1.isFile()){
                    file1.delete();
                } else if (file1.isDirectory()){
                    // Recursion empties the subdirectory and removes it before the parent's own
                    // delete at the end.
                    deleteRecursively(file1.getAbsolutePath());
                }
            }
            return file.delete();
        }

        // Reached only when the path exists but is neither a regular file nor a directory.
        return false;
    }

    /**
     * Prefers the external cache directory when external storage is mounted, then falls back to
     * the internal cache directory if it exists, and appends the file name after a separator.
     */
    public static String getCacheFilePath(Context context, String fileName) {
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                path = externalCacheDir.getPath();
            } else {
                path = null;
            }
        } else {
            path = null;
        }
        if (path == null) {
            final File cacheDir = context.getCacheDir();
            if (cacheDir != null && cacheDir.exists()) {
                path = cacheDir.getPath();
            }
        }
        return path + File.separator + fileName;
    }

    /**
     * Cuts at the last separator, so "/data/x.txt" gives "/data" and "x.txt" gives "". A null or
     * empty input is returned unchanged.
     */
    public static String getParentPath(String path) {
        if (StringHelper.isEmpty(path)) {
            return path;
        }
        final int lastIndexOf = path.lastIndexOf(File.separator);
        if (lastIndexOf == -1) {
            return "";
        }
        return path.substring(0, lastIndexOf);
    }

    /**
     * Creates the missing parent directories of a file path. It returns false when the path has no
     * parent part, for example "x.txt", and true when the parent is already a directory.
     */
    public static boolean mkdirsForFile(String path) {
        final String parentPath = getParentPath(path);
        if (StringHelper.isEmpty(parentPath)) {
            return false;
        }
        final File file = new File(parentPath);
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        return file.mkdirs();
    }

    public static StringBuilder readFile(File file, String charsetName) {
        return readFileContent(file.getAbsolutePath(), charsetName);
    }

    /**
     * Reads the file using charset charsetName and joins lines with \r\n, e.g. lines "a" and "b" ->
     * "a\r\nb". Returns null when the path is not a regular file. An IOException is rethrown as a
     * RuntimeException.
     */
    public static StringBuilder readFileContent(String path, String charsetName) {
        final File file = new File(path);
        final StringBuilder sb = new StringBuilder("");
        if (file.isFile()) {
            BufferedReader bufferedReader = null;
            // The outer finally closes the reader when readLine throws midway. On the normal path
            // the reader is closed before returning, and closing a BufferedReader a second time
            // has no effect.
            try {
                try {
                    @SuppressWarnings("IOStreamConstructor") final InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), charsetName);
                    bufferedReader = new BufferedReader(inputStreamReader);
                    boolean firstLine = true;
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine != null) {
                            // Puts the separator before every line except the first, so the
                            // content never gains a trailing "\r\n".
                            if (!firstLine) {
                                sb.append("\r\n");
                            }
                            sb.append(readLine);
                            firstLine = false;
                        } else {
                            bufferedReader.close();
                            return sb;
                        }
                    }
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e2) {
                        throw new RuntimeException("IOException occurred. ", e2);
                    }
                }
            }
        }
        return null;
    }

    public static boolean writeFile(String path, String content) {
        return writeFileAppend(path, content, false);
    }

    /**
     * append = true appends and false overwrites. Null or empty content writes nothing and returns
     * false. The parent directory is created first, and that result is not checked.
     */
    public static boolean writeFileAppend(String path, String content, boolean append) {
        if (!StringHelper.isEmpty(content)) {
            FileWriter fileWriter = null;
            try {
                // The return value is ignored, so a missing parent only shows up as the
                // IOException from the FileWriter constructor.
                mkdirsForFile(path);
                fileWriter = new FileWriter(path, append);
                fileWriter.write(content);
                // The finally block still runs after this return. A failure to close is only
                // logged, so true can be returned even when the close failed.
                return true;
            } catch (IOException e) {
                L.e("FileUtils", e);
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        L.e("FileUtils", e);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Appends a header line to the file, followed by the stack trace of th. The header holds the
     * timestamp, " E/crashHandler " and the thread name, or nothing when thread is null. The file
     * and its parent folders are created first, and a failure there is only logged.
     */
    public static synchronized void writeCrashLog(final File file, final Thread thread, final Throwable th){
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
        file.getParentFile().mkdirs();
        if (!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                L.e("FileUtils", e);
            }
        }

        final String format = simpleDateFormat.format(Calendar.getInstance().getTime());
        synchronized (lock){
            FileWriter fileWriter = null;
            PrintWriter printWriter = null;
            try {
                fileWriter = new FileWriter(file, true);
                printWriter = new PrintWriter(fileWriter);
                printWriter.append(format).append(" E/crashHandler ").append(thread == null ? "" : thread.getName()).append('\n');
                // Flushing and then closing the PrintWriter also closes the FileWriter it wraps,
                // so the explicit FileWriter close after it does no further work.
                th.printStackTrace(printWriter);
                printWriter.flush();
                fileWriter.flush();
                printWriter.close();
                fileWriter.close();
            } catch (IOException e) {
                if (fileWriter != null){
                    try {
                        fileWriter.close();
                    } catch (IOException e1) {
                        L.e("FileUtils", e1);
                    }
                }

                if (printWriter != null){
                    try {
                        printWriter.close();
                    } catch (Exception e1) {
                        L.e("FileUtils", e1);
                    }
                }
            }
        }
    }
}
