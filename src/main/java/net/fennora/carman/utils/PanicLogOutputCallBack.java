package net.fennora.carman.utils;

/**
 * A {@link LogOutPutCallback} that also receives a short copy of each process-log line.
 */
public interface PanicLogOutputCallBack extends LogOutPutCallback {
    void simpleLog(String tag, String message);
}
