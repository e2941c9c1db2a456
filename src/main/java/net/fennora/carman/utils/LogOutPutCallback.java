package net.fennora.carman.utils;

/**
 * Receives the lines that {@link L} prints, for output other than logcat and the log files.
 */
public interface LogOutPutCallback {
    void println(int priority, String tag, String message);
}
