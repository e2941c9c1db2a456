/*
 * Streams screen frames for one display over a socket, each as a four-byte length header plus
 * payload, or a zero-length marker when no frame is ready. sendFrame picks the source: a
 * compressed buffer from the display's ImageCacher, a frame the ImageCacher encodes, or hardware
 * MediaCodec output. run answers the command stored by receiveFirstCmd, then loops in one of two
 * modes. Normal mode sends one frame per request, or sends continuously at a fixed fps. Movie mode
 * is paced by frame credits from a receiving thread. Static tables keyed by display id name debug
 * dump files, and cleanup releases the socket, codec lock and session registration.
 */
package net.fennora.carman.common.base;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import analytics.ActionKey;
import app.debug.DebugManager;
import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.HardCodecEncoder;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.MediaBitmapCache;
import net.fennora.carman.sdk_communication.BaseSocket;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.ByteUtils;
import net.fennora.carman.utils.FileStorageManager;
import net.fennora.carman.utils.FrameRecordUtil;
import net.fennora.carman.utils.HardCodecUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MjpegAviWriter;
import net.fennora.carman.utils.Protocol;

import org.json.JSONObject;

class ServerDataExecuteThread extends Thread {
    /**
     * These static tables are keyed by display id and shared by all instances. sRunCount counts
     * finished runs per display and is incremented at the end of run. sLastRunCount holds the run
     * count seen when the current dump file was chosen, and sH264File holds that file.
     */
    private static final Hashtable sRunCount = new Hashtable();
    private static final Hashtable sLastRunCount = new Hashtable();
    private static final Hashtable sH264File = new Hashtable();
    /**
     * SimpleDateFormat keeps mutable state. It is only used inside the synchronized static
     * getH264File, so its calls never overlap.
     */
    private static final SimpleDateFormat factory = new SimpleDateFormat("yyyy_MM_dd_HHmmssSSS", Locale.ENGLISH);
    /**
     * Set to 1 once the first frame of a run has been sent, which triggers the projection-started
     * callback. cleanup only reports projection stopped while this is above zero.
     */
    private int postStarted = 0;
    private int timeoutCount = 0;
    /**
     * Set by cleanup and checked by every loop and wait here, including the movie-mode receiver
     * thread.
     */
    private final AtomicBoolean quitFlag = new AtomicBoolean(false);
    protected final MediaProjectService sessionManager;
    /**
     * The request read by receiveFirstCmd. It stays null when that method returned without reading
     * one, and getDisplayId then yields -1 unless display 0 is in fixed-fps mode.
     */
    private Protocol.ReqBase firstCmd;
    private final BaseSocket socket;
    /**
     * Scratch array reused for every length header, so each header must be written before the next
     * ByteUtils.getIntBytes call overwrites it.
     */
    private final byte[] lengthBytes;
    private int frameIndex = 0;
    /**
     * Codec config bytes that arrived without a following frame. They are sent as their own
     * message ahead of the next encoded frame and then cleared.
     */
    private byte[] pendingCsd;
    /**
     * Movie-mode frame credits. The receiver thread sets this from each command's ack-frame count,
     * and the sending loop decrements it per frame, waiting on ackLock while it is zero or below.
     */
    protected final AtomicInteger ackFrameCount;
    protected final Object ackLock;
    /**
     * -1 means no ImageCacher has been cached yet. sendSourceFrame refetches cachedDataSource
     * whenever the requested display differs from this one.
     */
    private int cachedDisplayId;
    /**
     * AVI dump of source frames. writeAviFrame creates it lazily, and it is closed on a resolution
     * change, when the dump flag turns off, or in cleanup.
     */
    private volatile MjpegAviWriter mjpegWriter;
    /**
     * Counts frames handed to the encoder that have not yet produced output. Each accepted
     * notifyFrameDone adds one and each sent encoder output removes one. While the count is at
     * most inputCacheCountMax, sendHardwareFrame only primes the encoder.
     */
    private int inputCacheCount;
    private int inputCacheCountMax;
    /**
     * Reused buffer from ImageCacher.getRgbImage for sendEncodedFrame. It is fetched once and
     * cleared in cleanup.
     */
    private byte[] encodedBuffer;
    private ImageCacher cachedDataSource;
    protected final OutputStream outputStream;
    protected final InputStream inputStream;
    /**
     * Wraps the same buffered stream as outputStream, so ByteBuffer channel writes stay in order
     * with plain byte writes and go out on the same flush.
     */
    private final WritableByteChannel mChannel;
    private DebugManager debugManager;

    ServerDataExecuteThread(BaseSocket param) throws IOException {
        super("RV-Data");
        this.timeoutCount = 0;
        this.sessionManager = MediaProjectService.getInstance();
        this.postStarted = 0;
        this.lengthBytes = new byte[4];
        this.frameIndex = 0;
        this.ackFrameCount = new AtomicInteger(0);
        this.ackLock = new Object();
        this.cachedDisplayId = -1;
        this.inputCacheCount = 0;
        this.setPriority(Thread.MAX_PRIORITY);
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
        this.socket = param;
        // A read timeout is set only when no car device is connected and the connector is not the
        // legacy type: 5 s for a loopback peer, 9 s otherwise. In all other cases the socket keeps
        // its existing timeout.
        if (PxcManager.getInstance(AppContext.getApplication()).getCarConnector().getConnectedDevice() == null && !PxcManager.getInstance(AppContext.getApplication()).isLegacyPxcType()) {
            if (BaseSocket.isLoopback(this.socket.getRemoteHostAddress())) {
                this.socket.setTimeout(5000);
            } else {
                this.socket.setTimeout(9000);
            }
        }
        // Buffered so the small header writes collect with the payload until the flush that ends
        // each message.
        this.outputStream = new BufferedOutputStream(this.socket.getOutputStream());
        this.inputStream = this.socket.getInputStream();
        this.mChannel = Channels.newChannel(this.outputStream);
        this.setUncaughtExceptionHandler(ThreadUtils.uncaughtHandler);
        this.debugManager = DebugManager.getInstance();
    }

    private void writeToFile(ByteBuffer buf, File f) {
        if (null == f) {
            return;
        }
        FileOutputStream os = null;
        try {
            // The file is opened in append mode on every call, so successive frames for a display
            // accumulate in one file. The channel write consumes the buffer's remaining bytes, and
            // failures are logged rather than thrown.
            os = new FileOutputStream(f, true);
            WritableByteChannel channel = Channels.newChannel(os);
            channel.write(buf);
            os.flush();
        } catch (Exception e) {
            L.e("ServerDataExecute", e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                //nothing
            }
        }
    }

    /**
     * 在 CSD 数据到改变重新打开的时候
     *
     * @param data 帧数据
     * @param len  帧长度
     */
    private void writeAviFrame(byte[] data, int pos, int len) {
        // Only data whose JPEG SOF segment yields a positive width and height is dumped; anything
        // else is skipped silently.
        int[] res = findResolution(data, pos, len);
        int w = res[0];
        int h = res[1];
        if (w <= 0 || h <= 0) {
            return;
        }
        // An AVI file has a single frame size, so a resolution change closes the current file and
        // the next block opens a new one.
        if (mjpegWriter != null && !mjpegWriter.matchesResolution(w, h)) {
            mjpegWriter.close();
            mjpegWriter = null;
        }
        if (mjpegWriter == null) {
            Protocol.ReqConfigCapture reqConfigCapture = sessionManager.getReqConfigCapture(getDisplayId());
            // The frame rate comes from the display's capture config. It falls back to 15 when
            // there is no config or its fps is not positive.
            int fps = reqConfigCapture != null && reqConfigCapture.getWantFps() > 0 ? reqConfigCapture.getWantFps() : 15;
            mjpegWriter = new MjpegAviWriter(FileStorageManager.getH264Dir(), w, h, fps);
        }
        mjpegWriter.writeFrame(data, pos, len);
    }

    /**
     * The XOR replaces the first four bytes, so payloads shorter than four bytes, or a zero
     * connectStatus, leave the data untouched.
     */
    private boolean shouldXor(int length) {
        return length >= 4 && 0 != PxcManager.connectStatus;
    }

    private void writeXorBuffer(ByteBuffer buffer) throws IOException {
        // Reads the first int in the buffer's own byte order, which advances the position past it,
        // XORs it with connectStatus and writes its four bytes low byte first. The channel then
        // writes the rest of the buffer.
        if (shouldXor(buffer.remaining())) {
            int value = buffer.getInt();
            value ^= PxcManager.connectStatus;
            byte[] header = new byte[4];
            header[0] = (byte) (0xFF & value);
            header[1] = (byte) ((0xFF << 8 & value) >>> 8);
            header[2] = (byte) ((0xFF << 16 & value) >>> 16);
            header[3] = (byte) ((0xFF << 24 & value) >>> 24);
            outputStream.write(header);
        }
        mChannel.write(buffer);
    }

    private void writeXorBytes(byte[] data, int length) throws IOException {
        if (shouldXor(length)) {
            // Treats the first four bytes as a little-endian int, so 01 02 03 04 becomes
            // 0x04030201, then XORs it with connectStatus. The result is stored back into the
            // caller's array, so the data is modified in place, and dumps taken from the same
            // array are done before this call.
            int value = (data[0] & 0xFF) | (data[1] & 0xFF) << 8
                    | (data[2] & 0xFF) << 16
                    | (data[3] & 0xFF) << 24;
            value ^= PxcManager.connectStatus;
            data[0] = ((byte) (0xFF & value));
            data[1] = ((byte) ((0xFF << 8 & value) >>> 8));
            data[2] = ((byte) ((0xFF << 16 & value) >>> 16));
            data[3] = ((byte) ((0xFF << 24 & value) >>> 24));
        }
        outputStream.write(data, 0, length);
    }

    /**
     * Reads up to length bytes from the buffer's current position and advances it, which is why
     * callers pass a duplicate. Bytes 0x0A and 0xFF give "[0A,FF]", and zero bytes give just "]".
     */
    private static String toHexDump(ByteBuffer buffer, int length) {
        int min = Math.min(buffer.capacity(), length);
        byte[] buf = new byte[min];
        buffer.get(buf, 0, buf.length);
        StringBuilder hexStr = new StringBuilder();
        hexStr.append("[");
        for (byte b : buf) {
            String hexString = Integer.toHexString(b & 0xFF);
            if (hexString.length() < 2) {
                hexStr.append(0);
            }
            // Add a comma after each hexadecimal number
            // so that hexadecimal numbers are prettified
            hexStr.append(hexString.toUpperCase(Locale.getDefault())).append(",");
        }
        // Replace the final comma with a ] for array closing purposes
        hexStr.replace(hexStr.length() - 1, hexStr.length(), "]");

        return hexStr.toString();
    }

    private void closeWriter() {
        // Called when the dump flag is off and from cleanup, so turning dumping back on starts a
        // fresh AVI file.
        if (mjpegWriter != null) {
            mjpegWriter.close();
            mjpegWriter = null;
        }
    }

    private boolean notifyFrameDone(HardCodecEncoder encoder, int displayId, FrameRecord record, long releaseTime) {
        // The result of the ImageCacher's encodeFrame decides whether sendHardwareFrame counts one
        // more frame as pending in the encoder.
        ImageCacher cacher = sessionManager.getEncodingThread(displayId);
        return cacher.encodeFrame(encoder, record, releaseTime);
    }

    private static synchronized File getH264File(int displayId) {
        AtomicInteger i = (AtomicInteger) ServerDataExecuteThread.sRunCount.get(displayId);
        Integer j = (Integer) ServerDataExecuteThread.sLastRunCount.get(displayId);
        File file;
        // A new timestamped file is chosen when no run counter exists, when a run has finished
        // since the last choice, or when no file is stored. The first frame of a display's first
        // run comes before run registers sRunCount, so i is null, a new file is made and 0 is
        // stored; later calls see 0 == 0 and reuse it. After that run ends the count becomes 1, so
        // the next run's first dump compares 1 against 0 and starts a new file.
        if (i == null || j == null || i.get() != j) {
            String timeStamp = factory.format(new Date());
            // The name includes the calling thread's id, so two threads starting a file in the
            // same millisecond still get different names.
            file = new File(FileStorageManager.getH264Dir(), "mirror" + timeStamp + "_" + Thread.currentThread().getId() + ".h264");
            L.i("ServerDataExecute", "getFile H264 video will saved to: " + file.getAbsolutePath());
            sH264File.put(displayId, file);
            sLastRunCount.put(displayId, i == null ? 0 : i.get());
            return file;
        } else {
            file = (File) sH264File.get(displayId);
            if (file != null) {
                return file;
            } else {
                String timeStamp = factory.format(new Date());
                file = new File(FileStorageManager.getH264Dir(), "mirror" + timeStamp + "_" + Thread.currentThread().getId() + ".h264");
                L.i("ServerDataExecute", "getFile H264 video will saved to: " + file.getAbsolutePath());
                sH264File.put(displayId, file);
                sLastRunCount.put(displayId, i.get());
                return file;
            }
        }
    }

    private static byte[] elapsedTimeBytes() {
        // Produces an eight-byte little-endian trailer holding SystemClock.elapsedRealtime
        // milliseconds since boot. Movie-mode messages add 8 to their length header to account for
        // it.
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putLong(SystemClock.elapsedRealtime());
        return buf.array();
    }

    private ByteBuffer getEncoderBuffer(HardCodecEncoder codec, MediaCodec.BufferInfo info, int index) throws IOException {
        ByteBuffer encoderOutputBuffer = codec.getOutputBuffer(index);
        // A null buffer is only logged here, and each caller decides whether to send a marker.
        if (encoderOutputBuffer == null) {
            L.e("ServerDataExecute", new RuntimeException("encoderOutputBuffer " + index + " was null"));
            return null;
        }
        // An empty output buffer is answered with the zero-length marker right here and null is
        // returned, so callers must not write a second marker for the same case.
        if (info.size == 0) {
            outputStream.write(Protocol.INT_ZERO);
            outputStream.flush();
            return null;
        }
        // Narrows the buffer to the valid output range, so a channel write sends exactly info.size
        // bytes.
        encoderOutputBuffer.position(info.offset);
        encoderOutputBuffer.limit(info.offset + info.size);
        return encoderOutputBuffer;
    }

    private void sendFrame(FrameRecord record,
                           Protocol.ReqConfigCapture reqConfigCapture) throws IOException {
        // wantEncoder 1 sends the ImageCacher's compressed buffer (state 1). Otherwise a ready
        // mirror sends a frame the ImageCacher encodes (state 2), and in all remaining cases the
        // hardware encoder's output is sent (state 3).
        if (reqConfigCapture.getWantEncoder() == 1) {
            record.state = 1;
            sendSourceFrame(record, reqConfigCapture.getDisplayId());
        } else if (sessionManager.isMirrorReady()) {
            record.state = 2;
            sendEncodedFrame(record, reqConfigCapture.getDisplayId());
        } else {
            record.state = 3;
            sendHardwareFrame(record);
        }
        // 帧总时间
        record.totalCost = (System.currentTimeMillis() - record.timestamp);
        record.fps = MediaBitmapCache.getFps();
        if (record.isValid) {
            L.v("ServerDataExecute", record.toString());
        }
        boolean showEncodeFps = DebugManager.getInstance().getShowEncodeFps();
        if (showEncodeFps) {
            FrameRecordUtil.writeCost(record.toCsvString());
        }
        // Only the first frame of a run, and only when not quitting, starts the version report and
        // tells the session on the main thread that projection began. cleanup posts the matching
        // stop call.
        if (postStarted == 0 && !quitFlag.get()) {
            postStarted = 1;
            this.checkUpdateVersion();
            ThreadUtils.runOnMainThread(() -> {
                sessionManager.onProjectionStateChanged(true);
            });
        }
    }

    private boolean sendSourceFrame(FrameRecord record, int displayId) throws IOException {
        long start = System.currentTimeMillis();
        if (cachedDataSource == null || cachedDisplayId != displayId) {
            cachedDataSource = sessionManager.getEncodingThread(displayId);
            cachedDisplayId = displayId;
        }
        LockedByteArrayOutputStream buf = cachedDataSource.getCompressBuffer();
        // Polls up to 100 times at 100 ms, about 10 s at most, for a non-empty compressed buffer,
        // refetching it from the session each time. A quit request returns false without writing
        // anything, so that request gets no reply.
        int times = 100;
        while (buf == null || buf.size() == 0) {
            if (times-- <= 0) {
                break;
            }
            if (quitFlag.get()) {
                return false;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            buf = sessionManager.getEncodingThread(displayId).getCompressBuffer();
            L.d("ServerDataExecute", "wait img data;");
        }
        record.encodeCost = (System.currentTimeMillis() - start);
        if (buf != null && buf.size() > 0) {
            // The buffer stays locked from the length header through the flush and is unlocked in
            // finally even if a write throws.
            buf.lock();
            try {
                long writeTime = System.currentTimeMillis();
                outputStream.write(ByteUtils.getIntBytes(lengthBytes, buf.size()));
                byte[] bufArray = buf.getBuffer();
                int bufSize = buf.size();
                // The AVI dump is taken before writeXorBytes alters the first four bytes of this
                // same array.
                if (debugManager.getPendingFlag()) {
                    writeAviFrame(bufArray, 0, bufSize);
                } else {
                    closeWriter();
                }
                writeXorBytes(bufArray, bufSize);
                outputStream.flush();
                // writeTime receives the payload size in bytes.
                record.writeTime = (buf.size());
                record.writeCost = ((System.currentTimeMillis() - writeTime));
            } finally {
                buf.unlock();
            }
        } else {
            // Once the wait gives up, the request is answered with the zero-length marker.
            outputStream.write(Protocol.INT_ZERO);
            outputStream.flush();
            L.e("ServerDataExecute", "write 0");
            return false;
        }
        return true;
    }

    private void stopDataSource(int displayId) {
        // Calls the display's ImageCacher onResume. sendHardwareFrame reaches this from its
        // finally block after a format change that produced no sent frame.
        ImageCacher ic = sessionManager.getEncodingThread(displayId);
        ic.onResume();
    }

    // Reads width and height from a JPEG SOF0/SOF2 marker segment
    private static int[] findResolution(byte[] data, int start, int end) {
        // The third parameter is a length, so end becomes the last index of the range. The scan
        // stops one byte short of it so that data[start + 1] stays inside the range.
        end = start + end - 1;
        for (; start < end; start++) {
            if ((data[start] & 0xFF) == 0xFF) {
                int mark = data[start + 1] & 0xFF;
                // In a SOF segment, the bytes after FF Cx are a two-byte length, one precision
                // byte, then height and width, each big-endian. For example, FF C0 00 11 08 01 E0
                // 02 80 gives height 0x01E0 = 480 and width 0x0280 = 640, returned as {640, 480}.
                if ((mark == 0xC0 || mark == 0xC2) && start + 8 <= end) {
                    return new int[]{(data[start + 8] & 0xFF) | ((data[start + 7] & 0xFF) << 8), (data[start + 6] & 0xFF) | ((data[start + 5] & 0xFF) << 8)};
                }
            }
        }
        // {0, 0} means no SOF marker was found, which writeAviFrame treats as nothing to dump.
        return new int[]{0, 0};
    }

    private synchronized boolean sendEncodedFrame(FrameRecord record, int displayId) {
        int mFrameSize = 0;
        try {
            ImageCacher ic = sessionManager.getEncodingThread(displayId);
            if (ic != null) {
                // The buffer is fetched once and reused. readEncodedFrame fills it and returns the
                // frame size, where 0 or less means there is no frame.
                if (encodedBuffer == null) {
                    encodedBuffer = ic.getRgbImage();
                }
                if (encodedBuffer != null) {
                    long start = System.currentTimeMillis();
                    mFrameSize = ic.readEncodedFrame(encodedBuffer, getDisplayId(), record);
                    record.encodeCost = (System.currentTimeMillis() - start);
                    if (mFrameSize > 0) {
                        MediaBitmapCache.recordFrame(mFrameSize);
                        if (null == encodedBuffer) {
                            L.e("ServerDataExecute", "mFFMPEGEncodeData is null!!!");
                            return false;
                        }
                        // The dump is written synchronously, before writeXorBytes modifies the
                        // first bytes of the same array.
                        if (debugManager.getPendingFlag()) {
                            byte[] copy = encodedBuffer;
                            ByteBuffer buf = ByteBuffer.wrap(copy, 0, mFrameSize);
                            saveFrame(buf);
                        }
                        long writeTime = System.currentTimeMillis();
                        // Movie mode appends the eight-byte elapsed-time trailer after the
                        // payload, so its header counts mFrameSize + 8.
                        if (sessionManager.isMovieMode()) {
                            outputStream.write(ByteUtils.getIntBytes(lengthBytes, mFrameSize + 8));
                            writeXorBytes(encodedBuffer, mFrameSize);
                            outputStream.write(elapsedTimeBytes());
                        } else {
                            outputStream.write(ByteUtils.getIntBytes(lengthBytes, mFrameSize));
                            writeXorBytes(encodedBuffer, mFrameSize);
                        }
                        outputStream.flush();
                        record.writeTime = (mFrameSize);
                        record.writeCost = ((System.currentTimeMillis() - writeTime));
                        ic.throttle(HardCodecEncoder.getInstance(displayId), record);
                        return true;
                    }
                }
            }
            // With no frame, the request gets the zero-length marker, the thread backs off 50 ms,
            // and an invalidate is posted to the display's mirror view when there is one.
            outputStream.write(Protocol.INT_ZERO);
            outputStream.flush();
            Thread.sleep(50);
            L.e("ServerDataExecute", "postInvalidate bitmap null!!!" + "mFrameSize=" + mFrameSize);
            if (sessionManager.mMirrorHost != null && sessionManager.mMirrorHost.isSupportedKey(getDisplayId())) {
                View view = sessionManager.mMirrorHost.getView(getDisplayId());
                if (view != null) {
                    view.postInvalidate();
                }
            }
        } catch (Throwable t) {
            // Every failure here, socket write errors included, is logged and turned into false
            // instead of propagating, so the calling loop keeps running.
            L.e("ServerDataExecute", t);
        }
        return false;
    }

    private synchronized boolean sendHardwareFrame(FrameRecord record) throws IOException {
        HardCodecEncoder encoder = HardCodecEncoder.getInstance(getDisplayId());
        // A missing or released encoder still gets a zero-length reply, so the request is
        // answered.
        if (encoder == null) {
            L.e("ServerDataExecute", "encoder  is null,id: " + getDisplayId());
            outputStream.write(Protocol.INT_ZERO);
            outputStream.flush();
            return false;
        }
        if (encoder.isReleased()) {
            L.e("ServerDataExecute", "encoder  is released,id: " + getDisplayId());
            outputStream.write(Protocol.INT_ZERO);
            outputStream.flush();
            return false;
        }
        if (quitFlag.get()) {
            return false;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // The codec is held from here until unlockCodec in the finally block. Release is checked
        // again inside because it may have changed between the first check and acquiring.
        encoder.acquireCodec("ServerDataExecute");
        boolean needResetCodec = false;
        boolean stopSource = false;
        long releaseTime = 0;
        boolean goon = false;
        try {
            if (encoder.isReleased()) {
                L.e("ServerDataExecute", "encoder  is released!!");
                outputStream.write(Protocol.INT_ZERO);
                outputStream.flush();
                return false;
            }
            if (quitFlag.get()) {
                return false;
            }
            // Priming: while inputCacheCount is at most inputCacheCountMax, no output is dequeued;
            // a zero reply is sent and goon makes the finally block queue another frame. With a
            // max of 2, requests at counts 0, 1 and 2 only prime, and from count 3 output is read.
            // After that, each sent output takes one off the count and the refill adds one back.
            if (inputCacheCount <= inputCacheCountMax) {
                L.e("ServerDataExecute", "return inputCacheCount " + inputCacheCount);
                outputStream.write(Protocol.INT_ZERO);
                outputStream.flush();
                goon = true;
                return false;
            }
            releaseTime = System.currentTimeMillis();
            // Waits up to 200000 µs, which is 200 ms, for encoder output, since the MediaCodec
            // timeout is given in microseconds.
            int outputBufferIndex = encoder.dequeueOutputBuffer(info, 200000);
            record.dequeueIndex = (outputBufferIndex);
            record.dequeueCost = ((System.currentTimeMillis() - releaseTime));
            // With no output yet, the mirror view is invalidated and a zero reply is sent, while
            // goon still feeds the encoder another frame.
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                MirrorController mirrorController = sessionManager.mMirrorHost;
                if (mirrorController != null && mirrorController.isSupportedKey(getDisplayId())) {
                    View view = mirrorController.getView(getDisplayId());
                    if (view != null) {
                        L.d("ServerDataExecute", "postInvalidate ");
                        view.postInvalidate();
                    }
                }
                goon = true;
                outputStream.write(Protocol.INT_ZERO);
                outputStream.flush();
                needResetCodec = false;
                return false;
            }
            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                record.mediaFormat = encoder.getOutputFormat();
                // After a format change the next output is read as codec config data. It is sent
                // together with the first frame that follows, as one message.
                int csdIndex = encoder.dequeueOutputBuffer(info, 400000);
                if (csdIndex >= 0) {
                    try {
                        ByteBuffer encoderOutputBuffer = getEncoderBuffer(encoder, info, csdIndex);
                        if (encoderOutputBuffer != null) {
                            byte[] csd0 = new byte[info.size];
                            // The hex dump reads from a duplicate, so the real buffer's position
                            // is left in place for the copy below.
                            record.spsPps = (toHexDump(encoderOutputBuffer.duplicate(), csd0.length));
                            encoderOutputBuffer.get(csd0, 0, info.size);
                            int csd0Length = info.size;
                            // HardCodecUtil decides whether the config data calls for recreating
                            // the codec, but only while no output level is set.
                            if (HardCodecUtil.getOutLevel() <= 0) {
                                needResetCodec = HardCodecUtil.isNeedResetCodec(csd0);
                            } else {
                                L.d("ServerDataExecute", "not to reset when out set level");
                                needResetCodec = false;
                            }
                            int dataIndex = encoder.dequeueOutputBuffer(info, 400000);
                            // A data frame is sent only when no reset is pending. With a reset,
                            // the frame is dropped and the codec is recreated in the finally
                            // block.
                            if (dataIndex >= 0 && !(needResetCodec)) {
                                try {
                                    encoderOutputBuffer = getEncoderBuffer(encoder, info, dataIndex);
                                    if (encoderOutputBuffer != null) {
                                        // Config and frame travel as one message. For example, 30
                                        // config bytes plus a 5000-byte frame give a header of
                                        // 5030, or 5038 with the eight-byte trailer or stamp.
                                        int outBuffSize = csd0Length + info.size;
                                        if (sessionManager.isMovieMode()) {
                                            outputStream.write(ByteUtils.getIntBytes(lengthBytes, outBuffSize + 8));
                                            if (debugManager.getPendingFlag()) {
                                                ByteBuffer csd0Buf = ByteBuffer.wrap(csd0);
                                                saveFrame(csd0Buf);
                                                // The dumps use duplicates, so the channel write
                                                // below still sees the whole frame.
                                                saveFrame(encoderOutputBuffer.duplicate());
                                            }
                                            writeXorBytes(csd0, csd0Length);
                                            mChannel.write(encoderOutputBuffer);
                                            outputStream.write(elapsedTimeBytes());
                                        } else if (debugManager.getTempFlag()) {
                                            // This mode puts an eight-byte stamp before the
                                            // payload: the session frame counter when it is
                                            // positive, otherwise the wall-clock time.
                                            outputStream.write(ByteUtils.getIntBytes(lengthBytes, outBuffSize + 8));
                                            long frameCounter = sessionManager.mFrameCounter.get();
                                            outputStream.write(ByteUtils.getLongBytes(frameCounter > 0 ? frameCounter : System.currentTimeMillis()));
                                            if (debugManager.getPendingFlag()) {
                                                ByteBuffer csd0Buf = ByteBuffer.wrap(csd0);
                                                saveFrame(csd0Buf);
                                                saveFrame(encoderOutputBuffer.duplicate());
                                            }
                                            writeXorBytes(csd0, csd0Length);
                                            mChannel.write(encoderOutputBuffer);
                                        } else {
                                            outputStream.write(ByteUtils.getIntBytes(lengthBytes, outBuffSize));
                                            if (debugManager.getPendingFlag()) {
                                                ByteBuffer csd0Buf = ByteBuffer.wrap(csd0);
                                                saveFrame(csd0Buf);
                                                saveFrame(encoderOutputBuffer.duplicate());
                                            }
                                            writeXorBytes(csd0, csd0Length);
                                            mChannel.write(encoderOutputBuffer);
                                        }
                                        outputStream.flush();
                                        goon = true;
                                        // The sent output has left the encoder, so one fewer input
                                        // is pending.
                                        inputCacheCount--;
                                        if (debugManager.getShowEncodeFps()) {
                                            FrameRecordUtil.start();
                                        }
                                        return true;
                                    }
                                } finally {
                                    // Released in finally so the codec gets the buffer back even
                                    // if a write throws.
                                    encoder.releaseOutputBuffer(dataIndex, false);
                                }
                            } else {
                                // Config data without a frame is kept for the next frame, unless a
                                // reset will discard the codec anyway. The request is answered
                                // with zero but still returns true.
                                if (!needResetCodec) {
                                    L.e("ServerDataExecute", "only csd??");
                                    // save pending csd
                                    pendingCsd = csd0;
                                }
                                outputStream.write(Protocol.INT_ZERO);
                                outputStream.flush();
                                goon = true;
                                return true;
                            }
                        }
                    } finally {
                        encoder.releaseOutputBuffer(csdIndex, false);
                    }
                }
                // When the config buffer was empty, getEncoderBuffer already wrote the marker, so
                // only the other failure cases write one here.
                if (csdIndex < 0 || info.size != 0) {
                    outputStream.write(Protocol.INT_ZERO);
                    outputStream.flush();
                }
                // Reaching this point means no config message was sent, and the finally block then
                // calls stopDataSource for this display.
                stopSource = true;
                goon = true;
                return false;
            }
            if (outputBufferIndex >= 0) {
                ByteBuffer encoderOutputBuffer = getEncoderBuffer(encoder, info, outputBufferIndex);
                if (encoderOutputBuffer != null) {
                    record.frameType = (info.flags);
                    if (sessionManager.isMovieMode()) {
                        if (debugManager.getPendingFlag()) {
                            if (pendingCsd != null) {
                                ByteBuffer csd0Buf = ByteBuffer.wrap(pendingCsd);
                                saveFrame(csd0Buf);
                            }
                            saveFrame(encoderOutputBuffer.duplicate());
                        }
                        long writeTime = System.currentTimeMillis();
                        // Held-back config data goes out first as its own message, then is cleared
                        // so it is sent only once.
                        if (pendingCsd != null) {
                            outputStream.write(ByteUtils.getIntBytes(lengthBytes, 8 + (pendingCsd.length)));
                            writeXorBytes(pendingCsd, pendingCsd.length);
                            outputStream.write(elapsedTimeBytes());
                            pendingCsd = null;
                        }
                        outputStream.write(ByteUtils.getIntBytes(lengthBytes, 8 + info.size));
                        writeXorBuffer(encoderOutputBuffer);
                        outputStream.write(elapsedTimeBytes());
                        record.writeCost = ((System.currentTimeMillis() - writeTime));
                    } else {
                        if (debugManager.getTempFlag()) {
                            // In stamp mode, both the held-back config message and the frame carry
                            // the eight-byte stamp before their payload.
                            if (pendingCsd != null) {
                                outputStream.write(ByteUtils.getIntBytes(lengthBytes, 8 + (pendingCsd.length)));
                                long frameCounter = sessionManager.mFrameCounter.get();
                                outputStream.write(ByteUtils.getLongBytes(frameCounter > 0 ? frameCounter : System.currentTimeMillis()));//时间戳
                                writeXorBytes(pendingCsd, pendingCsd.length);
                                pendingCsd = null;
                            }
                            outputStream.write(ByteUtils.getIntBytes(lengthBytes, 8 + info.size));
                            long frameCounter = sessionManager.mFrameCounter.get();
                            outputStream.write(ByteUtils.getLongBytes(frameCounter > 0 ? frameCounter : System.currentTimeMillis()));//时间戳
                            writeXorBuffer(encoderOutputBuffer);
                        } else {
                            if (debugManager.getPendingFlag()) {
                                if (pendingCsd != null) {
                                    ByteBuffer csd0Buf = ByteBuffer.wrap(pendingCsd);
                                    saveFrame(csd0Buf);
                                }
                                saveFrame(encoderOutputBuffer.duplicate());
                            }
                            long writeTime = System.currentTimeMillis();
                            if (pendingCsd != null) {
                                outputStream.write(ByteUtils.getIntBytes(lengthBytes, pendingCsd.length));
                                writeXorBytes(pendingCsd, pendingCsd.length);
                                pendingCsd = null;
                            }
                            outputStream.write(ByteUtils.getIntBytes(lengthBytes, info.size));
                            writeXorBuffer(encoderOutputBuffer);
                            record.writeCost = ((System.currentTimeMillis() - writeTime));
                        }
                    }
                    MediaBitmapCache.recordFrame(info.size);
                    record.writeTime = (info.size);
                } else if (info.size != 0) {
                    L.e("ServerDataExecute", "send: 0 by encodedData null");
                    outputStream.write(Protocol.INT_ZERO);
                }
                outputStream.flush();
                encoder.releaseOutputBuffer(outputBufferIndex, false);
                goon = true;
                inputCacheCount--;
                return true;
            } else {
                // Any other negative index gets a zero reply. goon stays false, so no frame is
                // queued to the encoder.
                L.e("ServerDataExecute", "send: 0 by outputBufferIndex is " + outputBufferIndex);
                outputStream.write(Protocol.INT_ZERO);
                outputStream.flush();
                return false;
            }
        } finally {
            // The codec lock is released before the follow-up steps, which may recreate the codec
            // or queue a new frame.
            encoder.unlockCodec();
            Integer displayId = getDisplayId();
            // stop()/start() should be in handle thread;
            if (stopSource) {
                stopDataSource(displayId);
            }
            if (needResetCodec) {
                L.d("ServerDataExecute", "reset hard codec");
                //recreate codec
                RvControlThread ctrlThread = MediaProjectService.getInstance().getCtrlThread(getDisplayId());
                // Recreation goes through the display's control thread, using the display's
                // current capture config.
                if (ctrlThread != null) {
                    ctrlThread.initCodec(MediaProjectService.getInstance().getReqConfigCapture(getDisplayId()));
                }
            }
            // For every path that set goon, another frame is offered to the encoder and counted as
            // pending input if it is accepted. queueIndex records the count from before that
            // offer.
            if (goon) {
                record.queueIndex = inputCacheCount;
                if (notifyFrameDone(encoder, displayId, record, releaseTime)) {
                    inputCacheCount++;
                }
            }
        }
    }

    private void runMovieMode(FrameRecord reuseRecord, Protocol.ReqConfigCapture reqConfigCapture) throws IOException, InterruptedException {
        L.d("ServerDataExecute", "runAsMovieMode()");
        Integer displayId = getDisplayId();
        final AtomicBoolean receiveEnded = new AtomicBoolean(false);
        // Movie mode splits the work: this receiver thread reads commands and grants credits,
        // while the calling thread sends one frame per credit.
        Thread receiveThread = new Thread(() -> {
            try {
                Protocol.ReqBase cmd = new Protocol.ReqBase();
                byte[] extraData = null;
                int cmdLen = Protocol.ReqBase.size();
                byte[] cmdByte = cmd.toByteArray();
                while (!quitFlag.get() && sessionManager.getReqConfigCapture(getDisplayId()) != null) {
                    long start = System.currentTimeMillis();
                    int status = socket.readFully(cmdByte, 0, cmdLen);
                    switch (status) {
                        case 0:
                            int extraLen = cmd.getCmdLength();
                            // A command body carries the ack-frame count. The credits are replaced
                            // rather than added to, and notifyAll wakes the sending loop.
                            if (extraLen > 0) {
                                if (extraData == null || extraData.length < extraLen) {
                                    extraData = new byte[extraLen];
                                }
                                socket.readFully(extraData, 0, extraLen);
                                cmd.setExtData(extraData);
                                ackFrameCount.set(cmd.getAckFrames());
                                L.v("ServerDataExecute", "receive ackFrames is: " + ackFrameCount.get());
                                synchronized (ackLock) {
                                    ackLock.notifyAll();
                                }
                            }
                            timeoutCount = 0;
                            // Any command type other than 114 is answered with command 32514 and
                            // reported to the mirror host as UN_SUPPORT_COMMAND, which ends the
                            // receiver.
                            if (cmd.getCmdType() != 114) {
                                L.e("ServerDataExecute", "not support" + " cmd [" + ByteUtils.join(",", cmdByte) + "]");
                                socket.sendCmd("ServerDataExecute", (short) 32514, null);
                                if (sessionManager.mMirrorHost != null) {
                                    sessionManager.mMirrorHost.onError(ConnectionError.UN_SUPPORT_COMMAND);
                                }
                                return;
                            }
                            break;
                        // Status -2 is handled as a read timeout. It is tolerated while the car
                        // connector is still connecting; otherwise it is reported as TIMEOUT_DATA
                        // and ends the receiver.
                        case -2:
                            boolean mIsConnecting = PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isConnecting();
                            L.d("ServerDataExecute", "ServerDataExecuteThread status:SyncSocket.SOCKET_TIMEOUT " + timeoutCount + ", cost:" + (System.currentTimeMillis() - start) + ", pxc connecting:" + mIsConnecting);
                            if (!mIsConnecting) {
                                L.panic("ServerDataExecute", null, "quit by timeout!");
                                if (sessionManager.mMirrorHost != null) {
                                    sessionManager.mMirrorHost.onError(ConnectionError.TIMEOUT_DATA);
                                }
                                return;
                            }
                            break;
                        // Any other read status ends the receiver after a panic log.
                        default:
                            L.panic("ServerDataExecute", null, "ServerDataExecuteThread status:" + status);
                            return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Marking the end and waking the sender stops the sending loop from waiting
                // forever once the receiver stops, whatever the reason.
                receiveEnded.set(true);
                synchronized (ackLock) {
                    ackLock.notifyAll();
                }
            }
        });
        receiveThread.setName("Movie-Mode-Receive");
        receiveThread.start();
        while (!quitFlag.get() && !receiveEnded.get() && sessionManager.getReqConfigCapture(getDisplayId()) != null) {
            reuseRecord.reset();
            reuseRecord.tag = "Movie-Mode-Data";
            reuseRecord.type = displayId;
            reuseRecord.fIdx = frameIndex++;
            reuseRecord.timestamp = System.currentTimeMillis();
            synchronized (ackLock) {
                // Waits only while there is no credit. The check, the wait and the receiver's
                // notify all hold ackLock, so a notify cannot slip in between the check and the
                // wait.
                if (ackFrameCount.get() <= 0 && !quitFlag.get() && !receiveEnded.get()) {
                    L.d("ServerDataExecute", "mMutex wait() begin");
                    ackLock.wait();
                    L.d("ServerDataExecute", "mMutex wait() end");
                }
            }

            // Checked again after waking, because a wake from the receiver ending or from cleanup
            // brings no credit; the loop then re-evaluates its exit conditions.
            if (!quitFlag.get() && ackFrameCount.get() > 0) {
                sendFrame(reuseRecord, reqConfigCapture);
                ackFrameCount.decrementAndGet();
            }
        }
        // Waits for the receiver, which checks the same quit and config conditions between reads.
        receiveThread.join();
    }

    private void runNormalMode(FrameRecord reuseRecord, Protocol.ReqConfigCapture reqConfigCapture) throws IOException {
        L.d("ServerDataExecute", "runAsNormalMode()");
        Integer displayId = getDisplayId();
        Protocol.ReqBase cmd = new Protocol.ReqBase();
        byte[] extraData = null;
        int cmdLen = Protocol.ReqBase.size();
        byte[] cmdByte = cmd.toByteArray();
        while (!quitFlag.get() && sessionManager.getReqConfigCapture(displayId) != null) {
            reuseRecord.reset();
            // A non-zero wantFps means push mode: frames are sent back to back without reading
            // requests, paced by the encoder's throttleFrame.
            if (reqConfigCapture.getWantFps() != 0) {
                sendFrame(reuseRecord, reqConfigCapture);
                HardCodecEncoder.getInstance(reqConfigCapture.getDisplayId()).throttleFrame(reuseRecord);
                continue;
            }
            long start = System.currentTimeMillis();
            int status = socket.readFully(cmdByte, 0, cmdLen);
            reuseRecord.type = displayId;
            reuseRecord.fIdx = frameIndex++;
            reuseRecord.timestamp = start;
            reuseRecord.data = cmdByte;
            reuseRecord.receiveCost = ((System.currentTimeMillis() - start));
            switch (status) {
                case 0:
                    int extraLen = cmd.getCmdLength();
                    // The body is read and dropped so that the next header read starts at a
                    // command boundary.
                    if (extraLen > 0) {
                        if (extraData == null || extraData.length < extraLen) {
                            extraData = new byte[extraLen];
                        }
                        socket.readFully(extraData, 0, extraLen);
                    }
                    timeoutCount = 0;
                    if (cmd.getCmdType() != 114) {
                        L.e("ServerDataExecute", "not support" + " cmd [" + ByteUtils.join(",", cmdByte) + "]");
                        socket.sendCmd("ServerDataExecute", (short) 32514, null);
                        if (sessionManager.mMirrorHost != null) {
                            sessionManager.mMirrorHost.onError(ConnectionError.UN_SUPPORT_COMMAND);
                        }
                        return;
                    }
                    // Each accepted request is answered with exactly one sendFrame call.
                    sendFrame(reuseRecord, reqConfigCapture);
                    break;
                case -2:
                    boolean mIsConnecting = PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isConnecting();
                    L.d("ServerDataExecute", "ServerDataExecuteThread status:SyncSocket.SOCKET_TIMEOUT " + timeoutCount + ", cost:" + (System.currentTimeMillis() - start) + ", pxc connecting:" + mIsConnecting);
                    if (!mIsConnecting) {
                        L.panic("ServerDataExecute", null, "quit by timeout!");
                        if (sessionManager.mMirrorHost != null) {
                            sessionManager.mMirrorHost.onError(ConnectionError.TIMEOUT_DATA);
                        }
                        return;
                    }
                    break;
                default:
                    L.panic("ServerDataExecute", null, "ServerDataExecuteThread status:" + status);
                    return;
            }
        }
    }

    private void checkUpdateVersion() {
        // Runs off this thread. It reads a JSON file from the app's private "my-bins" directory
        // and reports its version_name, or reports "OLD" when the file does not exist.
        ThreadUtils.executeAsync(() -> {
            String filePath = AppContext.getApplication().getDir("my-bins",
                            Context.MODE_PRIVATE)
                    .getAbsolutePath();
            File updateFile = new File(filePath + "/net_fennora_update_5.0.json");
            if (updateFile.exists()) {
                try (FileInputStream inputStream = new FileInputStream(updateFile)) {
                    // available() on a local file gives its size. Read and parse failures, such as
                    // an empty file, are caught and logged.
                    int length = inputStream.available();
                    byte[] buffer = new byte[length];
                    int readLength = inputStream.read(buffer);
                    String result = new String(buffer, 0, readLength);
                    JSONObject json = new JSONObject(result);
                    String versionName = json.optString("version_name");
                    AnalyticsTracker.onAction(ActionKey.GLOBAL_CAR_MACHINE_CONNECT_VERSION, versionName);
                } catch (Throwable t) {
                    L.e("ServerDataExecute", t);
                }
            } else {
                AnalyticsTracker.onAction(ActionKey.GLOBAL_CAR_MACHINE_CONNECT_VERSION, "OLD");
            }
        });
    }

    public void saveFrame(ByteBuffer buf) {
        // Appends the buffer's remaining bytes to this display's current dump file, as chosen by
        // getH264File.
        int dispId = getDisplayId();
        File file = ServerDataExecuteThread.getH264File(dispId);
        writeToFile(buf, file);
    }

    public Integer getDisplayId() {
        // If display 0's config asks for a fixed fps, every thread reports display 0, matching the
        // push mode in which receiveFirstCmd reads no first command. Otherwise the display comes
        // from the first command, or is -1 without one.
        final Protocol.ReqConfigCapture defCaptureConfig = sessionManager.getReqConfigCapture(0);
        if (defCaptureConfig != null && defCaptureConfig.getWantFps() != 0) {
            return 0;
        }
        return firstCmd == null ? -1 : firstCmd.getDisplayId();
    }

    public boolean isQuit() {
        return quitFlag.get();
    }

    public boolean sendCommand(BaseSocket other) {
        // Returns true when this thread's socket is missing or closed; otherwise returns whether
        // it has the same remote as other.
        if (socket == null || socket.isClosed()) {
            return true;
        }
        return socket.isSameRemote(other);
    }

    @Override
    public void run() {
        try {
            Integer displayId = getDisplayId();
            Protocol.ReqConfigCapture reqConfigCapture = sessionManager.getReqConfigCapture(displayId);
            // Without a capture config for the display nothing is sent, and the finally block
            // still runs cleanup.
            if (reqConfigCapture == null) {
                L.e("ServerDataExecute", displayId + " reqconfigcapture is null!");
                return;
            }
            RvControlThread ctrlThread = sessionManager.getCtrlThread(displayId);
            if (ctrlThread != null) {
                // inputCacheCountMax is the control thread's high fps. It stays 0 without a
                // control thread, in which case one frame is primed before output is read.
                inputCacheCountMax = ctrlThread.getHighFps();
            }
            L.d("ServerDataExecute", "run() ---->>>> displayId:" + displayId
                    + ", timeout:" + socket.getTimeout() + ", mInputCacheCountMax" + inputCacheCountMax
                    + ", localCacheConfigCapture:" + reqConfigCapture);
            // These counters are reset at the start of each run.
            this.postStarted = 0;
            this.timeoutCount = 0;
            this.frameIndex = 0;
            FrameRecord record = new FrameRecord();
            // The first command is answered before entering a loop. Its body, if any, sets the
            // initial movie-mode credits, and onFirstFrame is called on the display's ImageCacher.
            if (firstCmd != null) {
                short cmdType = firstCmd.getCmdType();
                record.type = displayId;
                record.tag = ("First");
                record.fIdx = frameIndex++;
                record.data = firstCmd.toByteArray();
                switch (cmdType) {
                    case 114:
                        byte[] extraData = firstCmd.getExtData();
                        if (extraData != null && extraData.length > 0) {
                            record.extra = extraData;
                            ackFrameCount.set(firstCmd.getAckFrames());
                            L.d("ServerDataExecute", "firstCmd " + "mAuto_send_frame_cnt is: " + ackFrameCount);
                        }
                        ImageCacher cacher = sessionManager.getEncodingThread(displayId);
                        if (cacher != null) {
                            cacher.onFirstFrame();
                        }
                        sendFrame(record, reqConfigCapture);
                        break;
                    // Any other first-command type ends the run, although receiveFirstCmd only
                    // stores type 114.
                    default:
                        final String msg = "not support:" + Integer.toHexString(cmdType);
                        L.e("ServerDataExecute", msg);
                        return;
                }
            }
            // The run counter is registered only here, after the first frame, so the first dump of
            // a display's first run finds no counter in getH264File.
            if (sRunCount.get(displayId) == null) {
                sRunCount.put(displayId, new AtomicInteger(0));
            }
            if (sessionManager.isMovieMode()) {
                runMovieMode(record, reqConfigCapture);
            } else {
                runNormalMode(record, reqConfigCapture);
            }
        } catch (Exception e) {
            L.panic("ServerDataExecute", e, "");
        } finally {
            cleanup();
            FrameRecordUtil.stop();
            // Bumping the run counter after cleanup makes the next run's first dump start a new
            // file.
            AtomicInteger i = (AtomicInteger) sRunCount.get(this.getDisplayId());
            if (i != null) {
                i.incrementAndGet();
            }
        }
    }

    protected void cleanup() {
        long start = System.currentTimeMillis();
        if (this.socket != null) {
            this.socket.close();
        }
        this.pendingCsd = null;
        // Projection stopped is reported only when a frame was sent and the quit flag was not yet
        // set. A second cleanup call, or a run that never sent a frame, posts nothing.
        if (!this.quitFlag.get() && this.postStarted > 0) {
            this.quitFlag.set(true);
            postStarted = 0;
            ThreadUtils.runOnMainThread(()-> {
                sessionManager.onProjectionStateChanged(false);
            });
        }
        // Wakes the movie-mode sender if it is waiting for credits.
        synchronized (ackLock) {
            ackLock.notifyAll();
        }
        this.quitFlag.set(true);
        postStarted = 0;
        this.encodedBuffer = null;
        this.cachedDataSource = null;
        this.closeWriter();
        // Deregisters this data thread and calls forceUnlockCodec on the encoder for the display.
        sessionManager.removeDataThread(getDisplayId());
        HardCodecEncoder.getInstance(getDisplayId()).forceUnlockCodec();
        L.e("ServerDataExecute", "quit! cost:" + (System.currentTimeMillis() - start));
    }

    public boolean receiveFirstCmd() {
        Protocol.ReqConfigCapture defCaptureConfig = sessionManager.getReqConfigCapture(0);
        // Display 0's config is required, and without it the connection is refused with false.
        if (null == defCaptureConfig) {
            L.e("ServerDataExecute", "receiveFirstCmd reqConfigCapture is null");
            return false;
        }
        // In push mode with a fixed fps no first command is expected, so none is read.
        if (!sessionManager.isMovieMode() && defCaptureConfig.getWantFps() != 0) {
            return true;
        }
        Protocol.ReqBase cmd = new Protocol.ReqBase();
        int cmdLen = Protocol.ReqBase.size();
        byte[] cmdByte = cmd.toByteArray();
        int status = socket.readFully(cmdByte, 0, cmdLen);
        switch (status) {
            case 0:
                short cmdType = cmd.getCmdType();
                // Only type 114 is accepted and stored as firstCmd. Its body, when present, is
                // read and attached so that run can take the ack-frame count from it.
                if (cmdType == 114) {
                    this.firstCmd = cmd;
                    short bodyLength = cmd.getCmdLength();
                    L.v("ServerDataExecute", "receive <<<<<<<<<<<< first cmd "
                            + String.format("0x%04X", cmdType)
                            + " body length:0x"
                            + Integer.toHexString(bodyLength));
                    if (bodyLength > 0) {
                        byte[] extraData = new byte[bodyLength];
                        socket.readFully(extraData, 0, extraData.length);
                        cmd.setExtData(extraData);
                    }
                    return true;
                }
                break;
            // A timeout is accepted only when the config of the lowest display id requests fps 0,
            // which leaves firstCmd null.
            case -2:
                int minId = sessionManager.getMinDisplayId();
                Protocol.ReqConfigCapture reqConfigCapture = sessionManager.getReqConfigCapture(minId);
                if (reqConfigCapture != null && reqConfigCapture.getWantFps() == 0) {
                    return true;
                }
                break;
        }
        // Returns false for other command types, other statuses, or a timeout without that config.
        // The body of a rejected command is left unread.
        return false;
    }

    @Override
    public String toString() {
        return "name:" + this.getName() + "\n" + "running:" + !quitFlag.get() + "\n" + "socket:" + socket + "\n" + "\n";
    }
}
