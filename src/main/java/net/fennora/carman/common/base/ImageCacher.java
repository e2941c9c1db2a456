/*
 * Caches the latest captured screen frame and feeds it to encoders. Frames arrive through
 * encodeFrame(Bitmap, ...), which either JPEG-compresses them into a reusable buffer with an
 * adaptive quality search, or copies RGBA pixels into a main or cover array and converts that into
 * a matching YUV 4:2:0 array under a per-image lock. encodeFrame(HardCodecEncoder, ...) and
 * readEncodedFrame push the current YUV into a hardware codec input or a native software encoder.
 * Both use the cover copy when the session rotation is 3 or more, and both finish in throttle.
 * throttle waits on a shared monitor that each successful conversion, clear and skipCoverImage
 * notify. width, height and rowStride are written by the capture path and read by the encode path,
 * so a codec size change makes the encode path drop the caches until the next capture rebuilds
 * them.
 */
package net.fennora.carman.common.base;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;
import android.os.SystemClock;

import app.debug.DebugManager;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

import net.fennora.carman.HardCodecEncoder;
import net.fennora.carman.JAdbd;
import net.fennora.carman.JNICodec;
import net.fennora.carman.bridge.ConnectBridge;
import net.fennora.carman.common.MediaBitmapCache;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.CodecTypeUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.Protocol;

public class ImageCacher {
    /**
     * Six bytes-per-pixel thresholds that split budgets into seven bands; bucketIndex returns 0 to
     * 6, so every result indexes qualityBuckets, which has seven entries.
     */
    private static final float[] BPP_BUCKETS = {0.02F, 0.05F, 0.1F, 0.2F, 0.5F, 1.0F};
    /**
     * Guards image1Yuv while it is reallocated, converted into, marked or copied to an encoder.
     */
    private final Object image1Lock = new Object();
    /**
     * Guards coverImageYuv in the same way image1Lock guards image1Yuv.
     */
    private final Object coverImageLock = new Object();
    /**
     * Used only as a wait/notify monitor between throttle and the paths that publish or discard an
     * image.
     */
    private final Object updateLock = new Object();
    /**
     * Starting JPEG quality per band. compressWithBucket overwrites an entry with the quality it
     * just chose, so the next frame with a similar budget starts its search near the previous
     * answer.
     */
    private final int[] qualityBuckets = {10, 25, 40, 55, 70, 85, 95};
    /**
     * throttle never waits before this time. It starts at 0, so waiting is allowed at once, and
     * onFirstFrame, onResume and onStart push it into the future.
     */
    private final AtomicLong updateDeadline = new AtomicLong(0L);
    /**
     * Time of the last successful YUV conversion; throttle skips waiting within 50 ms of it.
     */
    private final AtomicLong lastConvertTime = new AtomicLong(0L);
    private byte[] image1Yuv;
    private byte[] coverImageYuv;
    /**
     * Main RGBA frame of rowStride * height * 4 bytes, filled by encodeFrame(Bitmap, ...) and
     * reconverted by convertToYuv.
     */
    private byte[] rgbImage;
    private byte[] coverRgbImage;
    private MediaProjectService session;
    private LockedByteArrayOutputStream compressBuffer;
    /**
     * Size of the main RGBA frame. rowStride holds a row width in pixels (w plus padding divided
     * by pixelStride), not in bytes.
     */
    private int width;
    private int height;
    private int rowStride;
    /**
     * On a codec failure, used to find the control thread whose codec is reinitialised.
     */
    private int encoderIndex;

    ImageCacher(MediaProjectService session, int encoderIndex) {
        this.session = session;
        this.encoderIndex = encoderIndex;
    }

    // Binary search for the highest JPEG quality whose output fits between 90% and 100% of targetSize.
    public static int findJpegQuality(Bitmap bmp, int targetSize, int startQuality, ByteArrayOutputStream buf) {
        // With a target of 25000 bytes the accepted window is 22500 to 25000 bytes.
        int leftSize = (int)((float)targetSize * 0.9F);
        int ret = Math.max(1, Math.min(100, startQuality));
        int low;
        int high = 100;
        buf.reset();
        bmp.compress(Bitmap.CompressFormat.JPEG, ret, buf);

        int size = buf.size();
        // The first probe decides the direction. Inside the window it returns at once; under the
        // window it searches upward with ret as the fallback; over the target it searches downward
        // with ret = -1, meaning no fitting quality yet.
        if (size <= targetSize) {
            if (size >= leftSize) {
                return ret;
            }

            low = ret + 1;
        } else {
            high = ret - 1;
            ret = -1;
            low = 1;
        }

        while (low <= high) {
            // Parsed as (low + high) >>> 1, because + binds tighter than >>>.
            int mid = low + high >>> 1;
            buf.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, mid, buf);
            size = buf.size();
            // Too large: search lower qualities. A fitting size keeps mid as the best so far, and
            // the loop stops at the first mid that lands in the window, which need not be the
            // highest such quality.
            if (size > targetSize) {
                high = mid - 1;
                continue;
            }

            if (size >= leftSize) {
                ret = mid;
                break;
            }

            low = mid + 1;
            ret = mid;
        }

        // No quality fitted, so it falls back to quality 1 even if that output is still above the
        // target.
        if (ret < 0) {
            buf.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, 1, buf);
            return 1;
        }

        // buf holds the output of the last quality tried. If that one overshot, it recompresses at
        // ret, so on return buf always holds the bytes for the returned quality.
        if (buf.size() > targetSize) {
            buf.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, ret, buf);
        }

        return ret;
    }

    private void compressWithBucket(Bitmap bitmap, int maxBytes, ByteArrayOutputStream buf) {
        long start = SystemClock.uptimeMillis();
        int pixels = bitmap.getWidth() * bitmap.getHeight();
        // Example: a 25000-byte budget for 1280x720 (921600 pixels) gives bpp of about 0.027, band
        // 1, start quality 25. An empty bitmap falls back to 0.1, band 3, start quality 55.
        float bpp = pixels > 0 ? (float) maxBytes / pixels : 0.1F;
        int bucket = this.bucketIndex(bpp);
        int startQ = this.qualityBuckets[bucket];
        int bestQ = findJpegQuality(bitmap, maxBytes, startQ, buf);
        // Learned per band, so the search from the next similar frame usually needs fewer compress
        // calls.
        this.qualityBuckets[bucket] = bestQ;
        L.d("ImageCacher", "bitmap compress len: " + buf.size() + ", quality: " + bestQ + ", bucket[" + bucket + "]=" + this.qualityBuckets[bucket] + ", bpp=" + bpp + ", cost: " + (SystemClock.uptimeMillis() - start));
    }

    /**
     * Returns the first band whose threshold exceeds bpp: 0.015 gives 0, 0.027 gives 1, exactly
     * 0.1 gives 3, and 1.0 or more gives 6.
     */
    private int bucketIndex(float bpp) {
        int i;
        for (i = 0; i < BPP_BUCKETS.length; ++i) {
            if (bpp < BPP_BUCKETS[i]) {
                return i;
            }
        }
        return BPP_BUCKETS.length;
    }

    /**
     * JPEG path. Builds a w x h bitmap from either the caller's bitmap or a raw padded RGBA
     * buffer, and compresses it into compressBuffer within the capture config's byte budget.
     */
    private void encodeBitmap(Bitmap originalBitmap, ByteBuffer buffer, int bufferCapacity, int w, int h, int rowStride, int pixelStride) {
        if (buffer != null) {
            // Capacity is raised to the source buffer's capacity, so the output buffer can hold at
            // least as many bytes as the raw frame.
            bufferCapacity = bufferCapacity > buffer.capacity() ? bufferCapacity : buffer.capacity();
        }

        // Reallocates only when too small, so the buffer grows but never shrinks and is reused
        // across frames.
        if (this.compressBuffer == null || this.compressBuffer.getCapacity() < bufferCapacity) {
            this.compressBuffer = new LockedByteArrayOutputStream(bufferCapacity);
        }

        Bitmap bitmap;
        if (originalBitmap == null) {
            if (buffer != null) {
                // The bitmap width includes the padding pixels, so each padded row of the buffer
                // lands in one bitmap row. Copying from duplicate() leaves the caller's buffer
                // position unchanged.
                bitmap = MediaBitmapCache.obtainBitmap(AppContext.getApplication().getResources().getDisplayMetrics(), w + rowStride / pixelStride, h);
                ByteBuffer tempBuffer = buffer.duplicate();
                bitmap.copyPixelsFromBuffer(tempBuffer);
            } else {
                L.d("ImageCacher", "buffer is null!");
                bitmap = null;
            }
        } else {
            bitmap = originalBitmap;
        }

        if (bitmap != null) {
            Bitmap compressBitmap = null;
            try {
                // Holds the buffer's lock from reset until compression ends; finally releases it
                // even if compression throws.
                this.compressBuffer.lock();
                this.compressBuffer.reset();
                Protocol.ReqConfigCapture config = MediaProjectService.getInstance().getDefaultReqConfigCapture();
                // getMaxQuality is used as a byte budget, not a JPEG quality. A missing or
                // non-positive value becomes 25000 bytes.
                int maxQuality = config != null ? config.getMaxQuality() : 0;
                if (maxQuality <= 0) {
                    maxQuality = 25000;
                }

                L.d("ImageCacher", "maxQuality: " + maxQuality + ", rowPadding: " + rowStride);
                // With row padding the bitmap is wider than w, so a w x h crop keeps the padding
                // columns out of the JPEG. Only that crop is recycled in finally; the source
                // bitmap is not recycled here.
                if (rowStride > 0) {
                    compressBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, null, false);
                } else {
                    compressBitmap = bitmap;
                }

                this.compressWithBucket(compressBitmap, maxQuality, this.compressBuffer);
            } finally {
                if (compressBitmap != null && compressBitmap != bitmap) {
                    L.v("ImageCacher", "recycle compress bitmap + " + compressBitmap);
                    compressBitmap.recycle();
                }

                // Called on the source bitmap whether it came from MediaBitmapCache or from the
                // caller.
                MediaBitmapCache.markReleased(bitmap);
                this.compressBuffer.unlock();
            }

        } else {
            L.d("ImageCacher", "bitmap is null!");
        }
    }

    /**
     * Returns a new array sized like the cached RGB frame, or null when none is cached; the cached
     * bytes themselves are not handed out.
     */
    public synchronized byte[] getRgbImage() {
        return this.rgbImage != null ? new byte[this.rgbImage.length] : null;
    }

    /**
     * Drops every cached image. Each YUV array is cleared under its own lock, so an encoder copy
     * in progress finishes against the old array.
     */
    public synchronized void clear() {
        synchronized(this.image1Lock) {
            if (this.image1Yuv != null) {
                this.image1Yuv = null;
                L.d("ImageCacher", "clear() mImage1YUV");
            }
        }

        synchronized(this.coverImageLock) {
            if (this.coverImageYuv != null) {
                this.coverImageYuv = null;
                L.d("ImageCacher", "clear() mCoverImageYUV");
            }
        }

        // The RGB arrays are cleared under this object's monitor. width, height and rowStride are
        // kept, so convertToYuv then returns -1 or -2 until new pixels arrive.
        this.coverRgbImage = null;
        this.rgbImage = null;
        // Wakes a thread blocked in throttle so it does not sit out the full 300 ms on a cache
        // that was just emptied.
        synchronized(this.updateLock) {
            this.updateLock.notify();
        }

    }

    /**
     * Paces encoding. It may block up to 300 ms waiting for a fresh image, stores the time spent
     * in record.waitCost, and then always passes the record to the codec's own frame throttle.
     */
    void throttle(HardCodecEncoder codec, FrameRecord record) {
        // Waiting is skipped when the bridge pauses frame-rate control, or when the debug
        // encode-fps display is on for that channel; waitCost is then 0.
        if ((!DebugManager.getInstance().getShowEncodeFps() || !ChannelUtil.isYQHQ02Channel()) && !ConnectBridge.getImpl().pauseControlFrameRate()) {
            try {
                long now = System.currentTimeMillis();
                // Wait briefly for a new image unless one was converted within the last 50 ms.
                if (now - this.updateDeadline.get() > 0L && now - this.lastConvertTime.get() > 50L) {
                    L.v("ImageCacher", "mImageUpdateLock");
                    synchronized(this.updateLock) {
                        // This wait ends early on a successful conversion, clear() or
                        // skipCoverImage(). notify wakes only one waiter.
                        this.updateLock.wait(300L);
                    }
                }

                // Zero when no wait happened; otherwise up to about 300 ms.
                record.waitCost = System.currentTimeMillis() - now;
            } catch (InterruptedException ignored) {
            }
        } else {
            record.waitCost = 0L;
        }

        codec.throttleFrame(record);
    }

    /**
     * Reruns the RGB-to-YUV conversion on the already cached RGB pixels with a new format. The
     * flexible-image encode path calls it when the codec's color index is first resolved.
     */
    public synchronized int convertToYuv(int format, boolean isCoverImage) {
        int width = this.width;
        int height = this.height;
        int byteStride = this.rowStride;
        // Example: width 1280, height 720, rowStride 1280 gives yuvLen 1382400 and rgbLen 3686400,
        // the same size encodeFrame(Bitmap, ...) allocated for that frame.
        int yuvLen = width * height * 3 / 2;
        int rgbLen = byteStride * height * 4;
        int rc;
        if (isCoverImage) {
            // Returns -1 when no cover RGB of the current size exists and -2 for the main image,
            // without touching any cache.
            if (this.coverRgbImage == null || this.coverRgbImage.length != rgbLen) {
                return -1;
            }

            if (this.coverImageYuv == null || this.coverImageYuv.length != yuvLen) {
                synchronized(this.coverImageLock) {
                    this.coverImageYuv = new byte[yuvLen];
                }
            }

            synchronized(this.coverImageLock) {
                rc = JAdbd.convertRGBFormatToYUV(width, height, byteStride, this.coverRgbImage, 1, this.coverImageYuv, format);
            }

            L.v("ImageCacher", "encode CoverImage");
        } else {
            if (this.rgbImage == null || this.rgbImage.length != rgbLen) {
                return -2;
            }

            synchronized(this.image1Lock) {
                if (this.image1Yuv == null || this.image1Yuv.length != yuvLen) {
                    this.image1Yuv = new byte[yuvLen];
                    L.d("ImageCacher", "new2 mImage1YUV " + yuvLen);
                }

                rc = JAdbd.convertRGBFormatToYUV(width, height, byteStride, this.rgbImage, 1, this.image1Yuv, format);
            }
        }

        if (rc == 0) {
            this.lastConvertTime.set(System.currentTimeMillis());
            synchronized(this.updateLock) {
                this.updateLock.notify();
            }

            L.v("ImageCacher", " convertCurrentImageToYUV ");
        } else {
            // A failed conversion empties every cache, so encodes return false or send nothing
            // until the next capture.
            this.clear();
            L.e("ImageCacher", " convertFormat " + format + " fail:" + rc);
        }

        return rc;
    }

    /**
     * Hardware path. It copies the current YUV frame into one codec input buffer and then
     * throttles. It returns true once it gets past the codec-size check and the guards below, even
     * when the dequeue or copy only logged. It returns false when nothing usable exists or the
     * codec failed.
     */
    boolean encodeFrame(HardCodecEncoder codec, FrameRecord record, long time) {
        if (codec == null) {
            L.d("ImageCacher", "encode is null");
            return false;
        } else if (codec.isReleased()) {
            L.d("ImageCacher", "encode is released");
            return false;
        } else if (this.session.getRotation() >= 3 && this.coverImageYuv == null) {
            L.d("ImageCacher", "encode  cover image  not ready");
            return false;
        } else {
            Point point = codec.getSize();
            // The codec size must match the cached size. Otherwise the cache is dropped so the
            // next encodeFrame(Bitmap, ...) rebuilds it at the new size.
            if (point.x == this.width && point.y == this.height) {
                // acquireCodec is paired with unlockCodec in finally, which runs on every return
                // below. isReleased is checked again because the codec may be released before it
                // is acquired.
                codec.acquireCodec("ImageCacher");
                try {
                    if (codec.isReleased()) {
                        L.d("ImageCacher", "encode is released!!");
                        return false;
                    }

                    // Presentation time comes from the frame index: frame 30 at 30 fps gives
                    // 1000000 us.
                    long timeUs = record.fIdx * 1000000L / codec.getFps();
                    long start = System.currentTimeMillis();
                    if (!codec.isFlexibleColorFormat()) {
                        // The cover copy is used when rotation is 3 or more, otherwise the main
                        // copy.
                        if ((this.session.getRotation() >= 3 ? this.coverImageYuv : this.image1Yuv) == null) {
                            L.d("ImageCacher", "wait image!");
                            return false;
                        }

                        // A negative index only logs; the method still throttles and returns true.
                        int inputIndex = codec.dequeueInputBuffer(200000);
                        if (inputIndex < 0) {
                            L.e("ImageCacher", "dequeueInputBuffer:" + inputIndex);
                        } else {
                            ByteBuffer inputBuf = codec.getInputBuffer(inputIndex);
                            if (inputBuf == null) {
                                L.e("ImageCacher", "inputBuffer is null!");
                                // Queuing an empty buffer hands the dequeued index back to the
                                // codec instead of leaving it held.
                                codec.queueInputBuffer(inputIndex, 0, 0, timeUs, 0);
                            } else {
                                boolean isCoverImage = this.session.getRotation() >= 3;
                                byte[] yuv = isCoverImage ? this.coverImageYuv : this.image1Yuv;
                                Object lock = isCoverImage ? this.coverImageLock : this.image1Lock;
                                synchronized(lock) {
                                    if (yuv != null) {
                                        // Flip the low bit of the first byte so consecutive frames differ.
                                        int frameID = yuv[0];
                                        // No overflow: even values only go up and odd values only
                                        // go down, so 126 becomes 127, 127 becomes 126, and -128
                                        // becomes -127.
                                        frameID = frameID % 2 == 0 ? frameID + 1 : frameID - 1;
                                        yuv[0] = (byte)frameID;
                                        // The whole packed frame goes in with one put, in the
                                        // layout that convertRGBFormatToYUV produced.
                                        inputBuf.put(yuv, 0, yuv.length);
                                        codec.queueInputBuffer(inputIndex, 0, yuv.length, timeUs, 0);
                                        record.queueIndex = inputIndex;
                                        record.queueCost = System.currentTimeMillis() - start;
                                    } else {
                                        L.e("ImageCacher", "buffer null, isCoverImage " + isCoverImage);
                                        codec.queueInputBuffer(inputIndex, 0, 0, timeUs, 0);
                                    }
                                }
                            }
                        }
                    } else {
                        int inputIndex = codec.dequeueInputBuffer(200000);
                        if (inputIndex < 0) {
                            L.e("ImageCacher", "dequeueInputBuffer:" + inputIndex);
                        } else {
                            Image image = codec.getInputImage(inputIndex);
                            if (image == null) {
                                L.e("ImageCacher", "image is null!!!");
                                codec.queueInputBuffer(inputIndex, 0, 0, timeUs, 0);
                            } else if (image.getFormat() != 35) {
                                // 35 is ImageFormat.YUV_420_888
                                L.e("ImageCacher", "image format is not YUV_420_888");
                                codec.queueInputBuffer(inputIndex, 0, 0, timeUs, 0);
                            } else {
                                Image.Plane[] planes = image.getPlanes();
                                boolean isCoverImage = this.session.getRotation() >= 3;
                                if (planes != null && planes.length == 3) {
                                    int width = image.getWidth();
                                    int height = image.getHeight();
                                    Rect cropRect = image.getCropRect();
                                    Image.Plane Y = planes[0];
                                    Image.Plane U = planes[1];
                                    Image.Plane V = planes[2];
                                    ByteBuffer bufferY = Y.getBuffer();
                                    ByteBuffer bufferU = U.getBuffer();
                                    ByteBuffer bufferV = V.getBuffer();
                                    int uvPixelStride = U.getPixelStride();
                                    // Pixel stride 2 means interleaved chroma and selects
                                    // conversion format 4; any other stride selects 3.
                                    int colorFormat = uvPixelStride == 2 ? 4 : 3;
                                    // Color index still set to COLOR_FormatYUV420Flexible: pick a concrete layout and reconvert.
                                    if (2135033992 == codec.getColorIndex()) {
                                        codec.setColorIndex(colorFormat);
                                        L.e("ImageCacher", "reset color index " + colorFormat + ",byteStride " + uvPixelStride);
                                        // convertToYuv is synchronized on this object, and on
                                        // failure it has already cleared every cache.
                                        int rc = this.convertToYuv(colorFormat, isCoverImage);
                                        if (rc != 0) {
                                            L.e("ImageCacher", "convertCurrentImageToYUV " + rc);
                                            codec.queueInputBuffer(inputIndex, 0, 0, timeUs, 0);
                                            return false;
                                        }
                                    }

                                    byte[] yuvData = isCoverImage ? this.coverImageYuv : this.image1Yuv;
                                    if (yuvData == null) {
                                        L.e("ImageCacher", "wait image!");
                                        codec.queueInputBuffer(inputIndex, 0, 0, timeUs, 0);
                                    } else {
                                        Object lock = isCoverImage ? this.coverImageLock : this.image1Lock;
                                        synchronized(lock) {
                                            int frameID = yuvData[0];
                                            frameID = frameID % 2 == 0 ? frameID + 1 : frameID - 1;
                                            yuvData[0] = (byte)frameID;
                                            // Packed layout: Y is width*height bytes, followed by
                                            // two chroma sections of a quarter of that each. For
                                            // 1280x720: Y 921600, uvLen 230400, U from 921600, V
                                            // from 1152000.
                                            int yLen = this.width * this.height;
                                            int uvLen = yLen / 4;
                                            int uStartIndex = yLen;
                                            int vStartIndex = yLen + uvLen;
                                            // Interleaved chroma planes; the source data is
                                            // expected to be interleaved as well, since format 4
                                            // was chosen for this stride.
                                            if (U.getPixelStride() == 2) {
                                                // Bytes of row padding the codec expects after each
                                                // Y row.
                                                int yPadding = Y.getRowStride() - width;
                                                if (yPadding > 0) {
                                                    int uOffset = width * height;
                                                    L.v("ImageCacher", String.format("width:%s, height:%s, cropRect:%s, Y:(pixelStride:%s, rowStride:%s, remaining:%s), UV:(pixelStride:%s, rowStride:%s, remaining:%s)",
                                                            width, height, cropRect, Y.getPixelStride(), Y.getRowStride(), bufferY.remaining(),
                                                            U.getPixelStride(), U.getRowStride(), bufferU.remaining()));
                                                    int yOffset = 0;

                                                    // Copy row by row, skipping the padding at the end of each row.
                                                    for(int row = 0; row < height; ++row) {
                                                        bufferY.put(yuvData, yOffset, width);
                                                        // The skip is left out after the final row, so the
                                                        // position never moves past the last row's data.
                                                        if (row < height - 1) {
                                                            ((Buffer) bufferY).position(bufferY.position() + yPadding);
                                                        }

                                                        yOffset += width;
                                                    }

                                                    int uvPadding = U.getRowStride() - width;
                                                    // In interleaved chroma the first V byte follows the
                                                    // first U byte, so the V view reads the same rows
                                                    // starting one byte later.
                                                    int vOffset = uOffset + 1;
                                                    int uvHeight = height / 2;

                                                    for(int row = 0; row < uvHeight; ++row) {
                                                        // The final chroma row writes width - 1 bytes to
                                                        // each view. U covers bytes 0 to width-2 and V
                                                        // covers 1 to width-1, so together they still reach
                                                        // the whole interleaved row.
                                                        if (row == uvHeight - 1) {
                                                            bufferU.put(yuvData, uOffset, width - 1);
                                                            bufferV.put(yuvData, vOffset, width - 1);
                                                        } else {
                                                            bufferU.put(yuvData, uOffset, width);
                                                            bufferV.put(yuvData, vOffset, width);
                                                            ((Buffer) bufferU).position(bufferU.position() + uvPadding);
                                                            ((Buffer) bufferV).position(bufferV.position() + uvPadding);
                                                        }
                                                        uOffset += width;
                                                        vOffset += width;
                                                    }
                                                } else {
                                                    // No padding: Y is copied whole, U takes all
                                                    // interleaved chroma except its last byte, and V is
                                                    // positioned at its final slot for that last byte.
                                                    // For 1280x720, U gets 460799 bytes and V gets index
                                                    // 1382399.
                                                    bufferY.put(yuvData, 0, this.width * this.height);
                                                    bufferU.put(yuvData, uStartIndex, uvLen * 2 - 1);
                                                    ((Buffer) bufferV).position(bufferV.limit() - 1);
                                                    bufferV.put(yuvData[vStartIndex + uvLen - 1]);
                                                }
                                            } else {
                                                // Planar chroma: each plane gets its own contiguous
                                                // quarter-size section.
                                                bufferY.put(yuvData, 0, this.width * this.height);
                                                bufferU.put(yuvData, uStartIndex, uvLen);
                                                bufferV.put(yuvData, vStartIndex, uvLen);
                                            }
                                        }

                                        // The reported size is the packed frame length, whatever
                                        // the padding in the image planes.
                                        codec.queueInputBuffer(inputIndex, 0, yuvData.length, timeUs, 0);
                                        record.queueIndex = inputIndex;
                                        record.queueCost = System.currentTimeMillis() - start;
                                    }
                                } else {
                                    L.e("ImageCacher", "image planes length is not 3");
                                    codec.queueInputBuffer(inputIndex, 0, 0, timeUs, 0);
                                }
                            }
                        }
                    }

                    record.encodeCost = System.currentTimeMillis() - time;
                    this.throttle(codec, record);
                    return true;
                } catch (IllegalStateException e) {
                    // On a codec state error, it marks a pending frame and turns off the
                    // hard-coded setting when the native library is loaded. It then reinitialises
                    // this encoder index's codec from its capture config and returns false.
                    L.e("ImageCacher", e);
                    if (JNICodec.isLibraryLoaded()) {
                        this.session.setHasPendingFrame(true);
                        CodecTypeUtil.setHardCoded(AppContext.getApplication(), false);
                    }

                    RvControlThread thread = MediaProjectService.getInstance().getCtrlThread(this.encoderIndex);
                    if (thread != null) {
                        thread.initCodec(MediaProjectService.getInstance().getReqConfigCapture(this.encoderIndex));
                    }

                    L.e("ImageCacher", "MediaCodec.CodecException switch to soft encoder! " + thread);
                } finally {
                    codec.unlockCodec();
                }

                return false;
            } else {
                L.d("ImageCacher", "cached image not match current request! " + point + "!=(" + this.width + "," + this.height + ")");
                this.clear();
                return false;
            }
        }
    }

    /**
     * Software path. It hands the current YUV frame to the native encoder, writing at most length
     * bytes into buffer. It returns the encoded length, or 0 when no frame is cached or the
     * encoder threw, and throttles either way.
     */
    public int readEncodedFrame(byte[] buffer, int length, FrameRecord record) {
        int len = 0;

        try {
            if (this.session.getRotation() >= 3) {
                synchronized (this.coverImageLock) {
                    if (this.coverImageYuv != null) {
                        int frameID = this.coverImageYuv[0];
                        frameID = frameID % 2 == 0 ? frameID + 1 : frameID - 1;
                        this.coverImageYuv[0] = (byte) frameID;
                        // The low-bit flip makes each call feed a frame that differs from the
                        // last, like the hardware path.
                        len = JNICodec.encodeYuvFrameChecked(this.coverImageYuv, this.coverImageYuv.length, buffer, length);
                    }
                }
            } else {
                synchronized (this.image1Lock) {
                    if (this.image1Yuv != null) {
                        int frameID = this.image1Yuv[0];
                        frameID = frameID % 2 == 0 ? frameID + 1 : frameID - 1;
                        this.image1Yuv[0] = (byte) frameID;
                        len = JNICodec.encodeYuvFrameChecked(this.image1Yuv, this.image1Yuv.length, buffer, length);
                    }
                }
            }
        } catch (IllegalStateException ignored) {
        }

        // Throttles against the encoder from HardCodecEncoder.getInstance(length), even when
        // nothing was encoded.
        HardCodecEncoder codec = HardCodecEncoder.getInstance(length);
        this.throttle(codec, record);
        return len;
    }

    /**
     * Returns the shared buffer itself; encodeBitmap refills it under its lock on the next JPEG
     * frame.
     */
    public synchronized LockedByteArrayOutputStream getCompressBuffer() {
        return this.compressBuffer;
    }

    /**
     * For 10 s after the first frame, throttle does not wait.
     */
    void onFirstFrame() {
        long now = System.currentTimeMillis();
        this.updateDeadline.set(now + 10000L);
        L.d("ImageCacher", "onFirstFrame()");
    }

    /**
     * Resuming gives a 3 s grace period before throttle may wait.
     */
    void onResume() {
        this.updateDeadline.set(System.currentTimeMillis() + 3000L);
    }

    void onStart() {
        this.updateDeadline.set(System.currentTimeMillis() + 3000L);
    }

    /**
     * Capture entry point. It either JPEG-compresses the frame, or stores its RGBA pixels and
     * converts them to YUV for the encode paths. Synchronized with convertToYuv, clear and
     * getRgbImage.
     */
    public synchronized void encodeFrame(Bitmap originalBitmap, ByteBuffer buffer, int w, int h, int rowStride, int pixelStride, int format, boolean isCoverImage, int displayId, String currentType) {
        // Returns before the division by pixelStride below.
        if (pixelStride == 0) {
            L.e("ImageCacher", "pixelStride is zero!");
        } else {
            int rc;
            long timeImageReady = System.currentTimeMillis();
            // The rowStride argument is added to w after division by pixelStride, so it counts
            // extra bytes per row. Example: w 1280, 64 bytes with pixelStride 4, h 720 gives 1296
            // pixels per row and 3732480 bytes.
            int byteStride = w + rowStride / pixelStride;
            int bufferCapacity = byteStride * h * 4;
            Protocol.ReqConfigCapture config = this.session.getReqConfigCapture(displayId);
            // wantEncoder 1 selects the JPEG path; no RGB or YUV cache is updated then.
            if (config != null && config.getWantEncoder() == 1) {
                this.encodeBitmap(originalBitmap, buffer, bufferCapacity, w, h, rowStride, pixelStride);
            } else {
                // A size change reallocates rgbImage and updates the size fields that
                // encodeFrame(HardCodecEncoder, ...) compares with the codec. A cover frame
                // resizes the main buffer in the same way.
                if (this.rgbImage == null || this.rgbImage.length != bufferCapacity || this.width != w || this.height != h || this.rowStride != byteStride) {
                    this.rgbImage = new byte[bufferCapacity];
                    this.width = w;
                    this.height = h;
                    this.rowStride = byteStride;
                    L.d("ImageCacher", "set size:" + this.width + " " + this.height);
                }

                byte[] curImage = this.rgbImage;
                if (isCoverImage) {
                    if (this.coverRgbImage == null || this.coverRgbImage.length != bufferCapacity) {
                        this.coverRgbImage = new byte[bufferCapacity];
                    }

                    curImage = this.coverRgbImage;
                }

                if (originalBitmap != null) {
                    originalBitmap.copyPixelsToBuffer(ByteBuffer.wrap(curImage));
                } else {
                    // Without a bitmap, the buffer must hold exactly one frame. Otherwise nothing
                    // is converted, and get consumes the buffer's remaining bytes.
                    if (buffer == null || buffer.remaining() != curImage.length) {
                        L.e("ImageCacher", "????? " + buffer + "  " + curImage.length);
                        return;
                    }

                    buffer.get(curImage);
                }

                // Once the session's mirror is ready, format 3 is used whatever the caller passed.
                if (this.session.isMirrorReady()) {
                    format = 3;
                }

                int yuvSize = w * h * 3 / 2;
                if (isCoverImage) {
                    synchronized (this.coverImageLock) {
                        if (this.coverImageYuv == null || this.coverImageYuv.length != yuvSize) {
                            this.coverImageYuv = new byte[yuvSize];
                        }

                        rc = JAdbd.convertRGBFormatToYUV(w, h, w + rowStride / pixelStride, curImage, 1, this.coverImageYuv, format);
                    }

                    L.v("ImageCacher", "encode CoverImage");
                } else {
                    synchronized (this.image1Lock) {
                        if (this.image1Yuv == null || this.image1Yuv.length != yuvSize) {
                            this.image1Yuv = new byte[yuvSize];
                            L.d("ImageCacher", "new mImage1YUV " + yuvSize);
                        }

                        rc = JAdbd.convertRGBFormatToYUV(w, h, w + rowStride / pixelStride, curImage, 1, this.image1Yuv, format);
                    }
                }

                if (rc == 0) {
                    this.lastConvertTime.set(System.currentTimeMillis());
                    synchronized (this.updateLock) {
                        this.updateLock.notify();
                    }

                    L.v("ImageCacher", currentType + " encode :" + displayId + ",cost " + (System.currentTimeMillis() - timeImageReady));
                } else {
                    // After a failed conversion in format 3 or 4, both YUV caches are dropped.
                    // With other formats they keep their previous contents.
                    if (format == 4 || format == 3) {
                        synchronized (this.coverImageLock) {
                            this.coverImageYuv = null;
                        }

                        synchronized (this.image1Lock) {
                            this.image1Yuv = null;
                        }
                    }

                    L.e("ImageCacher", currentType + " encode :" + displayId + " convertFormat " + format + " fail:" + rc);
                }
            }
        }
    }

    /**
     * Wakes one thread waiting in throttle without providing a new image, so it stops waiting
     * early.
     */
    public void skipCoverImage() {
        L.d("ImageCacher", "skipCoverImage");

        synchronized(this.updateLock) {
            this.updateLock.notify();
        }
    }
}
