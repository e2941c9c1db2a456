/*
 * Removes the cover for its level, but only at level Integer.MAX_VALUE and only when ScreenManager
 * does not report the screen on or locked. On the legacy connector type it clears the lock bitmap
 * in MediaDataCache; otherwise it stops the overlay through OverlayController. A run started while
 * another is in progress returns at once.
 */
package net.fennora.carman;

import android.app.Application;

import app.common.ScreenManager;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaDataCache;
import net.fennora.carman.sdk_communication.OverlayController;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;

public class StopOverlayRunnable implements Runnable {
    private boolean running = false;
    /**
     * Fixed at construction; any value other than Integer.MAX_VALUE makes every run a no-op apart
     * from the log line.
     */
    private final int level;

    public StopOverlayRunnable(int level) {
        this.level = level;
    }

    @Override
    public void run() {
        if (running) {
            return;
        }
        running = true;
        try {
            boolean screenOnOrLocked = ScreenManager.isScreenOnOrLocked();
            L.d("StopOverlayRunnable","" + "StopOverlayRunnable run() screenOffOrLocked: " +
                    screenOnOrLocked + " level: " + level);

            // Example: new StopOverlayRunnable(5) never clears anything, and level
            // Integer.MAX_VALUE with the screen on or locked also leaves the cover in place.
            if (!screenOnOrLocked && level == Integer.MAX_VALUE) {
                Application application = AppContext.getApplication();
                if (PxcManager.getInstance(application).isLegacyPxcType()) {
                    // Null with mode 0 is what this path passes to clear the lock bitmap set
                    // earlier with mode 2.
                    MediaDataCache.getInstance().setLockBitmap(null, 0);
                } else {
                    OverlayController.getInstance().stopOverlay(level);
                }
            }
        } finally {
            running = false;
        }
    }
}
