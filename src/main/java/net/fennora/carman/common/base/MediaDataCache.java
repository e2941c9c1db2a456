/*
 * Turns captured screen frames into JPEG bytes and keeps the latest one for other code to read,
 * along with protobuf-encoded GPS and weather payloads. setImageData reads an Image and repacks
 * padded rows when needed. It encodes on the calling thread through encodeFrame, then posts
 * storeFrame to a private HandlerThread. storeFrame XORs the first four bytes with the xor key and
 * swaps the array in under a write lock. start must run first, since it supplies the config
 * holding the JPEG quality and creates the handler thread; release tears that thread down again.
 */
package net.fennora.carman.common.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.Image;
import android.os.Handler;
import android.os.HandlerThread;

import app.debug.DebugManager;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.fennora.carman.ECTinyPlus;
import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.utils.L;

import org.json.JSONObject;

public class MediaDataCache {

    private static MediaDataCache instance;

    /**
     * Lazily creates the single shared instance; synchronized so two threads calling it first
     * cannot each create one.
     */
    public static synchronized MediaDataCache getInstance() {
        if (instance == null) instance = new MediaDataCache();
        return instance;
    }

    /**
     * Taken only by storeFrame (write) and getJpegData (read) around the jpegData reference; no
     * other field is guarded by it.
     */
    private final ReentrantReadWriteLock bitmapLock = new ReentrantReadWriteLock();

    private byte[] jpegData;
    private byte[] rowBytes;
    private ByteBuffer frameBuffer;
    private byte[] gpsData;
    private byte[] weatherData;

    private Bitmap cacheBitmap;
    private Bitmap lockBitmap;
    /**
     * Key of the lock bitmap last encoded. It is reset to 0 by start and by every live frame, so
     * after live frames the next setLockBitmap call with a non-zero key is encoded again.
     */
    private int lockKey = 0;
    private McuDataConfig dataConfig;
    private ScreenCapture imageListener;
    private int status;
    /**
     * Mask that storeFrame XORs into the first four bytes of every stored frame, read as a
     * little-endian int.
     */
    private int xorKey;

    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Reuses one packed RGBA buffer and reallocates only when the frame size changes; e.g.
     * 720x1280 needs 720*1280*4 = 3,686,400 bytes.
     */
    private ByteBuffer getFrameBuffer(int width, int height) {
        if (frameBuffer == null || frameBuffer.capacity() != width * height * 4) {
            frameBuffer = ByteBuffer.allocate(width * height * 4);
        }
        return frameBuffer;
    }

    /**
     * Scratch array for one row of 4-byte pixels without padding, kept while the width stays the
     * same.
     */
    private byte[] getRowBytes(int width) {
        if (rowBytes == null || rowBytes.length != width * 4) {
            rowBytes = new byte[width * 4];
        }
        return rowBytes;
    }

    private void releaseHandler() {
        if (handler != null) {
            // Pending storeFrame posts are dropped before the looper quits, so no queued frame is
            // stored after the handler is released.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * A set lockBitmap wins: it is compressed once at the given quality with no size cap, and the
     * pixel buffer is ignored. Otherwise the buffer is copied into a reused ARGB_8888 bitmap,
     * which needs width*height*4 bytes from the buffer's position, and is compressed under the
     * 25000-byte cap.
     */
    private byte[] encodeFrame(int width, int height, ByteBuffer buffer, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (lockBitmap != null) {
            lockBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        } else {
            if (cacheBitmap == null || cacheBitmap.getWidth() != width || cacheBitmap.getHeight() != height) {
                cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            cacheBitmap.copyPixelsFromBuffer(buffer);
            if (DebugManager.getInstance().getShowEncodeFps()) {
                drawWatermark(cacheBitmap);
            }
            compressJpeg(cacheBitmap, quality, baos);
            // A live frame clears lockKey, so a lock bitmap set afterwards with a non-zero key is
            // sent again.
            lockKey = 0;
        }
        return baos.toByteArray();
    }

    /**
     * Stamps the current time, to the millisecond, in white on a dark grey box centred
     * horizontally. The box runs from the top of the text ascent down to the baseline.
     */
    private static void drawWatermark(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(40);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
        String text = String.format(Locale.getDefault(), "Time:%s", sdf.format(new Date()));

        float textWidth = paint.measureText(text);
        float textX = w / 2f;
        float textY = -paint.ascent();

        float bgLeft = (w - textWidth) / 2f;
        float bgRight = (w + textWidth) / 2f;
        float bgBottom = -paint.ascent();

        canvas.save();
        // Places the stamp at mid-height when isSdk() is true, otherwise 36 px below the top.
        canvas.translate(0, BuildConfigBridge.getImpl().isSdk() ? (h / 2) : 36f);

        // background
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(bgLeft, 0f, bgRight, bgBottom, paint);

        // text
        paint.setColor(Color.WHITE);
        canvas.drawText(text, textX, textY, paint);

        canvas.restore();
    }

    /**
     * Recompresses at 5 lower quality until the output is at most 25000 bytes; e.g. from 80, a
     * 30000-byte result is redone at 75, then 70, and so on. If quality reaches 0 or below, the
     * loop exits right after the reset, leaving the stream empty.
     */
    private void compressJpeg(Bitmap bitmap, int quality, ByteArrayOutputStream baos) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length > 25000) {
            baos.reset();
            quality -= 5;
            if (quality <= 0) {
                break;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            L.d("MCUMediaDataCache", "bitmap compress again");
        }
    }

    /**
     * Runs on the handler thread. ByteBuffer.wrap shares the array, so the XOR edits the encoded
     * bytes in place before they are published. Arrays shorter than four bytes make getInt throw;
     * the exception is logged and the previous frame stays cached.
     */
    private void storeFrame(byte[] jpegData) {
        ReentrantReadWriteLock.WriteLock writeLock = bitmapLock.writeLock();
        try {
            ByteBuffer buffer = ByteBuffer.wrap(jpegData);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int nextInt = buffer.getInt();
            // Writes the XORed int back over bytes 0-3; XORing again with the same key restores
            // the original bytes.
            buffer.putInt(0, nextInt ^ xorKey);
            buffer.position(0);
            try {
                writeLock.lock();
                this.jpegData = buffer.array();
            } finally {
                writeLock.unlock();
            }
        } catch (Exception e) {
            L.e("MCUMediaDataCache", e);
        }
    }

    public McuDataConfig getDataConfig() {
        return dataConfig;
    }

    public byte[] getGpsData() {
        return gpsData;
    }

    /**
     * Returns the cached array itself, not a copy, or null before the first stored frame or after
     * release.
     */
    public byte[] getJpegData() {
        byte[] temp;
        ReentrantReadWriteLock.ReadLock readLock = bitmapLock.readLock();
        try {
            readLock.lock();
            temp = jpegData;
        } finally {
            readLock.unlock();
        }
        return temp;
    }

    public byte[] getWeatherData() {
        return weatherData;
    }


    /**
     * Releases any current capture source first, then picks the mirror image listener when
     * trueMirror is set and the authorization store otherwise, and asks it for permission. Shares
     * the instance monitor with stopImageReader, so a switch cannot interleave with a stop.
     */
    public synchronized void initImageReader(boolean trueMirror) {
        MediaProjectService.getInstance().setReleasing(trueMirror);
        L.d("MCUMediaDataCache", "initImageReader() trueMirror:" + trueMirror + ", mImageListener:" + imageListener);
        stopImageReader();
        if (trueMirror) {
            imageListener = MediaProjectImageListener.getInstance(0);
        } else {
            imageListener = AuthorizationStore.getInstance();
        }
        imageListener.requestPermission();
        L.e("MCUMediaDataCache", "initVirtualDisplay " + imageListener.getDensity());
    }

    /**
     * True only after start supplied a config whose isSimpleLayout() returns true.
     */
    public boolean isReady() {
        return dataConfig != null && dataConfig.isSimpleLayout();
    }

    /**
     * Stops the handler thread, which drops queued frames, and clears the cached JPEG, row array
     * and cached bitmap. dataConfig, frameBuffer, lockBitmap and xorKey are kept, so isReady can
     * still return true.
     */
    public void release() {
        if (jpegData != null) {
            jpegData = null;
        }
        releaseHandler();
        if (rowBytes != null) {
            rowBytes = null;
        }
        if (cacheBitmap != null) {
            cacheBitmap = null;
            L.d("MCUMediaDataCache", "release reset mCacheBitmap");
        }
    }

    /**
     * If release() throws, the error is logged and both imageListener and lockBitmap keep their
     * values. Clearing lockBitmap makes later encodes use live frames again.
     */
    public synchronized void stopImageReader() {
        try {
            if (imageListener != null) {
                imageListener.release();
                imageListener = null;
            }
            lockBitmap = null;
        } catch (Throwable e) {
            L.e("MCUMediaDataCache", e);
        }
    }

    /**
     * Stores the config whose layoutD becomes the JPEG quality, resets lockKey so the next lock
     * bitmap is sent, and replaces any earlier handler thread.
     */
    public void start(McuDataConfig dataConfig) {
        status = 1;
        this.dataConfig = dataConfig;
        releaseHandler();
        lockKey = 0;
        // Android thread priority 10 is lower than the default 0, so storing frames yields to
        // foreground threads.
        handlerThread = new HandlerThread("MCUMediaDataCacheHandler", 10);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * A null object clears the payload. Otherwise each field is copied with org.json opt methods,
     * so missing keys become empty strings, or false for status, rather than errors.
     */
    public void updateGps(JSONObject geoJSONObject) {
        if (geoJSONObject == null) {
            gpsData = null;
            return;
        }
        ECTinyPlus.MirrorDataGPS.Builder builder = ECTinyPlus.MirrorDataGPS.newBuilder();
        builder.setStatus(geoJSONObject.optBoolean("status"));
        builder.setLatitude(geoJSONObject.optString("latitude"));
        builder.setLongitude(geoJSONObject.optString("longitude"));
        builder.setAltitude(geoJSONObject.optString("altitude"));
        builder.setSpeed(geoJSONObject.optString("speed"));
        builder.setCourse(geoJSONObject.optString("course"));
        builder.setTime(geoJSONObject.optString("time"));
        ECTinyPlus.MirrorDataGPS mirrorDataGPS = builder.build();
        gpsData = mirrorDataGPS.toByteArray();
    }

    /**
     * Reads only plane 0, treating it as 4-byte RGBA pixels. Frames arriving before start are
     * dropped.
     */
    public void setImageData(Image img) {
        if (dataConfig == null) {
            L.e("MCUMediaDataCache", "setImageData: mDataConfig is null");
            return;
        }
        Image.Plane[] planes = img.getPlanes();
        Image.Plane plane = planes[0];
        ByteBuffer buffer = plane.getBuffer();
        if (buffer != null) {
            int width = img.getWidth();
            int height = img.getHeight();
            int pixelStride = plane.getPixelStride();
            // Bytes past each row's pixels; e.g. width 720, pixel stride 4 and row stride 2944
            // give 2944 - 2880 = 64 bytes, so offset is 16 pixels.
            int rowPadding = plane.getRowStride() - pixelStride * width;
            int offset = rowPadding / pixelStride;
            Handler handler;
            if (rowPadding == 0) {
                // Unpadded data can be encoded straight from the plane buffer. Without a handler,
                // before start or after release, the encoded frame is discarded.
                byte[] jpegBytes = encodeFrame(width, height, buffer, dataConfig.layoutD);
                // Read into a local so the null check and the post use the same reference, even if
                // releaseHandler clears the field in between.
                handler = this.handler;
                if (handler != null) {
                    handler.post(() -> this.storeFrame(jpegBytes));
                }
            } else {
                // Each row's width*4 pixel bytes are copied into the packed buffer, then offset*4
                // bytes are skipped; that equals the whole padding when pixelStride is 4.
                byte[] rowBuffer = getRowBytes(width);
                ByteBuffer finalBuffer = getFrameBuffer(width, height);
                finalBuffer.position(0);

                for (int y = 0; y < height; y++) {
                    buffer.get(rowBuffer, 0, rowBuffer.length);
                    // No skip follows the final row, so the read position never moves past that
                    // row's pixels.
                    if (y < height - 1) {
                        buffer.position(buffer.position() + offset * 4);
                    }
                    finalBuffer.put(rowBuffer);
                }
                // Rewound so encodeFrame copies from the first pixel.
                finalBuffer.position(0);

                byte[] jpegBytes = encodeFrame(width, height, finalBuffer, dataConfig.layoutD);
                handler = this.handler;
                if (handler != null) {
                    handler.post(() -> this.storeFrame(jpegBytes));
                }
            }
        }
    }

    /**
     * A null bitmap only clears the lock, so live frames resume. A non-null one is encoded on the
     * caller's thread only when key differs from lockKey. It uses the config quality, or 100
     * before start, with no size cap, and is posted for storage only if the handler exists.
     */
    public void setLockBitmap(Bitmap bitmap, int key) {
        lockBitmap = bitmap;
        if (bitmap != null && lockKey != key) {
            L.w("MCUMediaDataCache", "setLockBitmap and send to RV");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = dataConfig != null ? dataConfig.layoutD : 100;
            lockBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            lockKey = key;

            if (handler != null) {
                handler.post(() -> this.storeFrame(baos.toByteArray()));
            }
        }
    }

    public void setXorKey(int xorKey) {
        this.xorKey = xorKey;
    }

    /**
     * Same pattern as updateGps: null clears the payload, and missing keys become empty strings.
     */
    public void updateWeather(JSONObject weatherJSONObject) {
        if (weatherJSONObject == null) {
            weatherData = null;
            return;
        }
        ECTinyPlus.MirrorDataWeather.Builder builder = ECTinyPlus.MirrorDataWeather.newBuilder();
        builder.setAdCode(weatherJSONObject.optString("adCode"));
        builder.setCity(weatherJSONObject.optString("city"));
        builder.setHumidity(weatherJSONObject.optString("humidity"));
        builder.setProvince(weatherJSONObject.optString("province"));
        builder.setReportTime(weatherJSONObject.optString("reportTime"));
        builder.setTemperature(weatherJSONObject.optString("temperature"));
        builder.setWeather(weatherJSONObject.optString("weather"));
        builder.setWindDirection(weatherJSONObject.optString("windDirection"));
        builder.setWindPower(weatherJSONObject.optString("windPower"));
        ECTinyPlus.MirrorDataWeather build = builder.build();
        weatherData = build.toByteArray();
    }
}
