/*
 * Keeps an in-memory text log of music pause, resume, A2DP acquire and original-playing events,
 * one line per event stamped with the time of day. A single lazily created instance holds the
 * buffer. Each logging method appends only while the enabled flag is set.
 */
package net.fennora.carman.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AudioFocusLogger {
    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls still get one
     * object.
     */
    public static synchronized AudioFocusLogger getInstance() {
        if (instance == null) {
            instance = new AudioFocusLogger();
        }
        return instance;
    }

    private static AudioFocusLogger instance;
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss:SSS", Locale.US);
    StringBuilder log = new StringBuilder();
    private boolean enabled;

    public void logPauseMusic(String by) {
        if (enabled) {
            // Appends a line such as 08:15:02:117:PauseMusicBy-caller, with the caller tag after
            // the dash.
            log.append(timeFormat.format(new Date())).append(':').append("PauseMusicBy").append('-').append(by).append("\n");
        }
    }

    public void logSendAcquireBtA2dp(String by) {
        if (enabled) {
            log.append(timeFormat.format(new Date())).append(':').append("sendAcquireBtA2DP").append('-').append(by).append("\n");
        }
    }

    public void logSetOriginalPlaying(boolean isPlaying, String by) {
        if (enabled) {
            // The playing flag is printed as true or false between two dashes, e.g.
            // 08:15:02:117:setOriginalPlaying-true-caller.
            log.append(timeFormat.format(new Date())).append(':').append("setOriginalPlaying").append('-').append(isPlaying).append('-').append(by).append("\n");
        }
    }

    public void logResumeMusic(String by) {
        if (enabled) {
            log.append(timeFormat.format(new Date())).append(':').append("ResumeMusicBy").append('-').append(by).append("\n");
        }
    }
}
