/*
 * Logging callback that takes an int level, a tag and a message. DEFAULT forwards the message and
 * level to OkHttp's Platform logger and ignores the tag.
 */
package com.mideto.http.data.interceptor.logging;

import okhttp3.internal.platform.Platform;

public interface Logger {
    Logger DEFAULT = new Logger() {
        @Override
        public void log(int level, String tag, String message) {
            Platform.get().log(message, level, (Throwable) null);
        }
    };

    void log(int level, String tag, String message);
}
