/*
 * Forwards log messages with an android.util.Log priority to a single static LogListener; each
 * call does nothing until setLogger has installed one.
 */
package app.util2;

import android.util.Log;

import app.listener.LogListener;

public abstract class Logger2 {
    private static LogListener logger = null;

    public static void setLogger(LogListener listener) {
        logger = listener;
    }

    public static void error(String message) {
        if (logger != null) {
            logger.onLog(Log.ERROR, message);
        }
    }

    /**
     * info reports at DEBUG priority.
     */
    public static void info(String message) {
        if (logger != null) {
            logger.onLog(Log.DEBUG, message);
        }
    }
    public static void verbose(String message) {
        if (logger != null) {
            logger.onLog(Log.VERBOSE, message);
        }
    }
}
