/*
 * Overlays a mirrored screen image onto a split-screen image and hands the result to
 * MediaProjectService for encoding and sending. Frames arrive through onImageAvailable, are copied
 * into one reused bitmap and become the mirror image, while setSplitImage supplies the background
 * and the display id. Every call to setMirrorImage or setSplitImage runs mix, which draws the
 * overlay only in mode 3 and otherwise sends the split image unchanged. setSplitSize must come
 * before setDisplayWidth, which places the overlay rectangle against the right edge of the split
 * area.
 */
package net.fennora.carman.common.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;

import java.nio.ByteBuffer;

import net.fennora.carman.utils.DisplayMetricsUtil;
import net.fennora.carman.utils.L;

public class MixImageRenderer implements ImageReader.OnImageAvailableListener {
    private static final String TAG = "p";
    private static MixImageRenderer instance;

    private MixImageRenderer() {}

    /**
     * Created on the first call and then kept for the life of the process.
     */
    public static MixImageRenderer getInstance() {
        if (instance == null) {
            instance = new MixImageRenderer();
        }
        return instance;
    }

    /*虚拟显示后的图像引用*/
    private Bitmap mirrorImage;
    /*播放端显示后的图像引用记录*/
    private Bitmap splitImage;
    private int splitWidth;
    private int splitHeight;
    private int displayId;
    private int mirrorWidth;
    private int mirrorHeight;

    private boolean isTopAligned;
    private boolean isMixing;

    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;

    /**
     * Obtained once, when the singleton is built; every output frame goes through it.
     */
    private MediaProjectService controller = MediaProjectService.getInstance();

    private Rect mixRect = new Rect();
    /**
     * Only the value 3 turns on the overlay in mix; release sets it back to 0.
     */
    private int mixMode = 0;

    private Bitmap cachedBitmap;
    /**
     * Keeps one bitmap and reuses it while the size matches, so each new frame overwrites the
     * previous frame's pixels. A size change allocates a new ARGB_8888 bitmap.
     */
    private Bitmap obtainBitmap(int width, int height) {
        if (cachedBitmap == null || cachedBitmap.getWidth() != width || cachedBitmap.getHeight() != height) {
            cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            L.v(TAG, "get bitmap from cache");
        }
        return cachedBitmap;
    }

    /**
     * Draws onto splitImage itself, so the overlay stays in that bitmap until a new split image is
     * supplied. The frame is sent even when the overlay is skipped.
     */
    private void mix() {
        if (splitImage == null) {
            L.w(TAG, "mSpliteImage is null");
            return;
        }
        if (mixMode == 3) {
            Canvas canvas = new Canvas(splitImage);
            if (mirrorImage != null && isMixing) {
                // Offset 2 px from the rectangle's left edge: with splitWidth 1920 and mirrorWidth
                // 400, left is 1520 + 2 = 1522.
                int left = mixRect.left + 2;
                if (left < 0) {
                    L.e(TAG, "mix image location error");
                } else if (isTopAligned) {
                    canvas.drawBitmap(mirrorImage, left, mixRect.top, null);
                } else {
                    // Bottom-aligns the mirror image. For an 800 px tall image and splitHeight
                    // 720, y is -80, so image rows 80 to 799 land on split rows 0 to 719.
                    canvas.drawBitmap(mirrorImage, left, -(mirrorImage.getHeight() - splitHeight), null);
                }
            }
        }
        controller.encodeAndSendBitmap(splitImage, displayId, false, "mix" +mixMode);
    }

    private void releaseImageReader() {
        // If close throws, the error is only logged and the field keeps its reader.
        try {
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
                L.i(TAG, "releaseImageReader");
            }
        } catch (Throwable throwable) {
            L.e(TAG, throwable);
        }
    }

    private void releaseVirtualDisplay() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
            L.i(TAG, "releaseVirtualDisplay");
            // Overlay drawing stops only when a display was actually released.
            isMixing = false;
        }
    }

    public boolean isMixing() {
        return isMixing;
    }

    /**
     * Uses the rectangle set by setDisplayWidth; left and top are inclusive, right and bottom
     * exclusive.
     */
    public boolean containsPoint(int x, int y) {
        return mixRect.contains(x, y);
    }

    public void setSplitSize(int width, int height) {
        splitWidth = width;
        splitHeight = height;
    }

    public synchronized void setDisplayWidth(int w) {
        L.d(TAG, "setDisplayWidth w=" + w);
        mirrorWidth = w;
        Point point = DisplayMetricsUtil.getPhoneDisplaySize(AppContext.getApplication());
        // Integer math, multiplying first and then dividing. For w 400 with point.x 2400 and
        // point.y 1080, the height is 960000 / 1080 = 888.
        mirrorHeight = mirrorWidth * point.x / point.y;
        L.i(TAG, "phone:(" + point.y + "," + point.x + ");mix mirror:(" + mirrorWidth + "," + mirrorHeight + ")");
        // Anchors the overlay at the top right, using the splitWidth from setSplitSize.
        mixRect.left = splitWidth - mirrorWidth;
        mixRect.top = 0;
        mixRect.bottom = mirrorHeight;
        mixRect.right = splitWidth;
    }

    public void setMirrorImage(Bitmap image) {
        mirrorImage = image;
        mix();
    }

    public void setSplitImage(Bitmap image, int displayId) {
        splitImage = image;
        this.displayId = displayId;
        mix();
    }

    @Override
    public synchronized void onImageAvailable(ImageReader reader) {
        // Frames from any reader other than the current one are dropped, including every frame
        // while no current reader is set.
        if (reader != imageReader) {
            L.i(TAG, "ImageListener::onImageAvailable " + reader + " != " + imageReader);
            return;
        }
        if (reader == null) {
            L.e(TAG, "image reader is null!");
            return;
        }
        Image img = null;
        try {
            // acquireLatestImage discards older queued images, so only the newest frame is mixed.
            img = reader.acquireLatestImage();
        } catch (Throwable throwable) {
            L.e(TAG, throwable);
            return;
        }
        try {
            if (img != null) {
                int width = img.getWidth();
                int height = img.getHeight();
                final Image.Plane[] planes = img.getPlanes();
                final ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Rows may be padded beyond the pixel data, so the bitmap is widened by the
                // padding to let copyPixelsFromBuffer consume the buffer row by row. For example,
                // width 1080, pixelStride 4 and rowStride 4352 give 32 padding bytes and a width
                // of 1088, with the extra columns at the right edge.
                int rowPadding = rowStride - pixelStride * width;
                width += rowPadding / pixelStride;

                Bitmap bitmap = obtainBitmap(width, height);
                if (bitmap != null) {
                    bitmap.copyPixelsFromBuffer(buffer);
                    setMirrorImage(bitmap);
                } else {
                    L.w(TAG, "bitmap is null");
                }
            } else {
                L.i(TAG, "image == null!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing gives the buffer back to the reader; otherwise it would run out of images it
            // can hand out.
            if (img != null) {
                img.close();
            }
        }
    }

    /**
     * Turns the overlay off and frees the reader and the display; the cached bitmaps are kept.
     */
    public synchronized void release() {
        mixMode = 0;
        releaseImageReader();
        releaseVirtualDisplay();
        L.i(TAG, "release");
    }
}
