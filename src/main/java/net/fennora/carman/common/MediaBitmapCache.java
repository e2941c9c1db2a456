/*
 * Turns raw pixel buffers into Bitmaps, reusing a small static pool of same-sized bitmaps, and can
 * reshape the result: fitting it into the configured view and safe areas, trimming the bottom,
 * letterboxing, or stamping a watermark or a frame-rate overlay. obtainBitmap hands out a pooled
 * bitmap marked in use with its take time. markReleased negates that mark so a later obtainBitmap
 * of the same size can reuse the bitmap, and release empties the pool. recordFrame publishes frame
 * and byte counts that the overlay text and getFps read.
 */
package net.fennora.carman.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.carman.bridge.BuildConfigBridge;
import app.debug.DebugManager;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.utils.FrameRecordUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.Protocol.ViewArea;
import net.fennora.carman.utils.Protocol.ViewAreaConfig;

/**
 * bitmap cache
 */
public abstract class MediaBitmapCache {


    // value > 0: time the bitmap was taken; value <= 0: negated time, bitmap is free for reuse
    private static HashMap<Bitmap, Long> cacheMap = new HashMap<>();
    private static Paint outlinePaint = new Paint();
    /**
     * Watermark image, decoded from assets on first use by drawWithWatermark, then recycled and
     * cleared by release.
     */
    private static Bitmap printBitmap;

    static {
        outlinePaint.setColor(Color.parseColor("#ff00ffff"));
        outlinePaint.setStrokeWidth(30);
    }

    public static void prepare() {
    }

    /**
     * Formats the minute:second prefix of each frame-rate line written by recordFrame.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
    /**
     * Time of the last publish in recordFrame; starting at 0 makes the first recorded frame
     * publish at once.
     */
    private static long lastFpsTime = 0;
    /**
     * Running counts since the last publish. recordFrame copies them into lastBytes and lastFps,
     * which buildStatsText and getFps read, and then zeroes them.
     */
    private static final AtomicInteger bytesCounter = new AtomicInteger(0);
    private static final AtomicInteger frameCounter = new AtomicInteger(0);
    private static final AtomicInteger lastBytes = new AtomicInteger(0);
    private static final AtomicInteger lastFps = new AtomicInteger(0);
    /**
     * Fits the frame at its own aspect ratio into the first configured view area. If a safe area
     * exists, it then refits the frame into the safe area's size, adding the safe-area offsets to
     * the view-area offsets. It returns a new bitmap the size of the original with the scaled
     * picture drawn at that spot. With no config, no view areas or a null first area, it returns
     * the input unchanged.
     */
    public static Bitmap cropToViewArea(Bitmap originBitmap){
        ViewAreaConfig viewAreaConfig = MediaProjectService.getInstance().getViewAreaConfig();
        if (viewAreaConfig != null) {
            ViewArea safeArea = viewAreaConfig.getSafeArea();
            float ratio = originBitmap.getWidth() * 1.0f / originBitmap.getHeight();

            int x = 0;
            int y = 0;
            int w = 0;
            int h = 0;

            if(viewAreaConfig.getViewAreas() != null && viewAreaConfig.getViewAreas().size() > 0){
                ViewArea viewArea = viewAreaConfig.getViewAreas().get(0);
                if(viewArea != null){
                    x = viewArea.getOriginX();
                    y = viewArea.getOriginY();
                    w = viewArea.getWidth();
                    h = viewArea.getHeight();
                    // wr is the width the picture would need at the area's full height. Example: a
                    // 1920x1080 frame in a 1440x1080 area gives wr 1920 > 1440, so h becomes 810
                    // and y moves down 270, bottom-aligning it. A narrower picture instead keeps
                    // the height and is centred horizontally.
                    float wr = ratio * h;
                    if(wr > w){
                        h = (int) (w / ratio);
                        y += viewArea.getHeight() * 1.0 - h;
                    }else {
                        w = (int) wr;
                        x += (viewArea.getWidth() * 1.0f - w) / 2;
                    }
                    if (safeArea != null) {
                        // The safe area's full size replaces the fitted size here, so the earlier
                        // fit only contributes its x/y offset. The picture is then fitted into the
                        // safe area and centred on the axis with room to spare.
                        w = safeArea.getWidth();
                        h = safeArea.getHeight();
                        float target = h * ratio;
                        if(target > w){
                            h = (int) (w / ratio);
                            x += safeArea.getOriginX();
                            y += (int) (safeArea.getOriginY() + (1.0f * safeArea.getHeight() - h)/2);
                        }else {
                            w = (int) target;
                            x += (int) (safeArea.getOriginX() + (1.0f * safeArea.getWidth() - w)/2);
                            y += safeArea.getOriginY();
                        }
                    }

                    Bitmap bitmap = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), originBitmap.getConfig());
                    Canvas bitmapCanvas = new Canvas(bitmap);
                    bitmapCanvas.drawBitmap(Bitmap.createScaledBitmap(originBitmap, w, h, false), x, y, null);
                    L.d("MediaBitmapCache", "width = "+w+",height = "+h+", left = "+x+", top = "+y);
                    return bitmap;
                }
            }
        }
        return originBitmap;
    }

    /**
     * Works like cropToViewArea but fits to the given remote aspect ratio instead of the frame's
     * own. It also clamps the safe-area fit to the size already fitted in the view area rather
     * than replacing that size.
     */
    public static Bitmap cropToViewAreaAspect(Bitmap originBitmap, float remoteAspectRatio, int naviBarHeight){
        ViewAreaConfig viewAreaConfig = MediaProjectService.getInstance().getViewAreaConfig();
        if (viewAreaConfig != null) {
            ViewArea safeArea = viewAreaConfig.getSafeArea();
            float remoteRatio = remoteAspectRatio;
            int x = 0;
            int y = 0;
            int w = 0;
            int h = 0;

            if(viewAreaConfig.getViewAreas() != null && viewAreaConfig.getViewAreas().size() > 0){
                ViewArea viewArea = viewAreaConfig.getViewAreas().get(0);
                if(viewArea != null){
                    x = viewArea.getOriginX();
                    y = viewArea.getOriginY();
                    // round the area down to a multiple of 16
                    w = viewArea.getWidth() & 0xfffffff0;
                    h = viewArea.getHeight() & 0xfffffff0;
                    // Example: a 1000x600 area rounds to 992x592. At ratio 16/9, wr is about 1052
                    // > 992, so the height becomes 558 and y moves down 34, bottom-aligning the
                    // picture.
                    float wr = remoteRatio * h;
                    if(wr > w){
                        int fitHeight = (int) (w / remoteRatio);
                        y += h - fitHeight;
                        h = fitHeight;
                    }else {
                        int fitWidth = (int) wr;
                        x += (w - fitWidth) / 2;
                        w = fitWidth;
                    }
                    if (safeArea != null) {
                        w = Math.min(safeArea.getWidth(), w);
                        h = Math.min(safeArea.getHeight(), h);
                        float target = h * remoteRatio;
                        // The width before narrowing is kept so the horizontal centring below
                        // spreads the space available, not the narrowed width.
                        float availableWidth = w;
                        if(target > w){
                            int fitHeight = (int) (w / remoteRatio);
                            x += safeArea.getOriginX();
                            y += (int) (safeArea.getOriginY() + (1.0f * h - fitHeight)/2);
                            h = fitHeight;
                        }else {
                            w = (int) target;
                            x += (int) (safeArea.getOriginX() + (1.0f * availableWidth - w)/2);
                            y += safeArea.getOriginY();
                        }
                    }

                    Bitmap bitmap = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), originBitmap.getConfig());
                    Canvas bitmapCanvas = new Canvas(bitmap);
                    bitmapCanvas.drawBitmap(Bitmap.createScaledBitmap(originBitmap, w, h, false), x, y, null);
                    L.d("MediaBitmapCache", "width = "+w+",height = "+h+", left = "+x+", top = "+y);
                    return bitmap;
                }
            }
        }
        return originBitmap;
    }

    /**
     * Copies one frame into a pooled bitmap whose width adds the row padding in pixels (stride /
     * pixelSize), e.g. width 1280, stride 64 and 4-byte pixels give 1296, then crops it to the
     * view area. The buffer is duplicated so the copy leaves the caller's position unchanged. The
     * buffer must hold at least width x height pixels or the copy throws.
     */
    public static Bitmap decodeFrame(int dataWidth, int dataHeight, int stride, int pixelSize, ByteBuffer data) {
        DisplayMetrics displayMetrics = AppContext.getApplication().getResources().getDisplayMetrics();
        int w = dataWidth + stride / pixelSize;
        int destHeight = dataHeight;
        Bitmap bitmap = obtainBitmap(displayMetrics, w, destHeight);
        bitmap.eraseColor(Color.parseColor("#ffffff00"));
        bitmap.copyPixelsFromBuffer(data.duplicate());
        // The pooled bitmap is marked free straight away. cropToViewArea draws it into a new
        // bitmap when a view area is configured; otherwise it returns this same pooled bitmap.
        markReleased(bitmap);
        return cropToViewArea(bitmap);
    }

    /**
     * Decodes like decodeFrame but hands the pooled bitmap to trimBottom, which always draws into
     * a new bitmap; trimToHeight is passed as the number of rows to remove.
     */
    public static Bitmap decodeFrameTrimmed(int dataWidth, int dataHeight, int stride, int pixelSize, ByteBuffer data, int trimToHeight) {
        DisplayMetrics displayMetrics = AppContext.getApplication().getResources().getDisplayMetrics();
        int w = dataWidth + stride / pixelSize;
        int destHeight = dataHeight;
        Bitmap bitmap = obtainBitmap(displayMetrics, w, destHeight);
        bitmap.copyPixelsFromBuffer(data.duplicate());
        markReleased(bitmap);
        return trimBottom(bitmap, trimToHeight);
    }

    /**
     * Scales the source proportionally so it is removeHeight rows shorter, then draws it
     * top-aligned and horizontally centred on a new canvas of the original size. Example: 1280x720
     * with 80 removed scales to 1137x640 drawn at x 71.5, leaving side bands and the bottom 80
     * rows unpainted. removeHeight must be below the source height, or createScaledBitmap gets a
     * non-positive size and throws.
     */
    public static Bitmap trimBottom(Bitmap source, int removeHeight) {
        float toHeight = source.getHeight() - removeHeight;
        Bitmap scale = Bitmap.createScaledBitmap(source, (int) (source.getWidth() * toHeight / source.getHeight()), (int) toHeight, false);
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(bitmap);
        float bitX = (bitmap.getWidth() - scale.getWidth()) / 2.0F;
        canvas.drawBitmap(scale, bitX, 0, null);
        return bitmap;
    }

    /**
     * Copies a frame into a pooled bitmap and paints two text lines over it, the frame-rate and
     * byte counts and then the current time, each on a translucent grey box. The bitmap stays
     * marked in use in the pool and becomes reusable only once passed to markReleased.
     */
    public static Bitmap drawStatsOverlay(int dataWidth, int dataHeight, int stride, int pixelSize, ByteBuffer data) {
        DisplayMetrics displayMetrics = AppContext.getApplication().getResources().getDisplayMetrics();
        int w = dataWidth + stride / pixelSize;
        Bitmap bitmap = obtainBitmap(displayMetrics, w, dataHeight);
        bitmap.copyPixelsFromBuffer(data.duplicate());


        Canvas canvas = new Canvas(bitmap);
        canvas.getWidth();
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextAlign(Paint.Align.LEFT);
        p.setTextSize(40.0f);

        int height = canvas.getHeight();
        int y = height / 2;

        canvas.save();

        // The text block starts at the vertical middle when isSdk() is true, otherwise 36 pixels
        // from the top.
        canvas.translate(0, BuildConfigBridge.getImpl().isSdk() ? y : 36);

        String text1 = String.format("%s", buildStatsText());
        p.setColor(0x80444444);
        float textWidth1 = p.measureText(text1);
        // ascent() is negative, so negating it gives the distance from the top to the baseline.
        // Each box is that plus 20 pixels tall, and the second box starts where the first ends.
        float ascent1 = -p.ascent();
        float y1 = ascent1 + 20.0f;
        canvas.drawRect(0, 0, textWidth1 + 10.0f, y1, p);
        p.setColor(Color.WHITE);
        canvas.drawText(text1, 10.0f, ascent1, p);

        String text2 = String.format("%s", buildTimeText());
        float startY = y1;
        p.setColor(0x80444444);
        float textWidth2 = p.measureText(text2);
        float ascent2 = -p.ascent();
        float y2 = ascent2 + 20.0f;
        canvas.drawRect(0, startY, textWidth2 + 10.0f, startY + y2, p);
        p.setColor(Color.WHITE);
        canvas.drawText(text2, 10.0f, startY + ascent2, p);

        canvas.restore();
        return bitmap;
    }

    // WATER MARK
    public static Bitmap drawWithWatermark(int dataWidth, int dataHeight, int stride, int pixelSize, ByteBuffer data) {

        // Copies a frame into a pooled bitmap and draws the watermark image centred over it,
        // scaled down to fit inside a margin. Returns null if the asset cannot be read. The
        // returned bitmap stays marked in use in the pool until passed to markReleased.
        DisplayMetrics displayMetrics = AppContext.getApplication().getResources().getDisplayMetrics();
        // The asset is decoded once and kept in printBitmap. After an IOException it stays null,
        // so the next call tries again.
        if (printBitmap == null) {
            InputStream inputStream = null;
            try {
                inputStream = AppContext.getApplication().getResources().getAssets().open("mideto_print.png");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                printBitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                L.e("MediaBitmapCache", e);
                return null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignore) {
                    }
                }
            }

        }
        if (printBitmap == null) {
            return null;
        }
        int w = dataWidth + stride / pixelSize;
        int destHeight = dataHeight;
        Bitmap bitmap = obtainBitmap(displayMetrics, w, destHeight);
        bitmap.copyPixelsFromBuffer(data.duplicate());
        int padding;
        // The margin is three-eighths of the height for landscape frames and about a tenth of the
        // width otherwise, capped at 100 pixels; a 1280x720 frame gives 270, capped to 100.
        if (dataWidth > dataHeight) {
            padding = (int) (dataHeight * 0.75 / 2.0);
        } else {
            padding = (int) (dataWidth * 0.19999999999999996 / 2.0);
        }
        padding = Math.min(100, padding);
        // When the frame is no wider than twice the margin, the watermark is skipped and the plain
        // frame is returned.
        if (dataWidth > padding * 2) {
            // watermark bitmap's width & height
            int printBitmapWidth = printBitmap.getWidth();
            int printBitmapHeight = printBitmap.getHeight();
            // Shrinks to the free width first, then, using the already reduced height, to the free
            // height, keeping the aspect ratio. Example: a 1600x400 watermark on 1280x720 with
            // margin 100 becomes 1080x270, drawn at (100, 225).
            if (printBitmapWidth > dataWidth - padding * 2) { // scale picture
                printBitmapHeight = (int) (printBitmapHeight * ((dataWidth - padding * 2.0) / printBitmap.getWidth()));
                printBitmapWidth = dataWidth - padding * 2;
            }
            if (printBitmapHeight > dataHeight - padding * 2) {
                printBitmapWidth = (int) (printBitmapWidth * ((dataHeight - padding * 2.0) / printBitmapHeight));
                printBitmapHeight = dataHeight - padding * 2;
            }
            int startX = (dataWidth - printBitmapWidth) / 2;
            int startY = (dataHeight - printBitmapHeight) / 2;
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect src = new Rect(0, 0, printBitmap.getWidth(), printBitmap.getHeight());
            Rect dest = new Rect(startX, startY, startX + printBitmapWidth, startY + printBitmapHeight);
            canvas.drawBitmap(printBitmap, src, dest, paint);
        }
        return bitmap;
    }

    /**
     * Builds a new formatter on each call with the default locale, giving the time of day with
     * milliseconds.
     */
    private static String currentTimeText() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        Date date = new Date();
        return dateFormat.format(date);
    }

    private static String buildStatsText() {
        // Reads the counts last published by recordFrame, e.g. fps:30 len:  524288, with the
        // length right-aligned in eight columns.
        return String.format(Locale.getDefault(), "fps:%2d len:%8d", lastFps.get(), lastBytes.get());
    }

    private static String buildTimeText() {
        return String.format(Locale.getDefault(), "time:%s", currentTimeText());
    }

    /**
     * Negates an in-use entry's take time, which marks it free. A stamp of 5000 becomes -5000, and
     * obtainBitmap's eviction treats a smaller absolute value as an earlier take. Entries that are
     * already free are left alone, and a bitmap not in the pool is only logged.
     */
    public static synchronized void markReleased(Bitmap bitmap) {
        if (cacheMap.containsKey(bitmap)) {
            Long useTime = cacheMap.get(bitmap);
            if (useTime != null && useTime > 0) {
                cacheMap.put(bitmap, - 1 * useTime);
            }
        } else {
            L.e("MediaBitmapCache", "not find:" + bitmap);
        }
    }

    public static synchronized Bitmap obtainBitmap(DisplayMetrics displayMetrics, int w, int h) {
        Bitmap bitmap = null;
        // Takes the first free bitmap of exactly w x h and stamps it in use with the current time;
        // HashMap iteration order decides which one when several match.
        for (Map.Entry<Bitmap, Long> entry : cacheMap.entrySet()) {
            if (entry.getValue() > 0) {
                continue;
            }
            Bitmap old = entry.getKey();
            if (w == old.getWidth() && h == old.getHeight()) {
                bitmap = old;
                entry.setValue(System.currentTimeMillis());
                break;
            }
        }
        // With no free match, creates a new ARGB_8888 bitmap, using the display density when
        // metrics are given, and adds it to the pool as in use; no eviction happens on this path.
        if (bitmap == null) {
            L.d("MediaBitmapCache", "w :" + w + " x h:" + h + " not match bitmap cache:" + cacheMap.size());
            if (displayMetrics != null) {
                bitmap = Bitmap.createBitmap(displayMetrics, w, h, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            cacheMap.put(bitmap, System.currentTimeMillis());
        } else if (cacheMap.size() > 5) {
            long maxUseTime = Long.MAX_VALUE;
            Bitmap removeKey = null;
            for (Map.Entry<Bitmap, Long> entry : cacheMap.entrySet()) {
                long useTime = entry.getValue();
                if (useTime > 0) {
                    continue;
                }
                useTime = - 1 * useTime;
                if (useTime < maxUseTime) {
                    maxUseTime = useTime;
                    removeKey = entry.getKey();
                }
            }
            if (removeKey != null) {
                cacheMap.remove(removeKey);
                removeKey.recycle();
                L.d("MediaBitmapCache", "recycle :" + removeKey + ",useTime:" + maxUseTime);
            }
        }
        return bitmap;
    }

    /**
     * Counts one frame of size bytes. Once 1000 ms or more have passed since the last publish, the
     * counts, including this frame, go to lastFps and lastBytes and are reset. The count covers
     * the whole gap since the previous publish, so it equals frames per second only when frames
     * arrive steadily.
     */
    public static void recordFrame(int size) {
        int fps = frameCounter.incrementAndGet();
        int bytes = bytesCounter.addAndGet(size);
        long now = System.currentTimeMillis();
        if (now - lastFpsTime >= 1000) {
            lastFpsTime = now;
            frameCounter.set(0);
            bytesCounter.set(0);
            lastFps.set(fps);
            lastBytes.set(bytes);
            // When the debug pending flag is set, writes a line such as 04:17,30 (minute:second,
            // frame count) through FrameRecordUtil.
            if (DebugManager.getInstance().getPendingFlag()) {
                if (fps > 0) {
                    String line = timeFormat.format(now) + "," + fps + "";
                    FrameRecordUtil.writeFrame(line);
                }
            }
        }
    }

    /**
     * Empties the pool, logging each bitmap still marked in use, and recycles and clears the
     * watermark; pooled bitmaps are dropped from the map without being recycled here.
     */
    public static synchronized void release() {
        if (!cacheMap.isEmpty()) {
            for (Map.Entry<Bitmap, Long> entry : cacheMap.entrySet()) {
                if (entry.getValue() > 0) {
                    L.e("MediaBitmapCache", "bitmap leak!" + entry.getKey());
                }
            }
            cacheMap.clear();
        }
        if (printBitmap != null) {
            printBitmap.recycle();
            printBitmap = null;
        }
    }

    /**
     * Returns the frame count from the last publish in recordFrame, or 0 before any.
     */
    public static int getFps() {
        return lastFps.get();
    }

    /**
     * Letterboxes old into a pooled w x h bitmap on black, scaling by the smaller of the two axis
     * ratios and centring along the other axis. A same-sized input is returned as is, not from the
     * pool. streamNoT pixels are subtracted from the source width only when computing the scale.
     */
    public static Bitmap fitBitmap(Bitmap old, int w, int h, int streamNoT) {
        if (old.getWidth() == w && old.getHeight() == h) {
            return old;
        }
        Bitmap newBitmap = obtainBitmap(null, w, h);
        int streamNowT = streamNoT;

        float streamWidth = old.getWidth() - streamNowT;
        float streamHeight = old.getHeight();

        Canvas canvas = new Canvas(newBitmap);
        float scaleXx1 = w / streamWidth;
        float scaleYx1 = h / streamHeight;

        // A postTranslate followed by preScale gives a matrix that scales first and then shifts.
        // Example: a 1296x720 source with streamNoT 16 into 1920x1200 gives scales 1.5 and about
        // 1.67, so it is scaled by 1.5 and moved down (1200 - 1080) / 2 = 60.
        Matrix matrix = new Matrix();
        if (scaleXx1 < scaleYx1) {
            float offset = (h - (streamHeight * scaleXx1)) / (float) 2;
            matrix.postTranslate(0, offset);
            matrix.preScale(scaleXx1, scaleXx1);
        } else {
            float offset = (w - (streamWidth * scaleYx1)) / (float) 2;
            matrix.postTranslate(offset, 0);
            matrix.preScale(scaleYx1, scaleYx1);
        }
        Paint paint = new Paint();
        // A default Paint fills with opaque black, covering whatever the reused bitmap held before
        // the frame is drawn.
        canvas.drawRect(new Rect(0, 0, w, h), paint);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(old, matrix, paint);
        return newBitmap;
    }
}
