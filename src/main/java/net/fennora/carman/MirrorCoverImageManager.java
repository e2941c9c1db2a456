/*
 * Draws full-screen cover bitmaps for the car display (mirror-failure text, a lock image with
 * text, a drive-shade icon with text) and schedules when the failure cover is shown or removed. A
 * lazily created singleton caches the screen size, the capture size, a DisplayMetrics built from
 * the capture size and the final DPI, and a shared TextPaint. initPaintAndMetrics rebuilds
 * whatever resetCache cleared before each draw. scheduleFailCover posts the shared
 * CoverRefreshRunnable after one second; it hands its bitmap to MediaDataCache on the legacy
 * connector type or to OverlayController otherwise. cancelCoverRefresh and scheduleStopOverlay
 * cancel that pending task, and the latter also runs the shared StopOverlayRunnable.
 */
package net.fennora.carman;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import app.common.ScreenManager;

import net.fennora.carman.bridge.OpenMirrorAppBridge;
import net.fennora.carman.common.MediaBitmapCache;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaDataCache;
import net.fennora.carman.common.base.MediaProjectImageListener;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.McuDataConfig;
import net.fennora.carman.common.base.SplitMirrorManager;
import net.fennora.carman.sdk.ScreenCaptureManager;
import net.fennora.carman.sdk_communication.OverlayController;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.DisplayMetricsUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.Protocol;
import net.fennora.carman.utils.ScreenUtils;

public class MirrorCoverImageManager {
    /**
     * Pixel size comes from captureSize and density from the final DPI, so SP and DP sizes scale
     * to the car screen, not the phone.
     */
    private DisplayMetrics metrics;
    /**
     * Shared by every create method; each one sets its own text size before building a layout.
     */
    private TextPaint textPaint;
    /**
     * Capture device size. In float mirror mode one side is narrowed to the phone's aspect ratio;
     * used as the wrap width for failure text.
     */
    private Point screenSize;
    /**
     * Capture device size from the default capture config, or the phone screen size when no config
     * exists.
     */
    private Point captureSize;
    /**
     * A single shared task, so its running flag stops overlapping runs no matter how often it is
     * scheduled.
     */
    private static final CoverRefreshRunnable coverRefreshTask = new CoverRefreshRunnable();
    /**
     * Built with Integer.MAX_VALUE, the only level at which StopOverlayRunnable does any work.
     */
    private static final StopOverlayRunnable stopOverlayTask = new StopOverlayRunnable(Integer.MAX_VALUE);


    private MirrorCoverImageManager() {
        screenSize = getScreenSize();
        captureSize = getCaptureSize();
    }


    private static class CoverRefreshRunnable implements Runnable {
        boolean running = false;

        @Override
        public void run() {
            // Covers only matter while a true mirror or a split mirror session is active;
            // otherwise the run is a no-op.
            if (!MediaProjectService.getInstance().isTrueMirror()
                    && !SplitMirrorManager.getInstance().isMirroring()) {
                L.d("MirrorCoverImageManager","" + "skip not true mirror");
                return;
            }
            // When ScreenCaptureManager wants to send a third-party app image, that image takes
            // priority and no cover is sent.
            if (ScreenCaptureManager.getInstance().shouldSendImage()) {
                L.v("MirrorCoverImageManager", "third app show, skip send lock bitmap");
                return;
            }
            // Re-entry guard. The finally block resets it, so an exception while drawing does not
            // block later runs.
            if (running) {
                return;
            }
            running = true;
            try {
                Application application = AppContext.getApplication();
                // On the legacy type the cover is stored as the lock bitmap with mode 2. Otherwise
                // it is shown as the top overlay at level Integer.MAX_VALUE.
                if (PxcManager.getInstance(application).isLegacyPxcType()) {
                    Bitmap bitmap = MirrorCoverImageManager.getInstance().createSingleAppFailBitmap();
                    MediaDataCache.getInstance().setLockBitmap(bitmap, 2);
                } else {
                    Bitmap bitmap = MirrorCoverImageManager.getInstance().createMirrorFailBitmap();
                    L.d("MirrorCoverImageManager","" + "send StartMirrorFailRunnable");
                    OverlayController.getInstance().updateLevel(Integer.MAX_VALUE);
                    OverlayController.getInstance().showOverlay(Integer.MAX_VALUE, bitmap);
                    MediaBitmapCache.release();
                    MediaBitmapCache.markReleased(bitmap);
                }
            } catch (Exception e) {
                L.e("MirrorCoverImageManager", "StartMirrorFailRunnable error" + e);
            } finally {
                running = false;
            }
        }
    }

    private static volatile MirrorCoverImageManager instance;

    /**
     * Double-checked locking on a volatile field, so at most one instance is built even under
     * concurrent first calls.
     */
    public static MirrorCoverImageManager getInstance() {
        if (instance == null) {
            synchronized (MirrorCoverImageManager.class) {
                if (instance == null)
                    instance = new MirrorCoverImageManager();
            }
        }
        return instance;
    }

    /**
     * Width of the floating mirror window: capture height times the phone's aspect ratio, capped
     * at the capture width. Example: a 1080x2400 phone in portrait gives ratio 0.45; with a
     * 1920x720 capture, y=720 and x=324. In landscape the ratio becomes about 2.22, so x=1600
     * (below 1920). Without a capture config the phone size is returned.
     */
    private static Point getFloatMirrorSize() {
        Point size = new Point();
        Context context = AppContext.getApplication();
        Point phoneDisplaySize = DisplayMetricsUtil.getPhoneDisplaySize(context);
        int width = phoneDisplaySize.x;
        int height = phoneDisplaySize.y;
        size.x = width;
        size.y = height;
        int orientation = context.getResources().getConfiguration().orientation;
        float min = Math.min(width, height);
        float ratio = 1.0F * min / Math.max(width, height);
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // 横屏，比例应该调整
        if (landscape) {
            // The ratio is 0 only when one phone side is 0; 1.0 is then used instead of dividing
            // by zero.
            if (ratio != 0) {
                ratio = 1 / ratio;
            } else {
                ratio = 1.0F;
            }
        }
        Protocol.ReqConfigCapture captureConfig = MediaProjectService.getInstance().getDefaultReqConfigCapture();
        if (captureConfig != null) {
            short deviceWidth = captureConfig.getDeviceWidth();
            short deviceHeight = captureConfig.getDeviceHeight();
            size.y = deviceHeight;
            size.x = (int) (size.y * ratio);
            size.x = Math.min(size.x, deviceWidth);
        }
        return size;

    }

    /**
     * Starts from the phone screen, switches to the capture device size when a config exists, and
     * in float mirror mode shrinks one side to the phone's min/max ratio. Example: phone ratio
     * 0.45 and capture 1920x720. 1920/720 ≈ 2.67 is not below 0.45, so x becomes 720*0.45 = 324
     * and y stays 720.
     */
    private Point getScreenSize() {
        Point point = new Point();
        Application context = AppContext.getApplication();
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        point.x = width;
        point.y = height;
        int screenWidth;
        int screenHeight;
        float min = Math.min(width, height);
        float max = Math.max(width, height);
        float ratio = 1.0F * min / max;

        Protocol.ReqConfigCapture captureConfig = MediaProjectService.getInstance().getDefaultReqConfigCapture();
        if (captureConfig != null) {
            short width1 = captureConfig.getDeviceWidth();
            short height1 = captureConfig.getDeviceHeight();
            screenWidth = width1;
            screenHeight = height1;
            point.x = screenWidth;
            point.y = screenHeight;
            float v = 1.0F * screenWidth;
            // 1 when the capture is at least as wide, relative to its height, as the phone ratio;
            // the width is then trimmed, otherwise the height is stretched.
            int senseRatio = v / screenHeight < ratio ? 0 : 1;
            if (OpenMirrorAppBridge.getImpl().isFloatMirror()) {
                if (senseRatio != 0) {
                    point.x = (int) (screenHeight * ratio);
                } else {
                    point.y = (int) (v / ratio);
                }
            }
        }
        return point;
    }

    private static Point getCaptureSize() {
        Point point = new Point();
        Application context = AppContext.getApplication();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        point.x = screenWidth;
        point.y = screenHeight;
        Protocol.ReqConfigCapture captureConfig = MediaProjectService.getInstance().getDefaultReqConfigCapture();
        if (captureConfig != null) {
            screenWidth = captureConfig.getDeviceWidth();
            screenHeight = captureConfig.getDeviceHeight();
            point.x = screenWidth;
            point.y = screenHeight;
        }
        return point;
    }

    /**
     * Rebuilds only the fields that are null, so the first call after resetCache picks up the
     * current capture config and DPI.
     */
    private void initPaintAndMetrics() {

        int finalDpi = MediaProjectImageListener.getFinalDpi();
        Context context = AppContext.getApplication();
        if (screenSize == null) {
            screenSize = getScreenSize();
        }
        if (captureSize == null) {
            captureSize = getCaptureSize();
        }
        if (metrics == null) {
            // 密度这么计算
            metrics = new DisplayMetrics();
            metrics.setTo(context.getResources().getDisplayMetrics());
            metrics.widthPixels = captureSize.x;
            metrics.heightPixels = captureSize.y;
            metrics.densityDpi = finalDpi;
            // Example for DPI 320: density 2.0 and xdpi = ydpi = 320/√2 ≈ 226.3. scaledDensity
            // equals density, so SP sizes ignore the user's font scale.
            metrics.density = metrics.densityDpi / 160f;
            metrics.xdpi = (float) Math.sqrt(Math.pow(finalDpi, 2) / 2);
            metrics.ydpi = (float) Math.sqrt(Math.pow(finalDpi, 2) / 2);
            metrics.scaledDensity = metrics.density;
        }
        if (textPaint == null) {
            textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
        }
    }

    /**
     * True when either the car connector or the legacy connector reports a connection.
     */
    private boolean isMirrorReady() {
        PxcManager pxcManager = PxcManager.getInstance(AppContext.getApplication());
        return pxcManager.getCarConnector().isConnected() || pxcManager.getLegacyConnector().isConnected();
    }

    /**
     * Returns null when MediaDataCache has no data config. lockBitmap must be non-null; it is
     * drawn at its own size, centered horizontally. The text sits 10 px below it, and the image
     * plus text block is centered vertically. Example: 800x480 canvas, 200x100 image, 60 px of
     * text. Then allHeight=160, top=160, left=300, and the text starts at y=270.
     */
    public Bitmap createLockScreenBitmap(Bitmap lockBitmap) {
        McuDataConfig config = MediaDataCache.getInstance().getDataConfig();
        if (config == null) {
            return null;
        }
        initPaintAndMetrics();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, metrics));
        // The bitmap size comes from the config's layoutA/layoutB values, not from the metrics'
        // pixel size.
        Bitmap bitmap = MediaBitmapCache.obtainBitmap(metrics, config.layoutA, config.layoutB);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        String tips = AppContext.getApplication().getString(R.string.locked_tips_2);
        Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, metrics);
        // Text wraps inside the bitmap width minus 32 sp on each side.
        StaticLayout staticLayout = new StaticLayout(tips, textPaint, bitmap.getWidth() - padding - padding, alignment, 1.2f, 0.0f, false);
        int width = bitmap.getWidth();

        int bitmapWidth = lockBitmap.getWidth();
        int left = (width - bitmapWidth) / 2;
        float scaleWidth = 1f;
        float scaleHeight = 1f;
        int thumbHeight = lockBitmap.getHeight();
        int allHeight = thumbHeight + staticLayout.getHeight();
        int top = (bitmap.getHeight() - allHeight) / 2;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        matrix.postTranslate(left, top);
        canvas.drawBitmap(lockBitmap, matrix, textPaint);
        canvas.translate((width - staticLayout.getWidth()) / 2f, top + lockBitmap.getHeight() + 10);
        staticLayout.draw(canvas);
        return bitmap;
    }

    /**
     * Cancels only while a connector is connected; when neither is, a pending cover task stays
     * queued.
     */
    public void cancelCoverRefresh() {
        Application application = AppContext.getApplication();
        if (isMirrorReady()) {
            ThreadUtils.getInstance().cancelDelayed(coverRefreshTask);
        }
    }

    /**
     * Clears every cached value, so the next draw rebuilds sizes, metrics and paint from the
     * current capture config.
     */
    public void resetCache() {
        screenSize = null;
        captureSize = null;
        metrics = null;
        textPaint = null;
    }

    /**
     * Nothing is scheduled while ScreenManager reports the screen on or locked, or while no
     * connector is connected; otherwise the cover task runs after 1000 ms.
     */
    public void scheduleFailCover() {
        if (ScreenManager.isScreenOnOrLocked()) {
            L.d("MirrorCoverImageManager","" + "skip send fail when locked");
            return;
        }
        Application application = AppContext.getApplication();
        if (isMirrorReady()) {
            ThreadUtils.getInstance().executeDelayed(coverRefreshTask, 1000);
        }
    }

    public void scheduleStopOverlay() {
        Application application = AppContext.getApplication();
        if (isMirrorReady()) {
            // The pending fail cover is cancelled before the stop task runs, so a queued cover
            // cannot appear after the overlay is removed.
            ThreadUtils.getInstance().cancelDelayed(coverRefreshTask);
            ThreadUtils.getInstance().executeOnPool(stopOverlayTask);
        }
    }

    /**
     * Returns null without a data config. Draws 20 sp centered text on black, 20 px above the
     * vertical center, on a bitmap sized from the config layout.
     */
    public Bitmap createSingleAppFailBitmap() {
        McuDataConfig config = MediaDataCache.getInstance().getDataConfig();
        if (config == null) {
            return null;
        }
        initPaintAndMetrics();
        Bitmap bitmap = MediaBitmapCache.obtainBitmap(metrics, config.layoutA, config.layoutB);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, metrics));
        String tips = AppContext.getApplication().getString(R.string.fennora_mirror_fail_for_single_app);
        Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, metrics);
        StaticLayout staticLayout = new StaticLayout(tips, textPaint, bitmap.getWidth() - padding - padding, alignment, 1.2f, 0f, false);
        canvas.translate((bitmap.getWidth() - staticLayout.getWidth()) / 2f, (bitmap.getHeight() - staticLayout.getHeight()) / 2f - 20);
        staticLayout.draw(canvas);
        return bitmap;
    }

    /**
     * 生成镜像失败提示图
     */
    public Bitmap createMirrorFailBitmap() {
        // Needs no data config: the bitmap takes the capture size from the metrics. Float mirror
        // mode uses a colored background, 14 sp text and 20 sp side padding; otherwise it uses
        // black, 16 sp and 32 sp.
        initPaintAndMetrics();
        Bitmap bitmap = MediaBitmapCache.obtainBitmap(metrics, metrics.widthPixels, metrics.heightPixels);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(OpenMirrorAppBridge.getImpl().isFloatMirror() ? Color.parseColor("#313F53") : Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, OpenMirrorAppBridge.getImpl().isFloatMirror() ? 14 : 16, metrics));
        String tips = AppContext.getApplication().getString(R.string.fennora_mirror_fail_for_single_app);
        Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
        // Wraps to the possibly narrowed screenSize width so the text fits the visible window, and
        // falls back to the bitmap width when that is 0. Example: x=324 with 20 sp at density 2
        // gives 324-40-40 = 244 px.
        int width = screenSize.x == 0 ? bitmap.getWidth() : screenSize.x;
        int id = (int) (OpenMirrorAppBridge.getImpl().isFloatMirror() ?
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, metrics) :
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, metrics));
        StaticLayout staticLayout = new StaticLayout(tips, textPaint, width - id - id,
                alignment, 1.2f, 0f, false);
        canvas.translate((bitmap.getWidth() - staticLayout.getWidth()) / 2f, (bitmap.getHeight() - staticLayout.getHeight()) / 2f - 20);
        staticLayout.draw(canvas);
        return bitmap;
    }

    /**
     * 生成行车遮挡提示图
     * @param context 上下文
     * @param bitmap 居中绘制的图标
     * @return 返回Bitmap
     */
    public static Bitmap createDriveShadeBitmap(Context context, Bitmap bitmap) {
        int finalDpi = MediaProjectImageListener.getFinalDpi();
        // Static, and builds its own metrics from a fresh capture size, so it does not depend on
        // or change the singleton's cache.
        Point captureSize = getCaptureSize();
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setTo(context.getResources().getDisplayMetrics());
        metrics.widthPixels = captureSize.x;
        metrics.heightPixels = captureSize.y;
        metrics.densityDpi = finalDpi;
        metrics.density = metrics.densityDpi / 160f;
        metrics.xdpi = (float) Math.sqrt(Math.pow(finalDpi, 2) / 2);
        metrics.ydpi = (float) Math.sqrt(Math.pow(finalDpi, 2) / 2);
        metrics.scaledDensity = metrics.density;
        Bitmap dest = MediaBitmapCache.obtainBitmap(metrics, metrics.widthPixels, metrics.heightPixels);
        Canvas canvas = new Canvas(dest);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect();
        boolean skipWindow = false;
        if (OpenMirrorAppBridge.getImpl().isFloatMirror()) {
            skipWindow = true;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        // The icon is drawn into a square of 80 dp in float mirror mode, or 100 dp otherwise,
        // whatever the source bitmap's size.
        int height = skipWindow ? 80 : 100;
        int imgSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, metrics);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics));
        String content = context.getString(R.string.drive_shade_tips);
        Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
        int padding_text = (int) (skipWindow ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, metrics) :
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, metrics));
        int dest_width;
        // In float mirror mode the text wraps to the float window width from getFloatMirrorSize,
        // or to the full bitmap width when that width is not positive.
        if (skipWindow) {
            int float_width = getFloatMirrorSize().x;
            if (float_width <= 0) {
                dest_width = dest.getWidth();
            } else {
                dest_width = float_width;
            }
        } else {
            dest_width = dest.getWidth();
        }
        StaticLayout staticLayout = new StaticLayout(content, textPaint, dest_width - padding_text - padding_text,
                alignment, 1.2f, 0f, false);
        int padding1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4, metrics);
        int allHeight = imgSize + padding1 + staticLayout.getHeight();
        // Icon, a 4 sp gap and the text are centered together, then raised by 20 dp. Example at
        // density 2 on a 720 px high canvas with 60 px of text: allHeight=268, top=226-40=186,
        // icon from 186 to 386, text at 394.
        int top = (dest.getHeight() - allHeight) / 2;
        top -= padding;
        rect.left = (dest.getWidth() - imgSize) / 2;
        rect.right = (dest.getWidth() + imgSize) / 2;
        rect.top = top;
        rect.bottom = top + imgSize;
        canvas.drawBitmap(bitmap, null, rect, paint);
        float top1 = rect.bottom + padding1;
        float left1 = (dest.getWidth() - staticLayout.getWidth()) / 2f;
        // The translation for the text is undone by restore, so the canvas returns to its origin.
        canvas.save();
        canvas.translate(left1, top1);
        staticLayout.draw(canvas);
        canvas.restore();
        return dest;
    }
}
