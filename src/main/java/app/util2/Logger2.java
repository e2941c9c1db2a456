package app.util2;

import android.util.Log;

import app.listener.ErrorListener;

public abstract class Logger2 {
    private static ErrorListener logger = null;

    public static void setLogger(ErrorListener listener) {
        logger = listener;
    }

    public static void error(String message) {
        if (logger != null) {
            logger.onError(Log.ERROR, message);
        }
    }

    public static void info(String message) {
        if (logger != null) {
            logger.onError(Log.DEBUG, message);
        }
    }
    public static void verbose(String message) {
        if (logger != null) {
            logger.onError(Log.VERBOSE, message);
        }
    }
}
