package app.util2;

import app.listener.ErrorListener;

public abstract class Logger2 {
    private static ErrorListener logger = null;

    public static void setLogger(ErrorListener listener) {
        logger = listener;
    }

    public static void error(String message) {
        if (logger != null) {
            logger.onError(6, message);
        }
    }

    public static void info(String message) {
        if (logger != null) {
            logger.onError(3, message);
        }
    }
    public static void verbose(String message) {
        if (logger != null) {
            logger.onError(2, message);
        }
    }
}
