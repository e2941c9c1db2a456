/*
 * Receives screenshot frames from ScreenshotManager and passes each one straight to
 * MediaProjectService's encoding thread 0, using HardCodecEncoder 0's color index and the tag
 * "thirdapp". Log calls are routed to L. The image-reader-ready callback does nothing, and
 * isNeutral always reports false.
 */
package net.fennora.carman;

import android.content.Context;

import app.screenshot.ScreenshotManager;

import java.nio.ByteBuffer;

import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;

public class ThirdAppMirrorCallback implements ScreenshotManager.ScreenshotListener {

    private final CarConnection carConnection;
    private final Context context;

    public ThirdAppMirrorCallback(Context appContext) {
        // The application context is kept, so the callback does not hold on to whatever context
        // was passed in.
        this.context = appContext.getApplicationContext();
        carConnection = PxcManager.getInstance(context).getCarConnector();
    }

    @Override
    public void onImageReaderReady() {
    }

    @Override
    public void onImageData(ByteBuffer buffer, int width, int height, int pictureSize, int dpi) {
        MediaProjectService ins = MediaProjectService.getInstance();
        // Each frame is encoded on the calling thread's turn with its own width, height, size and
        // dpi; encoder index 0 is used for both the thread and the color index.
        ins.getEncodingThread(0).encodeFrame(null, buffer, width, height, pictureSize,
                dpi, HardCodecEncoder.getInstance(0).getColorIndex(), false, 0, "thirdapp");
    }

    @Override
    public boolean isNeutral() {
        return false;
    }

    @Override
    public void log(String tag, String msg) {
        L.d(tag, msg);
    }

    @Override
    public void logError(String tag, String msg) {
        L.e(tag, msg);
    }
}
