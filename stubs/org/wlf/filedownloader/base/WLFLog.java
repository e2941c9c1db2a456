// Stand-in for the org.wlf FileDownloader library (not served here): where its log lines go.
package org.wlf.filedownloader.base;

public final class WLFLog {
    public interface LogCallback {
        void log(int level, String tag, String message);

        void logStack(String tag, String message);

        void log(String content, Throwable loggerTrace);
    }

    private static volatile LogCallback callback;

    private WLFLog() {
    }

    public static void setLogCallback(LogCallback logCallback) {
        callback = logCallback;
    }

    static void w(String tag, String message) {
        LogCallback c = callback;
        if (c != null) c.log(5, tag, message);
    }
}
