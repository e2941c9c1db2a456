package net.fennora.carman.common.base;

import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.carman.common.base.ScreenCapture.PermissionState;

/**
 * Holds the app's one screen projection (the user's grant to capture the phone's screen) and
 * tells its listeners when the system stops it or the captured content's visibility changes.
 */
public class MediaProjectionKeeper {

    /**
     * Told about the projection; each does nothing unless overridden. A stop reaches
     * onCapturedStop, whose default passes it on to onCapturedStop2 and then onStop2.
     */
    public interface CaptureListener {
        default void onCapturedStop() {
            onCapturedStop2();
        }

        default void onCapturedStop2() {
            onStop2();
        }

        default void onStop2() {
        }

        default void onCapturedContentVisibilityChanged(boolean visible) {
        }

        /**
         * A projection was set (true) or cleared (false).
         */
        default void onStateChanged(boolean active) {
        }
    }

    private static final MediaProjectionKeeper INSTANCE = new MediaProjectionKeeper();

    private final List<CaptureListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaProjection mediaProjection;
    private PermissionState permissionRequestState;
    private volatile int state;
    private volatile int displayId;

    private final MediaProjection.Callback callback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            for (CaptureListener listener : listeners) {
                listener.onCapturedStop();
            }
        }

        @Override
        public void onCapturedContentVisibilityChanged(boolean isVisible) {
            for (CaptureListener listener : listeners) {
                listener.onCapturedContentVisibilityChanged(isVisible);
            }
        }
    };

    public static MediaProjectionKeeper getInstance() {
        return INSTANCE;
    }

    public synchronized MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public void setMediaProjection(MediaProjection projection) {
        synchronized (this) {
            if (mediaProjection == projection) {
                return;
            }
            if (mediaProjection != null) {
                mediaProjection.unregisterCallback(callback);
            }
            mediaProjection = projection;
            if (projection != null) {
                projection.registerCallback(callback, handler);
            }
        }
        // the projection watchdog waits for its first frame (a new projection) or stops (none)
        MediaProjectImageListener.setMediaProjection(projection);
        for (CaptureListener listener : listeners) {
            listener.onStateChanged(projection != null);
        }
    }

    /**
     * Stops the projection without it being reported as a stop by the system.
     */
    public void stopProjection() {
        MediaProjection projection = getMediaProjection();
        if (projection != null) {
            unregisterCallback();
            projection.stop();
            setMediaProjection(null);
        }
    }

    public synchronized void unregisterCallback() {
        if (mediaProjection != null) {
            mediaProjection.unregisterCallback(callback);
        }
    }

    /**
     * A display whose content the projection captures onto the surface; null without a
     * projection.
     */
    public VirtualDisplay createVirtualDisplay(int width, int height, int dpi, Surface surface, int flags) {
        MediaProjection projection = getMediaProjection();
        if (projection == null) {
            return null;
        }
        return projection.createVirtualDisplay("mirror-display-" + displayId, width, height, dpi, flags, surface, null, handler);
    }

    public void addCaptureListener(CaptureListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCaptureListener(CaptureListener listener) {
        listeners.remove(listener);
    }

    public void addListener(CaptureListener listener) {
        addCaptureListener(listener);
    }

    public void removeListener(CaptureListener listener) {
        removeCaptureListener(listener);
    }

    /**
     * GRANT while a projection is held, otherwise the state of the request (WAITING while it is
     * asked for), CANCEL when none was granted.
     */
    public synchronized PermissionState getPermissionState() {
        if (mediaProjection != null) {
            return PermissionState.GRANT;
        }
        return permissionRequestState == null ? PermissionState.CANCEL : permissionRequestState;
    }

    public synchronized PermissionState getPermissionRequestState() {
        return permissionRequestState;
    }

    public synchronized void setPermissionRequestState(PermissionState state) {
        permissionRequestState = state;
    }

    /**
     * 0 once a display for the car is set up.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setDisplayId(int displayId) {
        this.displayId = displayId;
    }
}
