/*
 * Captures one display's content per display id: each id maps to a single instance kept in a
 * static map. createVirtualDisplay picks a size and density, builds an ImageReader and a display
 * (from the mirror host, or else a presentation virtual display from DisplayManager) and publishes
 * the size and density to other managers. onImageAvailable then takes each frame from that reader
 * and sends it to the split renderer, into a watermark or stats bitmap, or straight to the
 * display's encoding thread. requestPermission runs creation on a worker through
 * CreateVirtualDisplayRunnable, whose stored status feeds getDensity and getPermissionState. The
 * release paths set the quit flag, which makes frame callbacks drop frames and stops a finishing
 * creation from storing its status. Most instance methods are synchronized on the instance, so
 * frame handling, creation and release do not interleave.
 */
package net.fennora.carman.common.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.debug.DebugManager;
import net.fennora.carman.HardCodecEncoder;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.MediaBitmapCache;
import net.fennora.carman.sdk.CarInfo;
import net.fennora.carman.sdk.ScreenCaptureManager;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcForRv;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.CarDpiUtils;
import net.fennora.carman.utils.EncodeQuality;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.Protocol;
import net.fennora.carman.utils.SpUtil;

public class PresentationImageAvailableListener implements ScreenCapture {
    private static final String TAG = "PresentationImageAvailableListener";
    private final MediaProjectService captureManager = MediaProjectService.getInstance();
    private final int displayId;
    private final CarConnection deviceConfig;
    private final PxcForRv screenInfo;

    /**
     * Raw map from boxed display id to listener, read and written inside the class-synchronized
     * getInstance.
     */
    private static final HashMap instances = new HashMap();
    private int productType;

    private ImageReader imageReader;

    private VirtualDisplay virtualDisplay;
    /**
     * Holds the value passed to setDpi, null until then; handed back by getPendingValue.
     */
    private Integer pendingValue = null;
    /**
     * Filled by setResolution and handed out by reference from getSurfaceSize, so holders of that
     * Point see later updates.
     */
    private final Point surfaceSize = new Point();


    /**
     * The display that frames are drawn into, from the mirror host or from virtualDisplay; null
     * tells createVirtualDisplay to build one.
     */
    private Display display;
    private final CreateVirtualDisplayRunnable createRunnable = new CreateVirtualDisplayRunnable();
    /**
     * Set by releaseInternal and cleared at the end of a successful createVirtualDisplay; while
     * set, frames are dropped and releaseInternal returns early, so a second release does nothing.
     */
    private final AtomicBoolean quit = new AtomicBoolean(false);
    private final MixImageRenderer frameBuffer = MixImageRenderer.getInstance();

    /**
     * Private so that instances come only from getInstance; both connectors are looked up once and
     * kept.
     */
    private PresentationImageAvailableListener(int displayId) {
        this.displayId = displayId;
        deviceConfig = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
        screenInfo = PxcManager.getInstance(AppContext.getApplication()).getPhoneConnector();
    }

    /**
     * Resets state without freeing the reader or display, which releaseVirtualDisplay does. For
     * display 0 it also releases the mix renderer and, on the main thread, switches the host back
     * to STANDARD mode.
     */
    private synchronized void releaseInternal() {
        if (quit.get()) {
            L.w(TAG, "_release() return because quit.");
            return;
        }
        if (displayId == 0) {
            MixImageRenderer.getInstance().release();
        }
        long started = System.currentTimeMillis();
        if (imageReader != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            imageReader.discardFreeBuffers();
        }
        // Posted to the main thread and not awaited, so the host calls may run after this method
        // returns.
        ThreadUtils.runOnMainThread(() -> {
            if (captureManager.mMirrorHost != null) {
                captureManager.mMirrorHost.setBrightness(displayId);
                if (displayId == 0) {
                    if (captureManager.mMirrorHost != null) {
                        captureManager.mMirrorHost.setDisplayMode(DisplayMode.STANDARD, displayId);
                    }
                }
            }
        });
        // quit is set before the status reset, so a creation that is still finishing sees quit and
        // cannot store its status. The reset to -1 lets requestPermission start a new creation.
        quit.set(true);
        createRunnable.reset();
        L.ps(TAG, "_release() cost:" + (System.currentTimeMillis() - started));
    }

    /**
     * Grows a reference area of 800x480 by 40 px on each side, adding factor to the density, until
     * it covers size. Example: 1024x600 gives 614400; with factor 12 the sizes 840x520, 880x560,
     * 920x600 and 960x640 follow, and 960*640 = 614400 stops it at 200 + 4*12 = 248. Any size up
     * to 384000 returns 200 at once.
     */
    private static int scaleDpi(int size, int width, int height, int dpi, int factor) {
        if (size <= width * height) {
            return dpi;
        }
        return scaleDpi(size, width + 40, height + 40, dpi + factor, factor);
    }

    /**
     * width is the short side and height the long side. Precedence: channel-fixed values, then
     * CarDpiUtils, then an exact-resolution table, then the round-screen path, then area scaling.
     * The first stage that sets a density returns it.
     */
    public static int calculateDpi(String channel, int width, int height, boolean horizontal) {
        L.d(TAG, "calculateDpi: min=" + width + " ,max=" + height + " ,isLand=" + horizontal + " ,channel=" + channel);
        int dpi = -1;
        // Mirror auth codes get 160 only in portrait, while video auth codes get 160 in both
        // orientations and overwrite the earlier value.
        if (CarConnection.isMirrorAuthCode(channel)) {
            if (!horizontal) {
                dpi = 160;
            }
        }

        if (CarConnection.isVideoAuthCode(channel)) {
            dpi = 160;
        }

        // Each literal channel code overwrites dpi, so a match here wins over the auth-code values
        // above.
        if (channel.equals("47701")) {
            L.d(TAG, "calculateDpi: " + 360);
            dpi = 360;
        }

        if (channel.equals("29132")) {
            L.d(TAG, "calculateDpi: " + 480);
            dpi = 480;
        }

        if (channel.equals("30802")) {
            L.d(TAG, "calculateDpi: channel=30802, return 184");
            dpi = 184;
        }

        if (channel.equals("9995")) {
            L.d(TAG, "calculateDpi: " + 296);
            dpi = 296;
        }

        if (channel.equals("99133")) {
            L.d(TAG, "calculateDpi: " + 300);
            dpi = 300;
        }

        if (channel.equals("346")) {
            L.d(TAG, "calculateDpi: " + 240);
            dpi = 240;
        }

        if (channel.equals("349")) {
            L.d(TAG, "calculateDpi: " + 260);
            dpi = 260;
        }

        if (channel.equals("44001")) {
            L.d(TAG, "calculateDpi: " + 180);
            dpi = 180;
        }
        if (channel.equals("39907")) {
            L.d(TAG, "calculateDpi: " + 216);
            dpi = 216;
        }

        // Consulted only when no channel rule above matched.
        if (dpi == -1) {
            dpi = CarDpiUtils.getDpiFromChannel(channel);
            L.d(TAG, "getDpiFromChannel: " + dpi);
        }

        if (dpi != -1) {
            L.d(TAG, "calculateDpi: fix by channel -》 finalDpi = " + dpi);
            return dpi;
        }

        // 592x1024 maps to 240 in either orientation and is not overwritten by the orientation
        // checks below.
        if (height == 1024 && width == 592) {
            dpi = 240;
        }

        if (horizontal) {
            if (height == 1920 && width == 720) {
                dpi = 320;
            }

            if (height == 1280 && width == 720) {
                dpi = 288;
            }

            if (height == 1920 && width == 1072) {
                dpi = 320;
            }

            if (height == 800 && width == 480) {
                dpi = 192;
            }
        } else {
            if (height == 1600 && width == 1392) {
                dpi = 320;
            }
        }

        if (dpi != -1) {
            L.d(TAG, "calculateDpi: fix by max min  -》 finalDpi = " + dpi);
            return dpi;
        }

        // Round screens return here. Either the first view area's width divided by the physical
        // width, truncated to int (1080 over 6 gives 180), or defaultDpi. The safe-area sides are
        // passed to defaultDpi.
        if (OrientationManager.isScreenCircle()) {
            Protocol.ViewAreaConfig viewAreaConfig = MediaProjectService.getInstance().getViewAreaConfig();
            if (viewAreaConfig != null && viewAreaConfig.getScreenPhysicsSize() != null) {
                Protocol.ReqConfigCaptureExtend reqConfigCaptureExtend = MediaProjectService.getInstance().getReqConfigCaptureExtend();
                if (reqConfigCaptureExtend != null && reqConfigCaptureExtend.getViewAreaConfig() != null
                        && reqConfigCaptureExtend.getViewAreaConfig().getViewAreas() != null
                        && reqConfigCaptureExtend.getViewAreaConfig().getViewAreas().size() > 0) {
                    Protocol.ViewArea viewArea = reqConfigCaptureExtend.getViewAreaConfig().getViewAreas().get(0);
                    Protocol.ScreenPhysicsSize screenPhysicsSize = reqConfigCaptureExtend.getViewAreaConfig().getScreenPhysicsSize();
                    L.d(TAG, String.format("calculateDpi: viewArea = %s   screenPhysicsSize = %s", viewArea.toString(), screenPhysicsSize));
                    if (screenPhysicsSize != null && screenPhysicsSize.getPhysWidth() > 0 && screenPhysicsSize.getPhysHeight() > 0) {
                        double dp = viewArea.getWidth() / screenPhysicsSize.getPhysWidth();
                        L.d(TAG, "calculateDpi: dpi = " + dp);
                        return (int) dp;
                    } else {
                        if (viewArea.getSafeArea() != null) {
                            height = Math.max(viewArea.getSafeArea().getHeight(), viewArea.getSafeArea().getWidth());
                            width = Math.min(viewArea.getSafeArea().getHeight(), viewArea.getSafeArea().getWidth());
                        }
                    }
                }
            }
            return defaultDpi(channel, width, height);
        }
        // ratio is short side over long side. For landscape, a ratio below 0.5 (very wide) on a
        // car that is not a virtual map steps by 8, otherwise by 12. Portrait steps by 4 when near
        // square (ratio 0.85 or more) and by 8 otherwise.
        float ratio = (float) width / height;
        int factor;
        if (horizontal) {
            if (ratio < 0.5f && !PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isVirtualMap()) {
                factor = 8;
            } else {
                factor = 12;
            }
        } else {
            if (ratio >= 0.85f) {
                factor = 4;
            } else {
                factor = 8;
            }
        }
        return scaleDpi(width * height, 800, 480, 200, factor);
    }

    /**
     * Returns 140 whatever the arguments.
     */
    private static int defaultDpi(String channel, int width, int height) {
        return 140;
    }



    /**
     * Lazily creates one listener per display id. The static lock makes concurrent callers for the
     * same id receive the same instance.
     */
    public static synchronized PresentationImageAvailableListener getInstance(int displayId) {
        PresentationImageAvailableListener listener = (PresentationImageAvailableListener) instances.get(displayId);
        if (listener == null) {
            listener = new PresentationImageAvailableListener(displayId);
            instances.put(displayId, listener);
        }
        return listener;
    }

    /**
     * Releases the virtual display, drops the display reference and closes the reader, each in its
     * own try so that one failure does not skip the rest. Then it restores the host orientation,
     * and the fps when asked, on the main thread.
     */
    private synchronized void releaseVirtualDisplay(boolean needResetFps) {
        long started = System.currentTimeMillis();
        try {
            if (virtualDisplay != null) {
                L.d(TAG, String.format("mPresentationVirtualDisplay(%s) release()", virtualDisplay.getDisplay().getDisplayId()));
                virtualDisplay.release();
                virtualDisplay = null;
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }

        if (display != null) {
            L.d(TAG, String.format("mDisplay(%s) set null", display.getDisplayId()));
            display = null;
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

        // Lets an off-main-thread caller wait for the main-thread work. It is counted down even
        // when there is no mirror host, so the waiter is not held for the full timeout.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        Runnable runnable = () -> {
            if (captureManager.mMirrorHost != null) {
                try {
                    captureManager.mMirrorHost.setOrientation(displayId);
                } catch (Exception e) {
                    L.e(TAG, e);
                }
                if (needResetFps) {
                    captureManager.mMirrorHost.setFps(displayId);
                }
            }
            countDownLatch.countDown();
        };
        // On the main thread the work runs inline. Posting it and then awaiting would block the
        // very thread that has to run it until the 1000 ms timeout.
        if (ThreadUtils.isMainThread()) {
            runnable.run();
        } else {
            ThreadUtils.runOnMainThread(runnable);
            synchronized (countDownLatch) {
                try {
                    // The wait ends after 1000 ms at most; the release continues whether or not
                    // the host calls finished.
                    countDownLatch.await(1000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        L.e(TAG, "releaseOnPXCDisconnected() cost:" + (System.currentTimeMillis() - started));
    }

    /**
     * Returns the creation status, not a density: -1 while nothing has been created or a run is
     * pending, 0 after success, a negative code after a failure that was stored.
     */
    @Override
    public synchronized int getDensity() {
        L.d(TAG, "initVirtualDisplay " + createRunnable.result);
        return createRunnable.result;
    }

    @Override
    public void setResolution(Point resolution) {
        this.surfaceSize.set(resolution.x, resolution.y);
    }

    /**
     * GRANT is returned only when the last stored creation status is 0.
     */
    @Override
    public PermissionState getPermissionState() {
        if (createRunnable.result == 0) {
            return PermissionState.GRANT;
        }
        return PermissionState.WAITING;

    }

    @Override
    public void setDpi(Integer dpi) {
        this.pendingValue = dpi;
    }


    /**
     * Clears running so that requestPermission can submit again. An in-flight run is not stopped
     * and may still store its status when it finishes.
     */
    public void cancelCreate() {
        createRunnable.reset();
        createRunnable.running.set(false);
        L.d(TAG, "cancelCreateVirtualDisplay");
    }


    /**
     * result is -1 until a run stores its status. The status from createVirtualDisplay is stored
     * only if quit is clear. Example: after a release sets quit, a run that fails with -3 returns
     * before quit is cleared, so result stays -1 and getPermissionState keeps reporting WAITING.
     */
    private class CreateVirtualDisplayRunnable implements Runnable {
        AtomicBoolean running = new AtomicBoolean(false);
        int result = -1;

        public void reset(){
            result = -1;
        }

        @Override
        public void run() {
            // Marked running before the work so that requestPermission does not submit a second
            // run. The finally block clears it even when creation throws.
            running.set(true);
            try {
                result = -1;
                long started = System.currentTimeMillis();
                int status = createVirtualDisplay();
                if (!quit.get()) {
                    result = status;
                }
                L.d(TAG, "CreateVirtualDisplayRunnable "+ result+ " cost " + (System.currentTimeMillis() - started));
            } finally {
                running.set(false);
            }
        }
    }

    /**
     * Takes the size from the capture config's cached video size, else from the phone connector's
     * screen size, and returns -3 if either side is 0. Density precedence: a valid
     * DpiConfigPresenter value, first by channel and size and then the saved one. Next comes
     * calculateDpi, or the client dpi when it is enabled and positive. The SP_DPI debug preference
     * overrides all of these. Returns 0 on success, negative codes on failure.
     */
    public synchronized int createVirtualDisplay() {
        productType = deviceConfig.getProductTypeAt(displayId);
        L.d(TAG, "createVirtualDisplayReal() displayId:" + displayId + ", productType:" + productType);
        int deviceHeight = 0;
        int deviceWidth = 0;
        Protocol.ReqConfigCapture reqConfigCapture = captureManager.getReqConfigCapture(displayId);
        if (reqConfigCapture != null) {
            Point point = reqConfigCapture.getCacheVideoSize();
            deviceWidth = point.x;
            deviceHeight = point.y;
        } else {
            if (screenInfo.hasScreenSize()) {
                deviceHeight = screenInfo.getScreenHeight();
                deviceWidth = screenInfo.getScreenWidth();
            }
        }
        L.d(TAG, "createVirtualDisplayReal: deviceHeight =" + deviceHeight + " deviceWidth=" + deviceWidth);
        if (deviceHeight == 0 || deviceWidth == 0) {
            return -3;
        }
        Point point = new Point(deviceWidth, deviceHeight);
        //height 长边, width 短边
        int height = Math.max(point.x, point.y);
        int width = Math.min(point.x, point.y);

        String channel = "";
        boolean isLand = OrientationManager.calculateMirrorOrientation(deviceWidth, deviceHeight, displayId) == 1;
        // Shared fields on the capture service are overwritten on every call, before any failure
        // return further down.
        captureManager.DEFAULT_DISPLAY_MODE = OrientationManager.calculateHomeCardSize(isLand, height, width);
        captureManager.sScreenPoint = OrientationManager.calculateHomeCardGrid(isLand, height, width);
        int clientInfoDpi = 0;
        boolean enableDpi = false;
        // Without client info the channel stays empty, the client dpi stays 0 and the dpi flag
        // stays off, so the calculateDpi branch is taken.
        if (deviceConfig.getClientInfo() != null) {
            enableDpi = deviceConfig.getClientInfo().isEnableDpi();
            clientInfoDpi = deviceConfig.getClientInfo().getDpi();
            channel = deviceConfig.getClientInfo().getChannel();
        }
        int finalDpi;
        int calculateDpi = 0;
        int configDpi = DpiConfigPresenter.getInstance().getDpi(channel, deviceWidth, deviceHeight);
        if (configDpi <= 0) {
            configDpi = DpiConfigPresenter.getInstance().getSavedDpi(channel);
        }

        if (DpiConfigPresenter.getInstance().isValidDpi(configDpi)) {
            finalDpi = configDpi;
            L.d(TAG, "use configDpi: " + configDpi + ", channel: " + channel);
        } else if (!enableDpi || clientInfoDpi <= 0) {
            finalDpi = calculateDpi(channel, width, height, isLand);
            calculateDpi = finalDpi;
            // A positive client dpi within 20% of the calculated one replaces it. Example:
            // calculated 240 and client 270 gives 30/240 = 0.125, so 270 is used; client 300 gives
            // 60/240 = 0.25, so 240 stays.
            if (clientInfoDpi > 0 && !(Math.abs(finalDpi - clientInfoDpi) / (float) finalDpi > 0.2f)) {
                finalDpi = clientInfoDpi;
            }
        } else {
            finalDpi = clientInfoDpi;
            EncodeQuality encodeQuality = captureManager.getEncodeQuality();
            //low要把dpi调小
            if (encodeQuality == EncodeQuality.LOW) {
                // Scales the client dpi by the LOW height over the MIDDLE height. Multiplying
                // before the integer division keeps the fraction from truncating to 0.
                finalDpi = finalDpi * encodeQuality.height() / EncodeQuality.MIDDLE.height();
            }
        }

        // Any positive value stored under this preference key replaces every density chosen above.
        int debugDpi = SpUtil.getInt(AppContext.getApplication(), "SP_DPI", 0);
        if (debugDpi > 0) {
            finalDpi = debugDpi;
            L.d(TAG, " createVirtualDisplayReal debug finalDpi=" + finalDpi);
        }
        L.d(TAG, String.format(
                "createVirtualDisplayReal: enableDpi:%s clientInfoDpi:%s calculateDpi:%s finalDpi:%s w:%s h:%s",
                enableDpi, clientInfoDpi, calculateDpi, finalDpi, deviceWidth, deviceHeight
        ));

        // An existing reader is kept while its size matches. On a size change the reader, virtual
        // display and display are all dropped so that they are rebuilt at the new size. A change
        // of density alone keeps them.
        if (imageReader != null) {
            int presentationWidth = imageReader.getWidth();
            int presentationHeight = imageReader.getHeight();
            if (presentationWidth != deviceWidth || presentationHeight != deviceHeight) {
                L.d(TAG, "createVirtualDisplayReal: release old " + imageReader);
                imageReader.close();
                imageReader = null;
                if (virtualDisplay != null) {
                    L.d(TAG, "createVirtualDisplayReal: release old " + virtualDisplay);
                    virtualDisplay.release();
                    virtualDisplay = null;
                }
                if (display != null) {
                    display = null;
                }
            }
        }
        if (imageReader == null) {
            L.d(TAG, String.format("createVirtualDisplayReal: createVirtualDisplay width:%s height:%s dpi:%s isLand:%s homeCardSize:%s",
                    deviceWidth, deviceHeight, finalDpi, isLand, captureManager.DEFAULT_DISPLAY_MODE));
            // RGBA_8888 with room for 2 images. Frame callbacks run on the capture service's image
            // reader thread.
            imageReader = ImageReader.newInstance(deviceWidth, deviceHeight, PixelFormat.RGBA_8888, 2);
            imageReader.setOnImageAvailableListener(this, new Handler(captureManager.getImageReaderThread().getLooper()));
        }
        // The mirror host is asked first to build a display on the reader's surface. When it is
        // absent or returns null, a presentation virtual display named "ext-display" plus the id
        // is made instead.
        if (display == null && captureManager.mMirrorHost != null) {
            //重新创建display
            display = captureManager.mMirrorHost.createVirtualDisplay(displayId
                    , deviceWidth
                    , deviceHeight
                    , finalDpi
                    , imageReader.getSurface()
            );
        }

        if (display == null) {
            if (virtualDisplay == null) {
                Surface surface = imageReader.getSurface();
                DisplayManager displayManager = (DisplayManager) AppContext.getApplication().getSystemService(Context.DISPLAY_SERVICE);
                if (displayManager == null) {
                    // -7: no DisplayManager service; -8: no virtual display was created; -9: the
                    // virtual display has no Display.
                    return -7;
                }
                virtualDisplay = displayManager.createVirtualDisplay(
                        "ext-display" + displayId
                        , deviceWidth
                        , deviceHeight
                        , finalDpi
                        , surface
                        , DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION
                );
            }
            if (virtualDisplay == null) {
                return -8;
            }
            display = virtualDisplay.getDisplay();
            if (display == null) {
                return -9;
            }
        }
        // Runs only once a display exists: records the display size, clears pending encoder data,
        // drops the reader's free buffers and pushes the size and density to the split renderer
        // and ScreenCaptureManager.
        MediaProjectionKeeper.getInstance().setState(0);
        captureManager.putDisplaySize(displayId, new Point(deviceWidth, deviceHeight));
        captureManager.clearEncodingData("ready split");
        if (imageReader != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            imageReader.discardFreeBuffers();
        }
        MixImageRenderer.getInstance().setSplitSize(deviceWidth, deviceHeight);
        CarInfo carInfo = new CarInfo();
        carInfo.setVirtualDisplaySize(new Point(deviceWidth, deviceHeight));
        carInfo.setDpi(finalDpi);
        ScreenCaptureManager.getInstance().setCarInfo(carInfo);

        OrientationManager.get().setMirrorSize(deviceWidth, deviceHeight);
        OrientationManager.get().setMirrorOrientation(
                OrientationManager.calculateMirrorOrientation(deviceWidth, deviceHeight, displayId),
                "PresetationImageAvailableListener-initVirtualDisplay()"
        );

        // The projection type is inferred when it is unset or TRUE_MIRROR, before the main-thread
        // block below reads it.
        DisplayMode displayMode = deviceConfig.getProjectionScreenType();
        if (displayMode == null || displayMode == DisplayMode.TRUE_MIRROR) {
            deviceConfig.inferProjectionScreenType();
        }
        // Runs after this method returns and uses the display field as it is at that time.
        ThreadUtils.runOnMainThread(() -> {
            try {
                if (captureManager.mMirrorHost != null) {
                    captureManager.mMirrorHost.lightScreenAndDarkLater();
                    captureManager.mMirrorHost.setDisplayMode(deviceConfig.getProjectionScreenType(), displayId);
                    captureManager.mMirrorHost.onVirtualDisplayCreated(display, displayId, productType);
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        });
        // quit is cleared only on this success path; every early return above leaves it as it was.
        quit.set(false);
        return 0;
    }

    /**
     * Synchronized, so frames wait while a creation or release holds the lock. The reader check
     * comes first, so callbacks from a replaced reader, or any callback after imageReader is set
     * to null, return there.
     */
    @Override
    public synchronized void onImageAvailable(ImageReader reader) {
        if (reader != imageReader) {
            L.i(TAG, "ImageListener::onImageAvailable reader != mPresentationImageReader");
            return;
        }
        if (reader == null) {
            L.e(TAG, "image reader is null!");
            return;
        }
        Image image = null;
        try {
            // acquireLatestImage skips older queued frames. If it throws there is no image to
            // close, so the method returns before the try that closes it.
            image = reader.acquireLatestImage();
        } catch (Throwable e) {
            L.e(TAG, e);
            return;
        }
        try {
            // The image acquired above is still closed in finally on each of the early returns
            // below, which keeps the 2-image reader from stalling.
            if (quit.get()) {
                return;
            }
            if (image == null) {
                L.i(TAG, "image == null!");
                return;
            }
            // Frames are discarded while the mirror host reports ready.
            if (captureManager.mMirrorHost != null
                    && captureManager.mMirrorHost.isReady()) {
                L.e(TAG, "mirror type is stand!");
                return;
            }
            if (ScreenCaptureManager.getInstance().shouldSendImage()) {
                L.i(TAG, "third app presentation is show");
                return;
            }
            Image.Plane[] imagePlanes = image.getPlanes();
            Image.Plane imagePlane = imagePlanes[0];
            ByteBuffer buffer = imagePlane.getBuffer();
            if (buffer == null) {
                return;
            }
            int width = image.getWidth();
            int height = image.getHeight();
            // Rows may be padded beyond width * pixelStride
            int pixelStride = imagePlane.getPixelStride();
            int rowStride = imagePlane.getRowStride();
            // Extra bytes per row beyond the pixel data. Example: width 1080, pixelStride 4 and
            // rowStride 4352 give 4352 - 4320 = 32 bytes, which is 8 padding pixels.
            int rowPadding = rowStride - pixelStride * width;
            // Frames are dropped until the host reports this display's key as supported.
            if (captureManager.mMirrorHost == null
                    || !captureManager.mMirrorHost.isSupportedKey(displayId)) {
                L.d(TAG, "Wait Presentation Show");
                return;
            }
            // Rotation values of 3 and above drop the frame.
            if (captureManager.getRotation() >= 3) {
                L.e(TAG, "drop image because covering!");
                return;
            }
            // While mixing, the bitmap is widened by the padding pixels so that
            // copyPixelsFromBuffer consumes the whole padded buffer. The renderer receives the
            // padding in pixels. The bitmap is marked released even if setSplitImage throws.
            if (frameBuffer.isMixing()) {
                final Bitmap bitmap;
                if (captureManager.isPipEnabled()) {
                    bitmap = MediaBitmapCache.drawWithWatermark(width, height, rowPadding, pixelStride, buffer);
                } else {
                    bitmap = MediaBitmapCache.obtainBitmap(AppContext.getApplication().getResources().getDisplayMetrics(), width + rowPadding / pixelStride, height);
                    bitmap.copyPixelsFromBuffer(buffer);
                }
                try {
                    MixImageRenderer.getInstance().setSplitImage(bitmap, rowPadding / pixelStride);
                } finally {
                    MediaBitmapCache.markReleased(bitmap);
                }
                return;
            }
            // The watermark and stats paths encode a bitmap and pass a null buffer; the plain path
            // below does the reverse.
            if (captureManager.isPipEnabled()) {
                final Bitmap bitmap = MediaBitmapCache.drawWithWatermark(width, height, rowPadding, pixelStride, buffer);
                try {
                    captureManager.getEncodingThread(displayId).encodeFrame(
                            bitmap,
                            null,
                            width,
                            height,
                            rowPadding,
                            pixelStride,
                            HardCodecEncoder.getInstance(displayId).getColorIndex(),
                            false,
                            displayId,
                            "Presentation_add_print2"
                    );

                } finally {
                    MediaBitmapCache.markReleased(bitmap);
                }
                return;
            }
            if (DebugManager.getInstance().getShowEncodeFps()) {
                final Bitmap bitmap = MediaBitmapCache.drawStatsOverlay(width, height, rowPadding, pixelStride, buffer);
                try {
                    captureManager.getEncodingThread(displayId).encodeFrame(
                            bitmap,
                            null,
                            width,
                            height,
                            rowPadding,
                            pixelStride,
                            HardCodecEncoder.getInstance(displayId).getColorIndex(),
                            false,
                            displayId,
                            "showEncodeFps"
                    );

                } finally {
                    MediaBitmapCache.markReleased(bitmap);
                }
                return;
            }
            // The color index stays 0 when the capture config asks for encoder 1; in all other
            // cases the encoder resolves it from the mirror-ready state.
            int colorIndex = 0;
            Protocol.ReqConfigCapture reqConfigCapture = MediaProjectService.getInstance().getReqConfigCapture(displayId);
            if (reqConfigCapture == null || reqConfigCapture.getWantEncoder() != 1) {
                colorIndex = HardCodecEncoder.getInstance(displayId).resolveColorIndex(captureManager.isMirrorReady());
            }
            // The buffer belongs to the image closed in finally, so it is valid only until this
            // call returns.
            captureManager.getEncodingThread(displayId).encodeFrame(
                    null,
                    buffer,
                    width,
                    height,
                    rowPadding,
                    pixelStride,
                    colorIndex,
                    false,
                    displayId,
                    "Presentation"
            );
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

    public Integer getPendingValue() {
        return pendingValue;
    }

    public Point getSurfaceSize() {
        return surfaceSize;
    }

    /**
     * releaseInternal runs in every case; the reader and display are freed only when release is
     * true.
     */
    public synchronized void releaseAll(boolean release, boolean needResetFps) {
        releaseInternal();
        if (release) {
            releaseVirtualDisplay(needResetFps);
        }
    }

    @Override
    public synchronized void release() {
        releaseAll(
                displayId != 0 || !deviceConfig.isConnected(),
                false
        );
    }



    /**
     * Submits a creation only when none is running and no status is stored. After a 0 or a
     * negative status, further calls do nothing until release or cancelCreate resets the status to
     * -1.
     */
    @Override
    public void requestPermission() {
        if (!createRunnable.running.get()
                && createRunnable.result == -1) {
            ThreadUtils.getInstance().executeNow(createRunnable);
        }
        L.d(TAG, "requestPermission~!!");
    }


}
