/*
 * Arbitrates a cover bitmap shown over the projected display by priority level: a request below
 * the current level is refused, and an equal or higher one takes over. The bitmap and level are
 * passed to MediaProjectService only while it reports that display data is being received.
 * stopOverlay resets the level to 0 and stops the service's control threads.
 */
package net.fennora.carman.sdk_communication;

import android.graphics.Bitmap;

import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.utils.L;

public class OverlayController {

    public static String TAG = "FennoRaRVHelper";

    private static OverlayController instance;
    private int currentLevel;

    private OverlayController() {

    }

    public static OverlayController getInstance() {
        if (instance == null) {
            instance = new OverlayController();
        }
        return instance;
    }

    private boolean showBitmap(Bitmap bitmap) {
        if (MediaProjectService.isCurrentDisplayDataReceiving()) {
            MediaProjectService.getInstance().sendCoverBitmap(bitmap);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forwards currentLevel to the service's setRotation and returns false when no display data is
     * arriving.
     */
    private boolean applyLevel() {
        if (MediaProjectService.isCurrentDisplayDataReceiving()) {
            MediaProjectService.getInstance().setRotation(currentLevel);
            return true;
        }
        return false;
    }

    public int getLevel() {
        return currentLevel;
    }

    public boolean isOverlayAvailable() {
        return MediaProjectService.isCurrentDisplayDataReceiving();
    }

    public boolean showOverlay(int level, Bitmap bitmap) {
        // Example: at level 1, showOverlay(3, null) records level 3 but returns false, and a later
        // showOverlay(2, bitmap) is then refused.
        if (currentLevel > level) {
            return false;
        }
        currentLevel = level;
        if (bitmap == null) {
            return false;
        }
        return showBitmap(bitmap);
    }

    public void updateLevel(int level) {
        if (currentLevel > level) {
            return;
        }
        currentLevel = level;
        applyLevel();
    }

    public void stopOverlay(int level) {
        L.d(TAG, "stopOverLay() level:" + level + ", mCurrentLevel:" + currentLevel);
        // Only a caller at or above the current level may stop; stopOverlay(2) while at level 3 is
        // ignored.
        if (currentLevel <= level) {
            currentLevel = 0;
            MediaProjectService.getInstance().stopAllCtrlThreads();
        }
    }

}
