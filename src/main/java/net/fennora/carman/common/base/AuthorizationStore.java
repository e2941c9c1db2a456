/*
 * Singleton screen source that builds an ImageReader and a presentation virtual display sized from
 * the cached McuDataConfig, then hands each captured frame to MediaDataCache. requestPermission
 * triggers createVirtualDisplayReal, which keeps the reader and display while the size is
 * unchanged and rebuilds both when it changes. It then tells the MirrorDisplayCallback on the main
 * thread and switches the mirror host to VIRTUAL_MAP. release takes down the display, reader and
 * background handler thread, clears the started flag, and on the main thread notifies the callback
 * and sets the mode back to STANDARD.
 */
package net.fennora.carman.common.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.os.HandlerThread;
import android.os.Process;
import android.view.Display;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.L;

public class AuthorizationStore implements ScreenCapture {
    private static final String TAG = "MCUImageAvailableListener";
    /**
     * Gates frame forwarding: set true at the end of a successful creation and false in release.
     * Frames that arrive while it is false are closed without being stored.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    private ImageReader imageReader;
    private HandlerThread handlerThread;
    private android.os.Handler handler;
    private VirtualDisplay virtualDisplay;
    private MirrorDisplayCallback listener;

    /**
     * Created lazily by the synchronized getInstance, so there is at most one per process.
     */
    private static AuthorizationStore instance;

    private AuthorizationStore() {
        L.d(TAG, "new instance: " + hashCode());
    }

    public static synchronized AuthorizationStore getInstance() {
        if (AuthorizationStore.instance == null) {
            AuthorizationStore.instance = new AuthorizationStore();
        }
        return AuthorizationStore.instance;
    }

    public void setListener(MirrorDisplayCallback listener) {
        this.listener = listener;
    }


    /**
     * Synchronized so that two overlapping calls cannot each build a reader or display. A null
     * config or a missing DisplayManager returns early without setting started.
     */
    private synchronized void createVirtualDisplayReal() {
        MediaDataCache instance = MediaDataCache.getInstance();
        McuDataConfig dataConfig = instance.getDataConfig();
        if (dataConfig == null) {
            L.e(TAG, "createVirtualDisplayReal: config is null");
            return;
        }
        // The config's layoutA, layoutB and layoutE fields supply the width, height and density of
        // the display.
        final int width = dataConfig.layoutA;
        final int height = dataConfig.layoutB;
        final int dpi = dataConfig.layoutE;

        if (imageReader != null) {
            // A size change discards the reader and the display together, because the display
            // draws into that reader's surface. For example, a 1280x720 reader with a config now
            // at 1920x1080 is rebuilt, while an unchanged size keeps both objects.
            if (imageReader.getWidth() != width || imageReader.getHeight() != height) {
                L.d(TAG, "createVirtualDisplayReal: release old " + imageReader);
                imageReader.close();
                imageReader = null;


                if (virtualDisplay != null) {
                    L.d(TAG, "createVirtualDisplayReal: release old " + virtualDisplay);
                    virtualDisplay.release();
                    virtualDisplay = null;
                }
            }
        }

        if (imageReader == null) {
            L.d(TAG, String.format("createVirtualDisplayReal: createVirtualDisplay width:%s height:%s", width, height));
            // Buffers at most two RGBA frames. Callbacks go to the background handler, so
            // onImageAvailable runs off the main thread.
            imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            imageReader.setOnImageAvailableListener(this, getHandler());
        }

        // A display is only created when none exists, and it is bound to the current reader's
        // surface.
        if (virtualDisplay == null) {
            Surface surface = imageReader.getSurface();
            DisplayManager displayManager = (DisplayManager) AppContext.getApplication().getSystemService(
                    Context.DISPLAY_SERVICE);
            if (displayManager == null) {
                L.e(TAG, "displayManager is null");
                return;
            }
            this.virtualDisplay = displayManager.createVirtualDisplay("ext-display-mcu",
                    width,
                    height, dpi, surface, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
        }
        // Listener and mode-switch work is posted to the main thread. Any exception there is
        // logged so that started is still set below.
        net.fennora.carman.ThreadUtils.runOnMainThread(() -> {
            try {
                if (listener != null) {
                    if (virtualDisplay != null) {
                        listener.onDisplayCreated(virtualDisplay.getDisplay());
                    }
                }
                MirrorController mirrorCheckEngine = MediaProjectService.getInstance().mMirrorHost;
                if (mirrorCheckEngine != null) {
                    mirrorCheckEngine.setDisplayMode(DisplayMode.VIRTUAL_MAP,0);
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }

        });
        started.set(true);
    }


    /**
     * Starts the background handler thread on first use and reuses it until release quits it and
     * clears the field, so the next call starts a fresh thread.
     */
    private android.os.Handler getHandler() {
        if (handler == null) {
            handlerThread = new HandlerThread("MCUImageReaderHandler", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            handler = new android.os.Handler(handlerThread.getLooper());
        }
        return handler;
    }


    @Override
    public int getDensity() {
        return 0;
    }

    @Override
    public void setResolution(Point screenSize) {

    }

    @Override
    public PermissionState getPermissionState() {
        return null;
    }

    @Override
    public void setDpi(Integer dpi) {

    }

    /**
     * Frames from a reader other than the current one are ignored. acquireLatestImage keeps only
     * the newest queued frame, and the finally block closes it so that one of the reader's two
     * slots is freed for the next frame.
     */
    @Override
    public void onImageAvailable(ImageReader reader) {
        if (reader != imageReader) {
            L.i(TAG, "ImageListener::onImageAvailable reader != mPresentationImageReader");
            return;
        }
        if (reader == null) {
            L.e(TAG, "image reader is null!");
            return;
        }
        Image image;
        try {
            image = reader.acquireLatestImage();
        } catch (Throwable throwable) {
            L.e(TAG, throwable);
            return;
        }

        try {
            if (!started.get()) {
                return;
            }
            if (image == null) {
                L.i(TAG, "image == null!");
                return;
            }
            MediaDataCache instance = MediaDataCache.getInstance();
            instance.setImageData(image);
        } catch (Throwable e) {
            L.e(TAG, e);
        } finally {
            if (image != null) {
                try {
                    image.close();
                } catch (Throwable e) {
                    L.e(TAG, e);
                }
            }
        }
    }

    /**
     * The display is released before the reader is closed, so it stops rendering into a surface
     * that is being closed. Each step is wrapped separately so that one failure does not skip the
     * rest.
     */
    @Override
    public void release() {
        L.d(TAG, "release: " + hashCode());
        try {
            if (virtualDisplay != null) {
                L.d(TAG, String.format("mPresentationVirtualDisplay(%s) release()",
                        virtualDisplay.getDisplay().getDisplayId()));
                this.virtualDisplay.release();
                this.virtualDisplay = null;
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }
        try {
            if (imageReader != null) {
                L.d(TAG, imageReader + " close()");
                imageReader.close();
                imageReader = null;
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }

        // Pending handler work is dropped before the thread quits. Both fields are nulled so
        // getHandler starts a new thread on the next creation.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        started.set(false);

        // As with creation, callback and mode changes run on the main thread, here restoring
        // STANDARD mode.
        net.fennora.carman.ThreadUtils.runOnMainThread(() -> {
            try {
                if (listener != null) {
                    listener.onDisplayRelease();

                }
                MirrorController mirrorCheckEngine = MediaProjectService.getInstance().mMirrorHost;
                if (mirrorCheckEngine != null) {
                    mirrorCheckEngine.setDisplayMode(DisplayMode.STANDARD,0);
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        });
    }

    @Override
    public void requestPermission() {
        ThreadUtils.executeOrRun(this::createVirtualDisplayReal);
    }

    /**
     * Both methods are invoked on the main thread, from creation and from release.
     */
    public interface MirrorDisplayCallback {
        void onDisplayRelease();
        void onDisplayCreated(Display display);
    }
}
