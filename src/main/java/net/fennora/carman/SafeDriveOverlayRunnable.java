/*
 * Shows a safe-driving bitmap as the top overlay at level Integer.MAX_VALUE. It does so only while
 * display data is being received or an overlay is available, and skips moto builds and runs where
 * ScreenshotManager can process an image. The bitmap is created once and reused across runs until
 * it is recycled. The running flag makes a run that overlaps one in progress return at once.
 */
package net.fennora.carman;

import android.graphics.Bitmap;

import app.screenshot.ScreenshotManager;

import net.fennora.carman.common.MediaBitmapCache;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.sdk_communication.OverlayController;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OverImage;

public class SafeDriveOverlayRunnable implements Runnable {
    private long lastSendTime;
    /**
     * Public, so other code can read or set it; the finally block always clears it after a run.
     */
    public boolean running = false;
    /**
     * Cached across runs; rebuilt by OverImage only when null or recycled.
     */
    private Bitmap safeDriveBitmap;

    @Override
    public void run() {
        if (Config.isMoto()) {
            return;
        }
        if (ScreenshotManager.getInstance().canProcessImage()) {
            L.v("StartSafeDriveOverlayRunnable",  "third app show, skip send safe drive bitmap");
            return;
        }
        if (running) {
            return;
        }
        running = true;
        try {
            // When neither data is flowing nor an overlay is available, the run ends without
            // drawing or sending anything.
            if (MediaProjectService.isCurrentDisplayDataReceiving()
                    || OverlayController.getInstance().isOverlayAvailable()) {
                // bitmap为空或已回收时重新创建
                if (safeDriveBitmap == null || safeDriveBitmap.isRecycled()) {
                    safeDriveBitmap = OverImage.createSafeDriveImg(AppContext.getApplication());
                }
                L.d("StartSafeDriveOverlayRunnable", "send SafeDrive bitmap");
                OverlayController.getInstance().updateLevel(Integer.MAX_VALUE);
                OverlayController.getInstance().showOverlay(Integer.MAX_VALUE, safeDriveBitmap);
                MediaBitmapCache.markReleased(safeDriveBitmap);
            }
        } finally {
            running = false;
        }
        if (System.currentTimeMillis() - lastSendTime > 2000) {
            lastSendTime = System.currentTimeMillis();
        }
    }
}
