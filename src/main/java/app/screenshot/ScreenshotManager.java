/*
 * Captures frames drawn to an ImageReader surface sized from CarInfo and hands their pixel buffers
 * to a single listener. Callers set CarInfo and the listener, call createImageReader, then render
 * into getSurface. Frames arrive on a background handler thread and are forwarded only while the
 * Presentation is showing and the listener is not neutral. closeImageReader and release tear this
 * down, and reader creation, closing and frame handling share the instance monitor.
 */
package app.screenshot;

import android.app.Dialog;
import android.app.Presentation;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.view.Surface;

import java.nio.ByteBuffer;

import net.fennora.carman.sdk.CarInfo;

public class ScreenshotManager implements ImageReader.OnImageAvailableListener {

    /**
     * Created lazily by getInstance.
     */
    private static ScreenshotManager instance;
    private ScreenshotListener listener;
    private ImageReader imageReader;
    private Handler backgroundHandler;
    private Presentation presentation;
    private CarInfo carInfo;
    private Surface surface;
    private boolean paused;

    public interface ScreenshotListener {
        void onImageData(ByteBuffer buffer, int bufferWidth, int bufferHeight, int padding, int pixelStride);

        void onImageReaderReady();

        void log(String TAG, String message);

        void logError(String TAG, String message);

        boolean isNeutral();
    }

    private ScreenshotManager() {
    }

    public static ScreenshotManager getInstance() {
        if (instance == null) {
            synchronized (ScreenshotManager.class) {
                if (instance == null) {
                    instance = new ScreenshotManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a background-priority thread on first use and reuses its handler on later calls.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread backgroundThread = new HandlerThread("screenshot", Process.THREAD_PRIORITY_BACKGROUND);
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
        return backgroundHandler;
    }

    private boolean isPresentationShowing() {
        Dialog dialog = presentation;
        return dialog != null && dialog.isShowing();
    }

    /**
     * Log calls go to the listener under a fixed tag and are dropped when no listener is set.
     */
    private void logDebug(String msg) {
        if (listener != null)
            listener.log("ECSDKService", msg);
    }

    private void logError(String msg) {
        if (listener != null)
            listener.logError("ECSDKService", msg);
    }

    public synchronized void dismissPresentation() {
        if (this.presentation != null && this.presentation.isShowing()) {
            logDebug("dismissPresentation");
            this.presentation.dismiss();
        } else {
            logDebug("mPresentation is null or not showing");
        }
    }

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public void setPresentation(Presentation presentation) {
        this.presentation = presentation;
    }

    public Surface getSurface() {
        return surface;
    }

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    /**
     * Checks run in order: a neutral listener returns silently, missing CarInfo logs an error, and
     * an existing reader is kept, so repeated calls create at most one live reader.
     */
    public synchronized void createImageReader() {
        if (listener != null && listener.isNeutral()) {
            return;
        }
        if (carInfo == null) {
            logError("mCarInfo is null");
            return;
        }
        if (imageReader != null) {
            logDebug("third app ImageReader is created:" + imageReader);
            return;
        }
        logDebug("create third app ImageReader:" + carInfo);
        // Two buffered RGBA_8888 images at the car's virtual size; each frame must be closed
        // before more than two can be acquired.
        imageReader = ImageReader.newInstance(carInfo.getVirtualWidth(), carInfo.getVirtualHeight(),
                PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(this, getBackgroundHandler());
        surface = imageReader.getSurface();
        // The surface is assigned before this callback, so the listener can fetch it from
        // getSurface here.
        if (listener != null)
            listener.onImageReaderReady();
    }

    public synchronized void closeImageReader() {
        try {
            // The presentation is dismissed before the reader closes, and surface is cleared even
            // if closing throws.
            dismissPresentation();
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
        } catch (Exception e) {
            logError(e.getMessage());
        }
        surface = null;
    }

    @Override
    public synchronized void onImageAvailable(ImageReader reader) {
        try {
            Image acquiredImage = reader.acquireNextImage();
            try {
                // Frames are still acquired and closed when skipped, which keeps the two-image
                // queue from filling up.
                if (!canProcessImage()) {
                    logDebug("skip current image");
                } else {

                    int bufferWidth = acquiredImage.getWidth();
                    int bufferHeight = acquiredImage.getHeight();

                    Image.Plane[] planes = acquiredImage.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Padding is the unused bytes at the end of each row: width 1280, pixel stride
                    // 4 and row stride 5184 give 5184 - 5120 = 64.
                    int padding = rowStride - pixelStride * bufferWidth;
                    // The buffer belongs to the image closed in the finally block, so the listener
                    // must consume it before returning.
                    if (listener != null)
                        listener.onImageData(buffer, bufferWidth, bufferHeight, padding, pixelStride);
                    else logError("listener is null");
                }
            } finally {
                if (acquiredImage != null)
                    acquiredImage.close();
            }
        } catch (Exception e) {
            // Failures while acquiring or reading a frame are printed, and that frame is dropped.
            e.printStackTrace();
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * True only while the presentation is showing and the listener is either missing or not
     * neutral.
     */
    public boolean canProcessImage() {

        if (listener != null && listener.isNeutral()) {
            return false;
        }

        return isPresentationShowing();
    }

    /**
     * Clearing CarInfo means setCarInfo must be called again before createImageReader can build a
     * new reader.
     */
    public void release() {
        closeImageReader();
        carInfo = null;
    }
}
