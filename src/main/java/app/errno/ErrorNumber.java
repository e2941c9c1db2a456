/*
 * Singleton that exposes an error code and message, gated by whether the errno-lib library loaded
 * during static initialization. When the load fails, both getters return fixed fallback values.
 */
package app.errno;

import android.util.Log;

public final class ErrorNumber {

    public static final ErrorNumber INSTANCE;

    private static String TAG;
    private static boolean loaded;
    private static final int code;
    private static final String message;

    private ErrorNumber() {}

    public final int getCode() {
        // If the library is missing, this returns 1337; otherwise it returns code, which the
        // static block sets to 0.
        if (!loaded) {
            return 1337;
        }

        return code;
    }

    public final String getMessage() {
        if (!loaded) {
            return "errno-lib could not be loaded!";
        }

        return message;
    }

    static {
        TAG = "ErrNo";
        code = 0;
        message = null;
        INSTANCE = new ErrorNumber();
        TAG = "ErrNo";
        // loaded starts out true and is cleared only if loadLibrary throws UnsatisfiedLinkError;
        // any other throwable escapes class initialization.
        loaded = true;

        try {
            System.loadLibrary("errno-lib");
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
            Log.e(TAG, "could not load errno-lib", e);
        }

    }
}
