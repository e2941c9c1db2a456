/*
 * Mirrors a media projection into an ImageReader surface and passes each captured frame to the
 * listener as a bitmap. startMirror closes any old reader, then asks MediaProjectionKeeper for a
 * public virtual display sized to the portrait or landscape rect from SplitMirrorConfig. Frames
 * then arrive on the main looper through imageListener, which copies their pixels into one reused
 * ARGB bitmap. When the captured content is reported invisible, a bitmap with a text hint is drawn
 * into the same bitmap and sent instead. The constructor registers with MediaProjectionKeeper and
 * MirrorImageChecker, and release() removes those registrations.
 */
package net.fennora.carman.common.base;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Surface;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.carman.carmanlib.R;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.ScreenBrightnessUtils;
import net.fennora.carman.utils.SpUtil;

class SplitMirrorImageManager implements MediaProjectionKeeper.CaptureListener, MirrorImageChecker.ImageLossCallback {
    // 是否已经发送了停止投屏状态
    private boolean isStopped = true;
    // 竖屏投屏还是横屏投屏
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    // 投屏大小起始位置
    private MirrorPosition position;
    /**
     * Created by createSurface and closed and nulled by startMirror and stopMirror; imageListener
     * ignores frames from any other reader.
     */
    private ImageReader imageReader;

    private final MirrorListener callback;
    /**
     * Set true only after a virtual display is created and cleared by stopMirror; frames are
     * converted only while it is true.
     */
    private final AtomicBoolean isMirroring = new AtomicBoolean(false);
    /**
     * Set by onScreenOff and cleared by onScreenUserPresent; frames that arrive while it is true
     * are not converted.
     */
    private boolean isScreenOff = false;
    // 检测截屏虚拟屏幕显示的内容是否可见
    private boolean isContentVisible = true;
    /**
     * One bitmap serves both captured frames and the hint text, so the listener keeps getting the
     * same instance and its pixels are overwritten by the next frame or hint.
     */
    private Bitmap bitmap;
    /**
     * rowBuffer and pixelBuffer are scratch space used only when image rows carry padding bytes.
     */
    private byte[] rowBuffer;
    private ByteBuffer pixelBuffer;
    private SplitMirrorConfig displayInfo;

    /**
     * The position saved by setPosition is restored here, with END as the default, before this
     * object registers with both singletons.
     */
    SplitMirrorImageManager(SplitMirrorConfig displayInfo, @NonNull MirrorListener callback) {
        this.displayInfo = displayInfo;
        this.callback = callback;
        position = MirrorPosition.fromValue(SpUtil.getInt(AppContext.getApplication(), "sp_split_mirror_position", MirrorPosition.END.getValue()));
        MediaProjectionKeeper.getInstance().addCaptureListener(this);
        MirrorImageChecker.getInstance().addImageLossCallback(this);
    }

    /**
     * The hint is sized to the rect for the current orientation, so it replaces a frame of the
     * same size.
     */
    private void showFailedHint() {
        String hint = AppContext.getApplication().getString(R.string.fennora_mirror_fail_for_single_app);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Rect rect = displayInfo.getPortraitRect();
            drawTextBitmap(hint, rect.width(), rect.height());
        } else {
            Rect rect = displayInfo.getLandscapeRect();
            drawTextBitmap(hint, rect.width(), rect.height());
        }
    }

    /**
     * The text is wrapped to width minus a 12sp margin on each side, centred vertically and then
     * raised 20px. For example, with height 600 and a layout height of 100 the text starts at y =
     * 250 - 20 = 230.
     */
    private void drawTextBitmap(final String text, int width, int height) {
        final Bitmap bitmap = obtainBitmap(width, height);
        Canvas canvas = new Canvas(bitmap);
        //画背景
        canvas.drawColor(Color.BLACK);
        //绘制文字
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, displayInfo.getSplitDisplayMetrics()));
        Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, displayInfo.getSplitDisplayMetrics());
        StaticLayout staticLayout = new StaticLayout(text, textPaint, width - margin - margin, align,
                1.0F, 0.0F, false);
        canvas.translate(margin, (height - staticLayout.getHeight()) / 2f - 20);
        staticLayout.draw(canvas);
        L.d("SplitMirrorImageManager", "callbackCapturedContentInvisibleBitmap with = " + width + ", height = " + height);
        callback.onBitmapUpdated(bitmap);
    }

    private void skipFrame(int w, int h) {
    }

    private static String orientationName(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE" : "PORTRAIT";
    }

    /**
     * The bitmap is recreated only when it is missing, recycled or a different size. Switching
     * from 720x1280 to 1280x720 recycles the old one.
     */
    private Bitmap obtainBitmap(int w, int h) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    private ByteBuffer obtainPixelBuffer(int w, int h) {
        // Only the byte count w*h*4 (4 bytes per RGBA pixel) is compared, so sizes with equal
        // areas share one buffer.
        if (pixelBuffer == null || pixelBuffer.capacity() != w * h * 4) {
            if (pixelBuffer != null) {
                pixelBuffer.clear();
                pixelBuffer = null;
            }
            pixelBuffer = ByteBuffer.allocate(w * h * 4);
        }
        return pixelBuffer;
    }

    private byte[] obtainRowBuffer(int w) {
        if (rowBuffer == null || rowBuffer.length != w * 4) {
            rowBuffer = new byte[w * 4];
        }
        return rowBuffer;
    }

    /**
     * An existing reader is reused without checking its size, which is why startMirror closes it
     * first. At most 2 images are queued, and the listener is rebound to the main looper each
     * time.
     */
    private Surface createSurface(int w, int h) {
        L.d("SplitMirrorImageManager", "mImageReader = " + imageReader + ", width = " + w + ", height = " + h);
        if (imageReader == null) {
            imageReader = ImageReader.newInstance(w, h, PixelFormat.RGBA_8888, 2);
        } else {
            L.d("SplitMirrorImageManager", "mImageReader width = " + imageReader.getWidth() + ", height = " + imageReader.getHeight());
        }
        imageReader.setOnImageAvailableListener(imageListener, new Handler(Looper.getMainLooper()));
        return imageReader.getSurface();
    }

    private final ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // Callbacks from a reader that has already been replaced are dropped.
            if (reader != imageReader) {
                L.e("SplitMirrorImageManager", "ImageListener::onImageAvailable " + reader + " != " + imageReader);
                return;
            }
            if (reader == null) {
                L.e("SplitMirrorImageManager", "image reader is null!");
                return;
            }
            if (isMirroring()) {
                // Every frame arrival is reported to MirrorImageChecker before any filtering,
                // including frames later dropped for screen-off or invisible content.
                MirrorImageChecker.getInstance().startImageLossCheck();
                MirrorImageChecker.getInstance().cancelProjectTimeout();
                MirrorImageChecker.getInstance().tryRecoverVisibleCapture();
                // acquireLatestImage skips older queued images. try-with-resources closes the
                // image so the 2-image queue does not fill up.
                try (Image image = reader.acquireLatestImage()) {
                    if (image != null) {
                        final int w = image.getWidth();
                        final int h = image.getHeight();
                        if (isScreenOff) {
                            skipFrame(w, h);
                            return;
                        }
                        // On API 35 and above, frames are dropped while content is invisible, so
                        // the hint bitmap stays on screen.
                        if (!isContentVisible && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                            return;
                        }
                        final Image.Plane plane = image.getPlanes()[0];
                        final ByteBuffer buffer = plane.getBuffer();
                        final int pixelStride = plane.getPixelStride();
                        // Padding is the extra bytes at the end of each row. For example, w=1080,
                        // pixelStride=4 and rowStride=4352 give rowPadding 32 and pixelPadding 8,
                        // and 8*4 = 32 bytes are skipped after each row.
                        final int rowPadding = plane.getRowStride() - pixelStride * w;
                        final int pixelPadding = rowPadding / pixelStride;
                        final Bitmap b = obtainBitmap(w, h);
                        // Without padding the buffer already matches the bitmap layout and is
                        // copied directly.
                        if (rowPadding == 0) {
                            b.copyPixelsFromBuffer(buffer);
                        } else {
                            byte[] rowBuf = obtainRowBuffer(w);
                            ByteBuffer pixBuffer = obtainPixelBuffer(w, h);
                            pixBuffer.position(0);
                            for (int row = 0; row < h; ++row) {
                                buffer.get(rowBuf, 0, rowBuf.length);
                                // Padding is skipped only between rows, so the position never
                                // moves past the final row's pixels.
                                if (row < h - 1) {
                                    buffer.position(buffer.position() + pixelPadding * 4);
                                }
                                pixBuffer.put(rowBuf);
                            }
                            // Rewinding is required because copyPixelsFromBuffer reads from the
                            // buffer's current position.
                            pixBuffer.position(0);
                            b.copyPixelsFromBuffer(pixBuffer);
                        }
                       callback.onBitmapUpdated(b);
                    } else {
                        L.e("SplitMirrorImageManager", "image == null!");
                    }
                } catch (Exception e) {
                    L.e("SplitMirrorImageManager", e);
                }
            }
        }
    };

    public void setMediaProjection(MediaProjection mediaProjection) {
        L.d("SplitMirrorImageManager", "setMediaProjection() mediaProjection:" + mediaProjection);
        // A null projection stops mirroring.
        if (mediaProjection == null) {
            stopMirror(false, true);
        }
    }

    /**
     * If the orientation changes while mirroring, capture restarts with the other rect. In every
     * case, the hint is then shown on API 35 and above when content is invisible; otherwise a
     * reported image loss is replayed through onImageLoss.
     */
    void setOrientation(int orientation) {
        L.d("SplitMirrorImageManager", "setOrientation() orientation:" + orientationName(orientation) + ", isStopMirror:" + isStopped);
        if (this.orientation != orientation) {
            this.orientation = orientation;
            if (isStopped) {
                return;
            }
            startMirror(false);
        }
        if (!MirrorImageChecker.getInstance().isCapturedContentVisible() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            showFailedHint();
            return;
        }
        if (MirrorImageChecker.getInstance().isImageLost()) {
            onImageLoss();
        }
    }

    void setPosition(MirrorPosition position) {
        this.position = position;
        // Stored under the same key the constructor reads.
        SpUtil.put(AppContext.getApplication(), "sp_split_mirror_position", position.getValue());
    }

    /**
     * The reader is closed first so no further frames are delivered. The isStopped guard makes
     * onMirrorPositionChanged fire once per start, carrying the orientation as a portrait flag.
     */
    void stopMirror(boolean anim, boolean isDstory) {
        L.ps("SplitMirrorImageManager", "stopMirror() useAnim:" + anim + ", releaseVirtualDisplay:" + isDstory);
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        isMirroring.set(false);
        if (!isStopped) {
            isStopped = true;
            callback.onMirrorPositionChanged(orientation == Configuration.ORIENTATION_PORTRAIT, position, anim);
        }
    }

    void onScreenOff() {
        L.d("SplitMirrorImageManager", "whenScreenOff()");
        // Setting this flag makes imageListener drop frames until onScreenUserPresent clears it.
        isScreenOff = true;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Rect rect = displayInfo.getPortraitRect();
            skipFrame(rect.width(), rect.height());
        } else {
            Rect rect = displayInfo.getLandscapeRect();
            skipFrame(rect.width(), rect.height());
        }
    }

    void onScreenUserPresent() {
        L.d("SplitMirrorImageManager", "whenScreenUserPresent()");
        isScreenOff = false;
        // When the user returns, the hint is shown again if content is still invisible on API 35
        // and above; otherwise the loss check is restarted if an image loss was recorded.
        if (!MirrorImageChecker.getInstance().isCapturedContentVisible() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            showFailedHint();
            return;
        }
        if (MirrorImageChecker.getInstance().isImageLost()) {
            MirrorImageChecker.getInstance().startImageLossCheck();
        }
    }

    @Override
    public void onImageLoss() {
        L.d("SplitMirrorImageManager", "onImageLoss isScreenOffOrLocked = " + ScreenBrightnessUtils.isScreenOffOrLocked()
                + ", isCapturedContentVisible = " + MirrorImageChecker.getInstance().isCapturedContentVisible());
    }

    @Override
    public void onCapturedStop() {
        L.d("SplitMirrorImageManager", "onCapturedStop");
    }

    @Override
    public void onCapturedContentVisibilityChanged(boolean visible) {
        L.d("SplitMirrorImageManager", "onCapturedContentVisibilityChanged isVisible:" + visible);
        // The visibility is stored both in the shared checker and locally. Hiding shows the hint
        // at once, while becoming visible changes nothing until the next frame.
        MirrorImageChecker.getInstance().setCapturedContentVisible(visible, "SplitMirrorImageManager");
        isContentVisible = visible;
        if (!visible) {
            showFailedHint();
        }
    }

    boolean hasMediaProjection() {
        return MediaProjectionKeeper.getInstance().getMediaProjection() != null;
    }

    int getOrientation() {
        return orientation;
    }

    MirrorPosition getPosition() {
        return position;
    }

    boolean isMirroring() {
        return isMirroring.get();
    }

    public void setDisplayInfo(SplitMirrorConfig displayInfo) {
        this.displayInfo = displayInfo;
    }

    void release() {
        L.d("SplitMirrorImageManager", "release()");
        stopMirror(false, true);
        MediaProjectionKeeper.getInstance().removeCaptureListener(this);
        MirrorImageChecker.getInstance().removeImageLossCallback(this);
    }

    /**
     * After this, the next frame or hint allocates new buffers.
     */
    void clearBuffers() {
        rowBuffer = null;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (pixelBuffer != null) {
            pixelBuffer.clear();
            pixelBuffer = null;
        }
    }

    void startMirror(boolean anim) {
        // 如果mImageReader不为空，重置mImageReader
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, null);
            imageReader.close();
            imageReader = null;
        }

        int orientation = this.orientation;
        // Any other orientation value, such as undefined, returns without marking mirroring as
        // started.
        if (orientation != Configuration.ORIENTATION_PORTRAIT && orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        isStopped = false;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Rect rect = displayInfo.getPortraitRect();
            int previewWidth = rect.width();
            int previewHeight = rect.height();
            // The virtual display uses the rect's size and the split display's density. The
            // callback gets the rect and true for portrait.
            VirtualDisplay virtualDisplay = MediaProjectionKeeper.getInstance().createVirtualDisplay(previewWidth, previewHeight, displayInfo.getSplitDisplayMetrics().densityDpi, createSurface(previewWidth, previewHeight), DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC);
            if (null != virtualDisplay) {
                isMirroring.set(true);
                callback.onMirrorChanged(rect, true, position, anim);
            } else {
                L.e("SplitMirrorImageManager", "mVirtualDisplay == null 1");
            }
        } else {
            Rect rect = displayInfo.getLandscapeRect();
            int previewWidth = rect.width();
            int previewHeight = rect.height();
            VirtualDisplay virtualDisplay = MediaProjectionKeeper.getInstance().createVirtualDisplay(previewWidth, previewHeight, displayInfo.getSplitDisplayMetrics().densityDpi, createSurface(previewWidth, previewHeight), DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC);
            if (null != virtualDisplay) {
                isMirroring.set(true);
                callback.onMirrorChanged(rect, false, position, anim);
            } else {
                L.e("SplitMirrorImageManager", "mVirtualDisplay == null 2");
            }
        }
    }
}
