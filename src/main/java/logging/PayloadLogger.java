package logging;

import net.fennora.carman.utils.L;

/**
 * Logs request bodies before they are encoded, under the request tag of the HTTP logger that was
 * built last, and only when that logger is on.
 */
public final class PayloadLogger {
    public static HttpLogger.Builder INSTANCE;

    private PayloadLogger() {
    }

    public static void log(String body) {
        HttpLogger.Builder builder = INSTANCE;
        if (builder != null && builder.debug) {
            L.i(builder.requestTag, "Clear text body: " + body);
        }
    }
}
