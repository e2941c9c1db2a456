/*
 * Mirrors the phone screen for one display: a MediaProjection virtual display renders into an RGBA
 * ImageReader, and each frame is handed to that display's encoding thread, sometimes with a hint
 * band, watermark or stats overlay drawn on, or with a bottom band trimmed off. Instances are kept
 * one per display id in a static map, while the computed DPI is a single static shared by all of
 * them. getDensity builds the reader surface and virtual display and clears the quit flag;
 * onImageAvailable then runs per frame on the image reader thread; release and stopMirror close
 * the reader and set quit, which makes later frames be dropped.
 */
package net.fennora.carman.common.base;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.debug.DebugManager;
import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.HardCodecEncoder;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.bridge.MirrorDrivingBridge;
import net.fennora.carman.carmanlib.R;
import net.fennora.carman.common.MediaBitmapCache;
import net.fennora.carman.sdk.ScreenCaptureManager;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcForMcuLite;
import net.fennora.carman.sdk_communication.PxcForRv;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.EncodeQuality;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.Protocol;
import net.fennora.carman.utils.ScreenBrightnessUtils;
import net.fennora.carman.utils.SpUtil;

/**
 * Registers itself with MediaProjectionKeeper on construction, so the keeper's capture callbacks
 * reach every instance created through getInstance.
 */
public class MediaProjectImageListener implements ScreenCapture, MediaProjectionKeeper.CaptureListener {

    private static final MediaProjectService mirrorManager = MediaProjectService.getInstance();
    /**
     * Written only by setMediaProjection; the reads in this class go through MediaProjectionKeeper
     * instead.
     */
    private static MediaProjection mediaProjection = null;
    /**
     * Maps display id, autoboxed to Integer, to its instance; it is only read and written inside
     * the synchronized getInstance.
     */
    private static final HashMap instances = new HashMap<>();

    private ImageReader imageReader;
    /**
     * Rows cut from the bottom of each frame before encoding; set to 64 in getDensity for two
     * channels and reset to 0 only in release2.
     */
    private int naviBarHeight = 0;
    /**
     * Starts false, so if hint mode applies from the very first frame, lastFrameTime is still 0
     * and the hint is drawn at once; it becomes true whenever hint mode is off.
     */
    private boolean firstFrame;
    /**
     * Set only when a hint period starts, so every frame more than 500 ms after that start gets
     * the hint.
     */
    private long lastFrameTime;
    /**
     * Y position where the hint text is drawn, computed in addOperationHint; 0 when no hint is
     * drawn.
     */
    private int naviBarOffset;

    // 最终的DPI
    private static int finalDpi = -1;

    private Integer rotation = null;

    private final Point captureSize = new Point();
    /**
     * Blocks a second permission request while one is pending; cleared by the host's onReset or
     * onResult callback.
     */
    private final AtomicBoolean requestingPermission = new AtomicBoolean(false);
    /**
     * True after release2 and false only after a successful getDensity; checked at several points
     * per frame so frames arriving during teardown are dropped.
     */
    private final AtomicBoolean quit = new AtomicBoolean(false);
    private final CarConnection connectionState;
    private final PxcForMcuLite mMediaConfigure;
    private final int displayId;

    /**
     * Private: callers go through getInstance so each display id has one listener.
     */
    private MediaProjectImageListener(int displayId) {
        this.displayId = displayId;
        connectionState = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
        mMediaConfigure = PxcManager.getInstance(AppContext.getApplication()).getLegacyConnector();
        MediaProjectionKeeper.getInstance().addCaptureListener(this);
    }

    public int getNaviBarOffset() {
        return naviBarOffset;
    }

    public static MediaProjection getMediaProjection() {
        return MediaProjectionKeeper.getInstance().getMediaProjection();
    }

    /**
     * A non-null projection arms MirrorImageChecker's projection timeout, and onImageAvailable
     * cancels it once a frame with pixel data arrives; a null projection cancels it right away.
     */
    public static synchronized void setMediaProjection(MediaProjection mediaProjection) {
        boolean isPipeSdk = BuildConfigBridge.getImpl().isPipeSdk();
        MediaProjectImageListener.mediaProjection = mediaProjection;
        if (mediaProjection == null) {
            MirrorImageChecker.getInstance().cancelProjectTimeout();
        } else {
            MirrorImageChecker.getInstance().scheduleProjectTimeout();
            L.d("MediaProjectImageAvailableListener", "setMediaProjection: sMediaProjection not null, wait projection image!");
        }
        L.d("MediaProjectImageAvailableListener", "isPipeSdk:" + isPipeSdk + ", setMediaProjection() sMediaProjection: " + MediaProjectImageListener.mediaProjection);
    }

    public static int getFinalDpi() {
        return finalDpi;
    }

    /**
     * Synchronized so two threads asking for the same display id cannot create two listeners.
     */
    public static synchronized MediaProjectImageListener getInstance(int displayId) {
        MediaProjectImageListener instance = (MediaProjectImageListener) instances.get(displayId);
        if (instance == null) {
            instance = new MediaProjectImageListener(displayId);
            instances.put(displayId, instance);
        }
        return instance;
    }

    /**
     * Picks finalDpi in priority order, each later source overriding the earlier: car-provided DPI
     * when enabled, otherwise a DPI calculated from the video size and channel; then the MCU
     * layout value; then a debug value saved in preferences. The video size comes from the default
     * capture config, else the connected phone connector's screen, else 0x0.
     */
    private void updateFinalDpi() {
        Application application = AppContext.getApplication();
        final CarConnection connection = PxcManager.getInstance(application).getCarConnector();
        PxcForRv phoneConnector = PxcManager.getInstance(application).getPhoneConnector();
        Point videoSize;
        Protocol.ReqConfigCapture reqConfig = mirrorManager.getDefaultReqConfigCapture();
        if (reqConfig != null) {
            videoSize = reqConfig.getCacheVideoSize();
        } else if (phoneConnector.isConnected()) {
            videoSize = new Point(phoneConnector.getScreenWidth(), phoneConnector.getScreenHeight());
        } else {
            videoSize = new Point(0, 0);
        }
        // Long and short sides are taken regardless of orientation, so 1920x720 and 720x1920 give
        // the same inputs.
        int videoLong = Math.max(videoSize.x, videoSize.y);
        int videoShort = Math.min(videoSize.x, videoSize.y);

        boolean enableDpi = false;
        int dpi = 0;
        String channel = "";
        // Without client info, enableDpi stays false and dpi stays 0, which forces the calculated
        // branch.
        if (connection.getClientInfo() != null) {
            enableDpi = connection.getClientInfo().isEnableDpi();
            dpi = connection.getClientInfo().getDpi();
            channel = connection.getClientInfo().getChannel();
        }
        boolean isMirror = OrientationManager.get().isMirrorLand();
        int coverDpi;
        // 在手机端控制的情况下，按照编码质量计算最终的dpi
        if (enableDpi && dpi > 0) {
            EncodeQuality quality = mirrorManager.getEncodeQuality();
            if (quality == EncodeQuality.LOW) {
                // Multiplying before dividing keeps integer precision; dividing first would
                // truncate the height ratio toward zero.
                dpi = dpi * quality.height() / EncodeQuality.MIDDLE.height();
            }
            coverDpi = dpi;
        } else {
            // 手机端没有dpi时，特别处理一下
            coverDpi = PresentationImageAvailableListener.calculateDpi(channel, videoShort, videoLong, isMirror);
            // 许用的偏差
            if (dpi > 0 && !(1.0f * Math.abs(coverDpi - dpi) / coverDpi > 0.2F)) {
                // 在误差范围内时使用车机给出的dpi
                coverDpi = dpi;
            }
        }

        McuDataConfig config = MediaDataCache.getInstance().getDataConfig();
        // When the legacy MCU connector is connected, its layoutE value wins over both branches
        // above.
        if (mMediaConfigure.isConnected() && config != null) {
            coverDpi = config.layoutE;
        }
        // 使用调试工具保存的dpi
        int debugDpi = SpUtil.getInt(AppContext.getApplication(), "SP_DPI", 0);
        // A positive saved debug DPI overrides every other source; 0 or missing leaves the
        // computed value.
        if (debugDpi > 0) {
            L.d("MediaProjectImageAvailableListener", "debug finalDpi=" + debugDpi);
            coverDpi = debugDpi;
        }

        finalDpi = coverDpi;
        L.d("MediaProjectImageAvailableListener", "finalDpi= coverDpi = " + coverDpi);
    }

    @Override
    public void setDpi(Integer rotation) {
        this.rotation = rotation;
    }

    @Override
    public void setResolution(Point resolution) {
        captureSize.set(resolution.x, resolution.y);
    }

    @Override
    public synchronized int getDensity() {
        MediaProjection mediaProjection = MediaProjectionKeeper.getInstance().getMediaProjection();
        if(mediaProjection == null) {
            L.e("MediaProjectImageAvailableListener","init with null projection service");
            return -1;
        }

        MirrorController mirrorControl = mirrorManager.mMirrorHost;
        if (mirrorControl == null) {
            L.e("MediaProjectImageAvailableListener","init with null mCurrentActivity");
            return -2;
        }
        // Only these two channels get a trimmed bottom band; other channels keep whatever value
        // was set earlier, which release2 resets.
        if (ChannelUtil.isJSBD28Channel() || ChannelUtil.isJSBD30Channel()) {
            naviBarHeight = 64;
        }

        int width = 0;
        int height = 0;

        if (mMediaConfigure != null && mMediaConfigure.isConnected()) {
            McuDataConfig config = MediaDataCache.getInstance().getDataConfig();
            if (config != null) {
                width = config.layoutA;
                height = config.layoutB;
            }
        }

        // Capture size comes from the MCU layout when the legacy connector is connected; otherwise
        // it comes from this display's capture config device video size.
        if (mMediaConfigure.isConnected()) {
            final McuDataConfig config = MediaDataCache.getInstance().getDataConfig();
            if (config != null) {
                width = config.layoutA;
                height = config.layoutB;
            }
        } else {
            Protocol.ReqConfigCapture reqConfig = mirrorManager.getReqConfigCapture(displayId);
            if (reqConfig != null) {
                Point size = reqConfig.getDeviceVideoSize();
                width = size.x;
                height = size.y;
            }
        }

        if (height == 0 || width == 0) {
            L.e("MediaProjectImageAvailableListener", "device size error! width = " + width + ", height = " + height);
            return -3;
        }

        // The virtual display uses the app's own densityDpi; finalDpi is recomputed here but is
        // not passed to the display.
        int densityDpi = AppContext.getApplication().getResources().getDisplayMetrics().densityDpi;
        updateFinalDpi();
        L.d("MediaProjectImageAvailableListener", String.format("initVirtualDisplay() displayId:%s, size(%s*%s), densityDpi:%s , coverDpi ",
                displayId, width, height, densityDpi, finalDpi));
        // Drops encoder data left over from an earlier session before new frames start.
        mirrorManager.clearEncodingData("ready mirror");

        // Matches the platform's VIRTUAL_DISPLAY_FLAG_PRESENTATION value.
        int virtualDisplayFlagPresentation = 2;
        MediaProjectionKeeper finalMediaProjectionKeeper = MediaProjectionKeeper.getInstance();

        // Reuses an existing reader, which keeps the size it was first created with; a new size
        // only takes effect after closeImageReader has nulled it.
        final Surface surface = createSurface(width, height);
        try {
            VirtualDisplay virtualDisplay = finalMediaProjectionKeeper.createVirtualDisplay(width, height, densityDpi, surface, virtualDisplayFlagPresentation);
            L.d("MediaProjectImageAvailableListener","initVirtualDisplay() mVirtualDisplay:" + virtualDisplay);
            // A null display means the projection can no longer be used, so it is cleared and a
            // later permission request can obtain a new one.
            if (virtualDisplay == null) {
                L.e("MediaProjectImageAvailableListener","sMediaProjection null");
                if (quit.get()) {
                    closeImageReader();
                }
                MediaProjectionKeeper.getInstance().setMediaProjection(null);
                return -4;
            }

        } catch (SecurityException e) {
            L.e("MediaProjectImageAvailableListener", e);
            if (quit.get()) {
                closeImageReader();
            }
            // Unless the connection is both mirror mode 2 and mirror-only, the projection is
            // stopped, cleared, and mirroring is switched off with a 0 result; in that one
            // combined mode it is only cleared and -4 is returned.
            if (!connectionState.isMirrorMode2() || !connectionState.isMirrorOnly()) {
                L.d("MediaProjectImageAvailableListener","initVirtualDisplay() Invalid media projection switch split");
                MediaProjection mediaProjection1 = MediaProjectionKeeper.getInstance().getMediaProjection();
                if (mediaProjection1 != null) {
                    mediaProjection1.stop();
                }
                MediaProjectionKeeper.getInstance().setMediaProjection(null);
                mirrorManager.setMirror(false);
                return 0;
            }
            MediaProjectionKeeper.getInstance().setMediaProjection(null);
            return -4;
        }
        final int mirrorWidth = width;
        final int mirrorHeight = height;
        // Orientation changes touch UI state, so they are posted to the main thread using the
        // final copies of the size.
        if (connectionState.isSyncMirrorOrientation()) {
            ThreadUtils.runOnMainThread(() -> {
                        OrientationManager.get().setMirrorOrientation(OrientationManager.calculateMirrorOrientation(mirrorWidth, mirrorHeight, displayId),
                                "MediaProjectImageAvailableListener-initVirtualDisplay()");
                    }
            );
        }

        // Reads mMirrorHost when the task runs on the main thread, not at posting time.
        ThreadUtils.runOnMainThread(() ->
                mirrorManager.mMirrorHost.setDisplayMode(DisplayMode.TRUE_MIRROR, displayId));

        // Cleared last, so frames are accepted only once the display and every earlier step have
        // succeeded.
        quit.set(false);
        return 0;
    }

    @Override
    public void onCapturedContentVisibilityChanged(boolean mCapturedContentVisible) {
        L.d("MediaProjectImageAvailableListener", "onCapturedContentVisibilityChanged: " + mCapturedContentVisible);
        // 可见时延迟检查应用是否已启动
        if (!mCapturedContentVisible) {
            MirrorImageChecker.getInstance().setCapturedContentVisible(false, "MediaProjectImageAvailableListener");
        } else {
            ThreadUtils.postOnMainThread(() -> {
                boolean isAppStarted = ActivityStackManager.getInstance().isAppStarted();
                L.d("MediaProjectImageAvailableListener", "isAppStarted = " + isAppStarted);
                if (!isAppStarted) {
                    MirrorImageChecker.getInstance().setCapturedContentVisible(true, "MediaProjectImageAvailableListener");
                }
            }, 50L);
        }
    }

    @Override
    public void onCapturedStop2() {
        L.d("MediaProjectImageAvailableListener", "onCapturedStop()");
    }

    /**
     * 处理录屏的每一帧
     */
    @Override
    public synchronized void onImageAvailable(ImageReader reader) {
        if (reader != imageReader) {
            L.i("MediaProjectImageAvailableListener", "ImageListener::onImageAvailable reader != mImageReader");
            return;
        }
        if (reader == null) {
            L.e("MediaProjectImageAvailableListener", "image reader is null!");
            return;
        }

        Image image = null;
        try {
            // acquireLatestImage drops any older queued frame, so only the newest is encoded; any
            // failure here stops mirroring and closes the socket.
            image = reader.acquireLatestImage();
        } catch (Throwable e) {
            L.e("MediaProjectImageAvailableListener", e);
            mirrorManager.stopAndCloseSocket();
            return;
        }
        if (image == null) {
            L.i("MediaProjectImageAvailableListener", "image == null!");
            return;
        }
        // Runs for every acquired image, before the quit check.
        MirrorImageChecker.getInstance().startImageLossCheck();
        try {
            if (quit.get()) {
                L.i("MediaProjectImageAvailableListener", "mQuit is true!");
                return;
            }
            Image.Plane[] planes;
            Image.Plane plane;
            planes = image.getPlanes();
            plane = planes[0];
            ByteBuffer buffer = plane.getBuffer();
            if (buffer == null) {
                L.i("MediaProjectImageAvailableListener", "buffer is null!");
                return;
            }
            // 有数据过来了, 现在可以判断当前App是否有录屏
            MirrorImageChecker.getInstance().cancelProjectTimeout();
            MirrorImageChecker.getInstance().tryRecoverVisibleCapture();
            // With the legacy MCU connector the image goes to the data cache instead of the
            // encoder; the finally block still closes it after this returns.
            if (mMediaConfigure.isConnected()) {
                MediaDataCache.getInstance().setImageData(image);
                return;
            }
            int width = image.getWidth();
            int height = image.getHeight();
            int pixelStride = plane.getPixelStride();
            // Extra bytes at the end of each row: width 1080, pixel stride 4 and row stride 4352
            // give 4352 - 4320 = 32 bytes, which is 8 extra pixels per row.
            int rowPadding = plane.getRowStride() - pixelStride * width;
            // Any positive bit value drops this frame without encoding it.
            int skipReason = getSkipReason();
            if (skipReason > 0) {
                L.d("MediaProjectImageAvailableListener", "skip this img, " + skipReason);
                return;
            }
            // In hint mode the first frame is sent plain and starts a 500 ms timer. Frames inside
            // that window fall through to the normal paths below, and every later frame carries
            // the hint until hint mode ends.
            if (shouldCaptureFrame()) {
                if (firstFrame) {
                    lastFrameTime = System.currentTimeMillis();
                    firstFrame = false;
                    if (naviBarHeight > 0) {
                        Bitmap bitmap = MediaBitmapCache.decodeFrameTrimmed(width, height, rowPadding, pixelStride, buffer, naviBarHeight);
                        mirrorManager.getEncodingThread(displayId).encodeFrame(bitmap, null, width, height, rowPadding, pixelStride,
                                HardCodecEncoder.getInstance(displayId).getColorIndex(), false, displayId, "mirror-scaleNaviBar");
                    } else if (shouldConvertFrame()) {
                        Bitmap bitmap = MediaBitmapCache.decodeFrame(width, height, rowPadding, pixelStride, buffer);
                        mirrorManager.getEncodingThread(displayId).encodeFrame(bitmap, null, width, height, rowPadding, pixelStride,
                                HardCodecEncoder.getInstance(displayId).getColorIndex(), false, displayId, "mirror-scaleNaviBar");
                    } else {
                        mirrorManager.getEncodingThread(displayId).encodeFrame(null, buffer, width, height, rowPadding, pixelStride,
                                HardCodecEncoder.getInstance(displayId).getColorIndex(), false, displayId, "mirror");
                    }
                } else if (System.currentTimeMillis() - lastFrameTime > 500) {
                    // The bitmap already has the hint band drawn onto it, and the watermark too
                    // when PiP is on.
                    Bitmap bitmap = addOperationHint(width, height, rowPadding, pixelStride, buffer);
                    if (quit.get()) {
                        L.e("MediaProjectImageAvailableListener", "quit");
                        // The bitmap is handed back to the cache if teardown started while the
                        // hint was being drawn.
                        MediaBitmapCache.markReleased(bitmap);
                        return;
                    }

                    if (naviBarHeight > 0) {
                        // The source bitmap is released and the trimmed copy goes to the encoder.
                        MediaBitmapCache.markReleased(bitmap);
                        Bitmap trimmed = MediaBitmapCache.trimBottom(bitmap, naviBarHeight);
                        mirrorManager.getEncodingThread(displayId).encodeFrame(trimmed, null, width, height, rowPadding, pixelStride,
                                HardCodecEncoder.getInstance(displayId).getColorIndex(), false, displayId, "mirror_add_text-scaleNaviBar");
                        return;
                    }
                    try {
                        if (shouldConvertFrame()) {
                            bitmap = MediaBitmapCache.cropToViewAreaAspect(bitmap,
                                    1.0f * width / height, rowPadding);
                        }
                        mirrorManager.getEncodingThread(displayId).encodeFrame(bitmap,
                                null, width, height, rowPadding, pixelStride,
                                HardCodecEncoder.getInstance(displayId).getColorIndex(), false, displayId, "mirror_add_text");
                    } finally {
                        // Released in finally so the cache gets it back even if cropping or
                        // encoding throws.
                        MediaBitmapCache.markReleased(bitmap);
                    }
                    return;
                }
            } else {
                // Leaving hint mode re-arms the plain first frame and clears the hint position for
                // the next hint period.
                firstFrame = true;
                naviBarOffset = 0;
            }

            if (quit.get()) {
                L.v("MediaProjectImageAvailableListener", "skip by quit!");
                return;
            }
            // PiP frames carry a watermark; trimming takes precedence over cropping, as in the
            // other overlay paths.
            if (mirrorManager.isPipEnabled()) {
                Bitmap bitmap = MediaBitmapCache.drawWithWatermark(
                        width, height, rowPadding, pixelStride, buffer);
                if (naviBarHeight > 0 && null != bitmap) {
                    MediaBitmapCache.markReleased(bitmap);
                    bitmap = MediaBitmapCache.trimBottom(bitmap, naviBarHeight);
                    mirrorManager.getEncodingThread(displayId).encodeFrame(bitmap, null, width, height, rowPadding, pixelStride,
                            HardCodecEncoder.getInstance(displayId).getColorIndex(), false, displayId, "mirror_add_print-scaleNaviBar");
                } else {
                    try {
                        if (shouldConvertFrame() && null != bitmap) {
                            bitmap = MediaBitmapCache.cropToViewAreaAspect(bitmap,
                                    1.0f * width / height, rowPadding);
                        }
                        mirrorManager.getEncodingThread(displayId).encodeFrame(bitmap, null, width, height, rowPadding, pixelStride,
                                HardCodecEncoder.getInstance(displayId).getColorIndex(), false, displayId, "mirror_add_print");
                    } finally {
                        MediaBitmapCache.markReleased(bitmap);
                    }
                }
                return;
            }
            // Debug mode draws encoder statistics over the frame before it is encoded.
            if (DebugManager.getInstance().getShowEncodeFps()) {
                Bitmap bitmap = MediaBitmapCache.drawStatsOverlay(width, height, rowPadding,
                        pixelStride, buffer);
                if (naviBarHeight > 0) {
                    MediaBitmapCache.markReleased(bitmap);
                    bitmap = MediaBitmapCache.trimBottom(bitmap, naviBarHeight);
                    mirrorManager.getEncodingThread(displayId).encodeFrame(bitmap, null, width, height, rowPadding, pixelStride,
                            HardCodecEncoder.getInstance(displayId).getColorIndex(), false, displayId, "showEncodeFps-scaleNaviBar");
                } else {
                    try {
                        if (shouldConvertFrame()) {
                            bitmap = MediaBitmapCache.cropToViewAreaAspect(bitmap,
                                    1.0f * width / height, rowPadding);
                        }
                        mirrorManager.getEncodingThread(displayId).encodeFrame(bitmap, null,
                                width, height, rowPadding, pixelStride,
                                HardCodecEncoder.getInstance(displayId).getColorIndex(), false, displayId, "showEncodeFps");
                    } finally {
                        MediaBitmapCache.markReleased(bitmap);
                    }
                }
                return;
            }

            // Plain frames with a bottom band are decoded already trimmed, in one step.
            if (naviBarHeight > 0) {
                Bitmap bitmap = MediaBitmapCache.decodeFrameTrimmed(
                        width, height, rowPadding, pixelStride, buffer, naviBarHeight);
                mirrorManager.getEncodingThread(displayId).encodeFrame(bitmap, null,
                        width, height, rowPadding, pixelStride,
                        HardCodecEncoder.getInstance(displayId).getColorIndex(), false, displayId, "mirror2-scaleNaviBar");
                return;
            }
            // shouldConvertFrame returns false, so the raw buffer branch is the one taken and no
            // bitmap is built.
            if (shouldConvertFrame()) {
                Bitmap bitmap = MediaBitmapCache.decodeFrame(width, height, rowPadding, pixelStride, buffer);
                mirrorManager.getEncodingThread(displayId).encodeFrame(bitmap, null,
                        width, height, rowPadding, pixelStride,
                        HardCodecEncoder.getInstance(displayId).getColorIndex(), false, displayId, "mirror2");
            } else {
                mirrorManager.getEncodingThread(displayId).encodeFrame(null, buffer,
                        width, height, rowPadding, pixelStride,
                        HardCodecEncoder.getInstance(displayId).getColorIndex(), false, displayId, "mirror2");
            }
        } catch (Throwable e) {
            // Any failure while processing is logged and the frame is dropped; capture keeps
            // running.
            L.e("MediaProjectImageAvailableListener", e);
        } finally {
            if (null != image) {
                try {
                    image.close();
                } catch (Throwable throwable) {
                    L.e("MediaProjectImageAvailableListener", throwable);
                }
            }
        }
    }

    /**
     * Builds an editable bitmap from the frame and draws a hint on it. A translucent black band
     * four text-layout heights tall covers the bottom, and the centered text is placed 2.5 heights
     * above the bottom edge. For a layout 20 px tall, the band starts at height - 80 and the text
     * at height - 50.
     */
    private Bitmap addOperationHint(int width, int height, int rowPadding, int pixelStride, ByteBuffer buffer) {
        Application application = AppContext.getApplication();
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        Bitmap bitmap;
        if (mirrorManager.isPipEnabled()) {
            bitmap = MediaBitmapCache.drawWithWatermark(
                    width, height, rowPadding, pixelStride, buffer);
        } else {
            // Bitmap width includes the row padding in pixels, e.g. 1080 + 32/4 = 1088, so its
            // byte size equals the buffer and copyPixelsFromBuffer can read whole padded rows.
            bitmap = MediaBitmapCache.obtainBitmap(dm, width + rowPadding / pixelStride, height);
            // A duplicate shares the bytes but has its own position, so copying does not move the
            // original buffer's position.
            ByteBuffer dup = buffer.duplicate();
            bitmap.copyPixelsFromBuffer(dup);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(bitmap);
        String text = application.getString(R.string.please_operation_phone);
        float density = dm.density;
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(8.0f * density);//字体大小
        // Text wraps to the image width without padding, at 8 dp converted to pixels through the
        // display density.
        StaticLayout text_sl = new StaticLayout(text, textPaint, width,
                Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        int indicatorOffset = (int) (bitmap.getHeight() - text_sl.getHeight() * 2.5f);
        // Alpha 178 of 255 is about 70 percent opaque black behind the white text.
        paint.setColor(Color.argb(178, 0, 0, 0));
        canvas.drawRect(0, bitmap.getHeight() - text_sl.getHeight() * 4, bitmap.getWidth(), bitmap.getHeight(), paint);
        naviBarOffset = indicatorOffset;
        canvas.translate(0, naviBarOffset);
        text_sl.draw(canvas);
        return bitmap;
    }

    /**
     * The reader is created once with room for two images; the listener is re-registered on every
     * call, bound to the image reader thread. Any failure is rethrown as SecurityException, so
     * callers see creation problems as a projection failure.
     */
    private Surface createSurface(int width, int height) {
        try {
            if (imageReader == null) {
                imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            }
            imageReader.setOnImageAvailableListener(this, new Handler(mirrorManager.getImageReaderThread().getLooper()));
            return imageReader.getSurface();
        } catch (Exception e) {
            throw new SecurityException(e);
        }
    }

    @Override
    public PermissionState getPermissionState() {
        return MediaProjectionKeeper.getInstance().getPermissionState();
    }

    @Override
    public void requestPermission() {
        if(MediaProjectionKeeper.getInstance().getMediaProjection() != null){
            return ;
        }
        if (requestingPermission.get()) {
            L.d("MediaProjectImageAvailableListener", "mRequestMediaProjectPermissionCalled!!");
            return;
        }
        MirrorController mirrorControl = mirrorManager.mMirrorHost;
        if (mirrorControl == null) {
            L.d("MediaProjectImageAvailableListener", "mActivityLifecycle is null!!");
            return;
        }
        if (mirrorControl.isLocked() && mirrorManager.mMirrorHost.isPlaying()) {
            L.e("MediaProjectImageAvailableListener", "mirror type is covering!");
            return;
        }
        requestingPermission.set(true);
        MediaProjectionKeeper.getInstance().setPermissionRequestState(PermissionState.WAITING);
        L.d("MediaProjectImageAvailableListener", "mRequestMediaProjectPermissionCalled.set(true)");
        mirrorManager.mMirrorHost.onStateChanged(new MediaProjectionCallback() {
            @Override
            public void onReset() {
                requestingPermission.set(false);
            }

            @Override
            public void onResult(MediaProjection mediaProjection, int resultCode) {
                L.d("MediaProjectImageAvailableListener", "startMediaProjectionService result :" + mediaProjection + " code:" + resultCode);
                if (mediaProjection == null) {
                    MediaProjectionKeeper.getInstance().setPermissionRequestState(PermissionState.CANCEL);
                } else {
                    MediaProjectionKeeper.getInstance().setPermissionRequestState(PermissionState.GRANT);
                }
                requestingPermission.set(false);
            }
        });
    }

    // 为true时在镜像画面上叠加操作手机的提示
    private boolean shouldCaptureFrame() {
        if (mirrorManager.isPlaybackActive()) {
            return false;
        }
        if (!mirrorManager.isSplitScreen()) {
            return false;
        }
        if (!mirrorManager.isTrueMirror()) {
            return false;
        }
        final MirrorController mirrorControl = mirrorManager.mMirrorHost;
        if (mirrorControl != null && mirrorControl.isScreenOn()) {
            return false;
        }

        final ECP_C2P_CLIENT_INFO clientInfo = connectionState.getClientInfo();
        if (connectionState.isConnected() && clientInfo != null && clientInfo.isSupportHid() && 1 == clientInfo.getTransportType()) {
            return false;
        }

        boolean sp = SpUtil.getBoolean(AppContext.getApplication(), "sp_accessibility_control", false);
        // Without client info, the decision falls through to the package and mirror-state checks.
        if (null == clientInfo) {
            // 未连接车机时继续后续判断
        } else if (connectionState.isReverseControl() && null != mirrorManager.mMirrorHost && mirrorManager.mMirrorHost.isConnected()) {
            return false;
        } else if (sp && clientInfo.isWifiTransport()) {
            final MirrorController currentControl = mirrorManager.mMirrorHost;
            if (currentControl != null && !currentControl.isTouchEnabled()) {
                return true;
            }
            return false;
        }

        if (mirrorManager.isForegroundInPackages()) {
            return false;
        }
        if (mirrorManager.getMirrorState() != -1) {
            return false;
        } else {
            return true;
        }
    }

    private boolean shouldConvertFrame() {
        return false;
    }

    /**
     * Returns a bit value naming why a frame is dropped, or 0 to encode it. An existing encoding
     * thread returns 0 at once, so the lock, quit and rotation checks apply only when no thread is
     * found. 0x10 is used both for the driving overlay and for a positive rotation.
     */
    private int getSkipReason() {
        if (ScreenCaptureManager.getInstance().shouldSendImage()) {
            L.i("MediaProjectImageAvailableListener", "third app presentation is show");
            return 0x40;
        }
        if (!mirrorManager.isTrueMirror() && !BuildConfigBridge.getImpl().isPxcFloatMirror()) {
            return 0x01;
        }
        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
            return 0x04;
        }

        if (MirrorDrivingBridge.getImpl().isDrivingOverlayShowing()) {
            return 0x10;
        }
        ImageCacher encodingThread = mirrorManager.getEncodingThread(displayId);
        if (encodingThread != null) {
            return 0x00;
        }

        MirrorController mirrorControl = mirrorManager.mMirrorHost;
        if (mirrorControl != null && mirrorControl.isLocked() && !connectionState.isTransferWhenLocked()) {
            // 车机界面已经锁定的时候 不进行数据传输
            return 0x02;
        }
        if (quit.get()) {
            L.e("MediaProjectImageAvailableListener", "quit !");
            return 0x08;
        }
        if (mirrorManager.getRotation() > 0) {
            L.e("MediaProjectImageAvailableListener", "Image Cover !");
            return 0x10;
        }
        // 需要录屏，不跳过
        return 0;
    }

    /**
     * The reader is always closed; the projection itself is stopped only on request, so a kept
     * projection can back a later getDensity.
     */
    public void stopMirror(boolean stopMediaProjection) {
        release2();
        if (stopMediaProjection) {
            MediaProjectionKeeper.getInstance().stopProjection();
        }
    }

    @Override
    public void release() {
        boolean isNormal = connectionState.isConnected() || mMediaConfigure.isConnected();
        boolean isMaster = (displayId == Display.DEFAULT_DISPLAY && isNormal);
        stopMirror(!isMaster);
    }

    /**
     * Runs at most once per session, because quit stays set until the next successful getDensity.
     * It is synchronized with onImageAvailable, so the reader is not closed in the middle of a
     * frame. A CANCEL permission state is reset to null here.
     */
    private synchronized void release2() {
        if (quit.get()) {
            L.w("MediaProjectImageAvailableListener", "_release() return because quit.");
            return;
        }
        long start = System.currentTimeMillis();
        naviBarHeight = 0;
        MediaBitmapCache.prepare();
        closeImageReader();
        if ((MediaProjectionKeeper.getInstance().getPermissionRequestState() == PermissionState.CANCEL)) {
            MediaProjectionKeeper.getInstance().setPermissionRequestState(null);
        }
        naviBarOffset = 0;
        quit.set(true);
        L.d("MediaProjectImageAvailableListener", "_release() cost:" + (System.currentTimeMillis() - start));
    }

    /**
     * Nulling the reader lets the next createSurface build a new one at the current size, and
     * makes the reader identity check reject late callbacks from the closed one.
     */
    private void closeImageReader() {
        try {
            if (imageReader != null) {
                L.d("MediaProjectImageAvailableListener", "closeImageReader() mImageReader:" + imageReader);
                imageReader.close();
                imageReader = null;
            }
        } catch (Throwable e) {
            L.e("MediaProjectImageAvailableListener", e);
        }
    }
}
