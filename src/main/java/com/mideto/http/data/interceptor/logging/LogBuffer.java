/*
 * Gathers log lines into one static string and passes it to L in chunks, so long output comes out
 * as a few large messages rather than many small ones. Each flush resets the buffer to its "-\n"
 * header. The buffer is static and shared by every caller.
 */
package com.mideto.http.data.interceptor.logging;

import android.util.Log;

import net.fennora.carman.utils.L;

class LogBuffer {
    /**
     * Holds the text not yet printed; it is reset to this header after every flush.
     */
    private static String buffer = "-\n";

    protected LogBuffer() {
        throw new UnsupportedOperationException();
    }

    static void log(int type, String tag, String msg) {
        log(type, tag, msg, Boolean.FALSE);
    }

    static void print(int type, String tag) {
        // everything but the info level is logged as a warning
        if (type != Log.INFO) {
            L.w(tag, buffer);
        } else {
            L.i(tag, buffer);
        }
    }

    static void log(int type, String tag, String msg, Boolean nextLine) {
        // flush before the buffered text grows past 3000 characters
        if (buffer.length() + msg.length() > 3000) {
            print(type, tag);
            buffer = "-\n";
        }

        // Example: a 2990-character buffer plus a 20-character msg gives 3010, which is over 3000,
        // so the old text is printed first and msg starts a new chunk.
        buffer = buffer + msg + "\n";
        // When nextLine is true, the chunk is printed at once, including this msg.
        if (nextLine) {
            print(type, tag);
            buffer = "-\n";
        }

    }
}
