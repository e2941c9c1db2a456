/*
 * Singleton screen source for system mirroring. It sizes an ImageReader to the phone's capture
 * size, picks a density bucket, and publishes the surface in a CarInfo to ScreenCaptureManager.
 * getDensity runs createVirtualDisplay. onImageAvailable asks getBlockReason whether to skip each
 * frame, then passes the pixel buffer to the display's encoding thread. release sets quit so that
 * later frames are dropped, and createVirtualDisplay clears it again. requestPermission asks the
 * mirror host for a media projection and records GRANT or CANCEL in a static permissionState.
 */
package net.fennora.carman.common.base;

import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.carman.MirrorDisplayState;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.sdk.CarInfo;
import net.fennora.carman.sdk.ScreenCaptureManager;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.Protocol;
import net.fennora.carman.utils.ScreenBrightnessUtils;

public class SystemMirrorListener implements ScreenCapture {
    private CarConnection sdkConfig;
    private static SystemMirrorListener instance;
    /**
     * Key for all per-display lookups in MediaProjectService; this class never reassigns it.
     */
    private int displayId = 0;
    public static final String TAG = "u1";
    private static final MediaProjectService captureManager = MediaProjectService.getInstance();
    private int state;
    /**
     * Static, so the last permission result is shared across calls. release resets CANCEL to null.
     */
    private static ScreenCapture.PermissionState permissionState = null;
    private Runnable onReleaseRunnable, onDisplayCreateRunnable;
    private CarInfo displayInfo;
    private ImageReader imageReader;
    private Integer pendingDisplayId = null;
    private final Point videoSize = new Point();
    /**
     * Set while a projection request is in flight, to block duplicate requests. It is cleared only
     * in the request callback.
     */
    private final AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Frames are dropped while this is set. release sets it and createVirtualDisplay clears it.
     */
    private final AtomicBoolean quit = new AtomicBoolean(false);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Recursive: each step grows the 800x480 reference by 40 in both dimensions and adds wStep,
     * until the reference area reaches the requested area. For example, 720x1280 (area 921600,
     * wStep 12) takes 9 steps to 1160x840 (974400) and returns 200 + 9*12 = 308.
     */
    private int computeSizeLevel(int w2 , int w1, int h1, int resultMin, int wStep) {
        if (w2 > w1 * h1) {
            w1 = w1 + 40;
            h1 = h1 + 40;
            resultMin = resultMin + wStep;
            return computeSizeLevel(w2, w1, h1, resultMin, wStep);
        }
        return resultMin;
    }

    /**
     * w is the short side and h the long side, so the ratio is at most 1. Aspect ratios under 0.5
     * use 8 per step, others 12. A zero size yields a NaN ratio rather than an exception, and area
     * 0 returns 200 at once.
     */
    private int computeTargetSize(int w, int h, boolean isLandscape) {
        int area = w * h;
        return computeSizeLevel(area, 800, 480, 200, (float) w / h < 0.5f ? 8 : 12);
    }

    private SystemMirrorListener() {
        PxcManager.getInstance(AppContext.getApplication()).getPhoneConnector();
        sdkConfig = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
    }

    // Returns a non-zero reason when the current frame has to be skipped.
    private int getBlockReason() {
        // The checks run in a fixed order and the first match decides the code. For example, a
        // visible third-party presentation returns 64 even while true mirror is active.
        if (ScreenCaptureManager.getInstance().shouldSendImage()) {
            L.i(TAG, "third app presentation is show");
            return 64;
        }
        if (captureManager.isTrueMirror()) return 1;
        // An existing encoder for this display returns 0 here. The lock, screen-off, quit and
        // rotation checks below therefore apply only when no encoder exists.
        if (captureManager.getEncodingThread(displayId) != null) {
            return 0;
        }
        MirrorController activityLifecycle = captureManager.mMirrorHost;
        if (activityLifecycle != null && activityLifecycle.isLocked() && !sdkConfig.isTransferWhenLocked()) return 2;
        if (ScreenBrightnessUtils.isScreenOffOrLocked() && !captureManager.canUseDirectMirror()) {
            return 4;
        }
        if (quit.get()) {
            L.e(TAG, "quit !");
            return 8;
        }
        if (captureManager.getRotation() > 0) {
            L.e(TAG, "Image Cover !");
            return 16;
        }
        return 0;
    }


    public synchronized static SystemMirrorListener getInstance() {
        if (instance == null) {
            instance = new SystemMirrorListener();
        }
        return instance;
    }

    /**
     * Rebuilds or reuses the capture reader as a side effect. The returned value is
     * createVirtualDisplay's result, which is always 0.
     */
    @Override
    public synchronized int getDensity() {
        return createVirtualDisplay();
    }

    @Override
    public void setResolution(Point screenSize) {
        videoSize.set(screenSize.x, screenSize.y);
    }

    @Override
    public ScreenCapture.PermissionState getPermissionState() {
        // Direct mirroring overrides any recorded result. With no result recorded, the state is
        // WAITING.
        if (captureManager.canUseDirectMirror()) return ScreenCapture.PermissionState.GRANT;
        if (permissionState != null) return permissionState;
        return ScreenCapture.PermissionState.WAITING;
    }

    @Override
    public void setDpi(Integer dpi) {
        this.pendingDisplayId = dpi;
    }

    public synchronized int createVirtualDisplay() {
        PxcManager pxcManager = PxcManager.getInstance(AppContext.getApplication());

        int distWidth;
        int distHeight;
        MediaProjectService manager = MediaProjectService.getInstance();
        // Capture size priority: the capture config for this display, then the connected phone's
        // screen size, otherwise 0x0.
        Protocol.ReqConfigCapture configCapture = manager.getReqConfigCapture(displayId);
        if (configCapture != null) {
            Point videoSize = configCapture.getDeviceVideoSize();
            distWidth = videoSize.x;
            distHeight = videoSize.y;
        } else if (pxcManager.getPhoneConnector().isConnected()) {
            distHeight = pxcManager.getPhoneConnector().getScreenHeight();
            distWidth = pxcManager.getPhoneConnector().getScreenWidth();
        } else {
            distWidth = 0;
            distHeight = 0;
        }

        // Long and short sides are taken so the density estimate does not depend on orientation.
        int deviceWidth = Math.max(distWidth, distHeight);
        int deviceHeight = Math.min(distWidth, distHeight);

        boolean isLand = OrientationManager.calculateMirrorOrientation(distWidth, distHeight, displayId) == 1;
        int widthDpi = 0;
        if (sdkConfig.getClientInfo() != null) {
            widthDpi = sdkConfig.getClientInfo().getDpi();
        }
        int targetSize = computeTargetSize(deviceHeight, deviceWidth, isLand);
        // The client-reported density is kept only if it is positive and within 20% of the
        // estimate. With an estimate of 308, a client value of 360 (off by 17%) is kept, while 400
        // (off by 30%) is replaced by 308.
        if (widthDpi <= 0 || (float) Math.abs(targetSize - widthDpi) / targetSize > 0.2f) {
            widthDpi = targetSize;
        }


        int dpi;
        // Buckets: up to 250 maps to 240, 251 to 379 maps to 320, and 380 or more maps to 440. For
        // example, 308 becomes 320.
        if (widthDpi <= 250) {
            dpi = 240;
        } else if(widthDpi < 380) {
            dpi = 320;
        } else {
            dpi = 440;
        }

        // The reader uses the raw width and height, not the sorted long and short sides, so the
        // capture keeps the source orientation.
        int captureWidth = distWidth;
        int captureHeight = distHeight;

        MediaProjectionKeeper.getInstance().setDisplayId(0);

        L.d(TAG, String.format(Locale.ENGLISH,
                        "create System Virtual Display ImageReader (%d*%d), deviceWidth:%s deviceHeight:%s dpi:%s isLand:%s ",
                captureWidth, captureHeight, captureWidth, captureHeight, dpi, false));
        // A reader whose size already matches is reused, which keeps the published surface
        // unchanged.
        if (imageReader == null || imageReader.getWidth() != captureWidth || imageReader.getHeight() != captureHeight) {
            // 已经存在旧的对象,先release
            if (imageReader != null) {
                L.d(TAG, "release old " + imageReader);
                imageReader.close();
            }
            imageReader = ImageReader.newInstance(captureWidth, captureHeight, PixelFormat.RGBA_8888, 2);
        }
        // The listener is rebound on every call, with a new Handler on the image-reader thread's
        // looper, so frame callbacks run on that thread.
        imageReader.setOnImageAvailableListener(this, new Handler(captureManager.getImageReaderThread().getLooper()));

        Surface surface = this.imageReader.getSurface();
        // Records the capture size for this display, then hands the surface, size and chosen
        // density to ScreenCaptureManager in a fresh CarInfo.
        MediaProjectService.getInstance().putDisplaySize(displayId, new Point(captureWidth, captureHeight));
        displayInfo = new CarInfo();
        displayInfo.setVirtualDisplaySize(new Point(captureWidth, captureHeight));
        displayInfo.setWidth(captureWidth);
        displayInfo.setHeight(captureHeight);
        displayInfo.setDpi(dpi);
        displayInfo.setSurface(surface);
        ScreenCaptureManager.getInstance().setCarInfo(displayInfo);
        // Cleared here so that frames flow again after an earlier release.
        quit.set(false);
        if (onDisplayCreateRunnable != null) {
            mainHandler.post(onDisplayCreateRunnable);
        } else {
            L.d(TAG, "mOnDisplayCreateRunnable is null");
        }

        // Mirror orientation is recalculated from the capture size on the main thread after each
        // setup.
        ThreadUtils.runOnMainThread(() -> {
            OrientationManager.get().setMirrorOrientation(
                    OrientationManager.calculateMirrorOrientation(captureWidth, captureHeight,displayId),
                    "SystemImageAvailableListener-initVirtualDisplay()");
        });
        return 0;

    }

    /**
     * Synchronized with createVirtualDisplay and release, so the reader cannot be swapped or
     * closed while a frame is being handled.
     */
    @Override
    public synchronized void onImageAvailable(ImageReader r) {

        if (r != imageReader) {
            L.i(TAG, "ImageListener::onImageAvailable reader != mImageReader");
            return;
        }
        if (r == null) {
            L.e(TAG, "image reader is null!");
            return;
        }
        Image image;
        try {
            // A failure to acquire a frame stops capture and closes the socket, rather than only
            // skipping the frame.
            image = r.acquireLatestImage();
        } catch (Throwable e) {
            L.e(TAG, e);
            captureManager.stopAndCloseSocket();
            return;
        }
        // A null image returns before the try block, because there is nothing to close.
        if (image == null) {
            L.i(TAG, "image == null!");
            return;
        }

        try {
            if (quit.get()) {
                L.i(TAG, "mQuit is true!");
                return;
            }

            Image.Plane[] planes = image.getPlanes();
            final Image.Plane plane = planes[0];
            final ByteBuffer buffer = plane.getBuffer();
            if (buffer == null) {
                L.i(TAG, "buffer is null!");
                return;
            }

            int width = image.getWidth();
            int height = image.getHeight();
            int pixelStride = plane.getPixelStride();
            int rowStride = plane.getRowStride();
            // Extra bytes at the end of each row beyond the pixel data. For example, width 720 at
            // 4 bytes per pixel with a row stride of 2944 gives 2944 - 2880 = 64.
            int rowPadding = rowStride - pixelStride * width;

            // Even with reason 0, a frame is encoded only when an encoding thread exists for this
            // display. Otherwise it is dropped without a log entry.
            int reason = getBlockReason();
            if (reason > 0) {
                L.d(TAG, "skip this img, " + reason);
                return;
            } else if (captureManager.getEncodingThread(displayId) != null) {
                captureManager.getEncodingThread(displayId).encodeFrame(null, buffer, width, height, rowPadding, pixelStride, MirrorDisplayState.of(displayId).getFrameRotation(captureManager.isMirrorReady()), false, displayId, "system");
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        } finally {
            // Closing the image frees one of the reader's two slots. Every path after a successful
            // acquire passes through here.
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
     * Sets quit so that later frames are ignored. The reader is closed only when the car
     * connection is down; otherwise it is kept for createVirtualDisplay to reuse at the same size.
     */
    @Override
    public synchronized void release() {
        try {
            quit.set(true);
            try {
                if (imageReader != null && !sdkConfig.isConnected()) {
                    imageReader.close();
                    imageReader = null;
                }
            } catch (Throwable e) {
                L.e(TAG, e);
            }
            if (captureManager.canUseDirectMirror()) {
                // The release callback runs only when direct mirroring is available.
                if (onReleaseRunnable != null) {
                    onReleaseRunnable.run();
                }
                startApp = false;
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }
        // Dropping a cancelled result makes getPermissionState report WAITING again, so a new
        // request can be made.
        if (permissionState == ScreenCapture.PermissionState.CANCEL) {
            permissionState = null;
        }
        state = 0;
        L.d(TAG, "release startApp " + startApp + ", startServiced " + startServiced);
    }
    /**
     * Only read by the release log; release also resets it to false when direct mirroring is
     * available.
     */
    private boolean startApp = false;
    @SuppressWarnings("all")
    private boolean startServiced = false;

    /**
     * Returns without asking when a request is already pending, when there is no mirror host, or
     * when the host is both locked and playing. Otherwise it records WAITING, and the callback
     * maps a null projection to CANCEL and any other to GRANT. requesting stays set until that
     * callback runs.
     */
    @Override
    public void requestPermission() {
        if (requesting.get()) {
            L.d(TAG, "mRequestMediaProjectPermissionCalled!!");
            return;
        }
        MediaProjectService manager = captureManager;
        MirrorController mActivityLifecycle = manager.mMirrorHost;
        if (mActivityLifecycle == null) {
            L.d(TAG, "mActivityLifecycle is null!!");
            return;
        }
        if (mActivityLifecycle.isLocked() && manager.mMirrorHost.isPlaying()) {
            L.e(TAG, "mirror type is covering!");
            return;
        }
        requesting.set(true);
        permissionState = ScreenCapture.PermissionState.WAITING;
        L.d(TAG, "mRequestMediaProjectPermissionCalled.set(true)");
        manager.mMirrorHost.onStateChanged((projection, resultCode) -> {
            L.d(TAG, "startMediaProjectionService result :" + projection + " code:" + resultCode);
            if (projection == null) {
                permissionState = ScreenCapture.PermissionState.CANCEL;
            } else {
                permissionState = ScreenCapture.PermissionState.GRANT;
            }
            requesting.set(false);
        });
    }
}
