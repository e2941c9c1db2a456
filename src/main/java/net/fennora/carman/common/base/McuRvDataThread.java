/*
 * Streams cached GPS, weather and image data to an MCU over the inherited socket, paced by
 * acknowledgement credits the peer sends back. run starts a receive thread that reads one byte at
 * a time into ackFrameCount and wakes the writer through ackLock. The writer then sends one frame
 * per credit, at most layoutC frames per second. A HandlerThread watchdog ticks once a second and
 * ends the session if the receive loop has not come round for 15 ticks. cleanup can be reached
 * from the writer, the receive thread and the watchdog.
 */
package net.fennora.carman.common.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import java.io.IOException;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.sdk_communication.BaseSocket;
import net.fennora.carman.sdk_communication.PxcForMcuLite;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.WeakReferenceHandler;

class McuRvDataThread extends ServerDataExecuteThread {
    private static final String TAG = "MCUMediaProjectServerDataExecuteThread";
    private final frame.FrameWriter frameWriter;
    private HandlerThread dataThread;
    private Handler handler;
    /**
     * Watchdog ticks since the receive loop last came round. The receive thread resets it to 0
     * before each blocking read, RvWriteTimeoutHandler raises it by one each second, and 15 ends
     * the session.
     */
    private volatile int writeTimeoutCount = 0;
    /**
     * Uptime marks of the last 60 s and 4 h callbacks in run. Because they start at 0, the first
     * eligible frame fires a check right away once device uptime passes the interval.
     */
    private long lastPeriodicCheckTime = 0;
    private long lastLongCheckTime = 0;

    McuRvDataThread(BaseSocket socket) throws IOException {
        super(socket);
        releaseHandler();
        dataThread = new HandlerThread("MCU-RV-Data", Process.THREAD_PRIORITY_BACKGROUND);
        dataThread.start();
        // The watchdog has its own looper, so its 1 s ticks continue while this thread blocks in
        // ackLock.wait() or Thread.sleep.
        handler = new RvWriteTimeoutHandler(this, dataThread.getLooper());
        frameWriter = new frame.FrameWriter();
        frameWriter.setOutput(outputStream);
    }

    private void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (dataThread != null) {
            dataThread.quit();
            dataThread = null;
        }
    }

    /**
     * Writes at most one frame and returns whether one was sent. Data is chosen by priority: GPS
     * as type 2, then weather as type 1, then image data as type 0. GPS and weather are replaced
     * by null in the cache after sending, so the next call moves on to lower-priority data; the
     * image entry is not touched here.
     */
    private boolean writeNextFrame(StringBuilder log) throws IOException {
        MediaDataCache dataCache = MediaDataCache.getInstance();
        final byte[] gpsData = dataCache.getGpsData();
        final byte[] weatherData = dataCache.getWeatherData();
        final byte[] h264Data = dataCache.getJpegData();
        if (gpsData != null) {
            log.append(String.format("type(%s), length(%s),", (byte) 2, gpsData.length));
            frameWriter.writeType((byte) 2);
            frameWriter.writeBytes(gpsData);
            frameWriter.flush();
            dataCache.updateGps(null);
            return true;
        } else if (weatherData != null) {
            log.append(String.format("type(%s), length(%s),", (byte) 1, weatherData.length));
            frameWriter.writeType((byte) 1);
            frameWriter.writeBytes(weatherData);
            frameWriter.flush();
            dataCache.updateWeather(null);
            return true;
        } else if (h264Data != null) {
            log.append(String.format("type(%s), length(%s),", (byte) 0, h264Data.length));
            frameWriter.writeType((byte) 0);
            frameWriter.writeBytes(h264Data);
            frameWriter.flush();
            return true;
        }
        return false;
    }

    public synchronized void resetSession() {
        MediaDataCache.getInstance().stopImageReader();
    }

    @Override
    public Integer getDisplayId() {
        return 0;
    }

    @Override
    public void run() {
        try {
            // With no config there is no frame rate, so the session stops here, and the finally
            // block still runs cleanup.
            McuDataConfig config = MediaDataCache.getInstance().getDataConfig();
            if (config == null) {
                L.e(TAG, "MCUDataConfig is null");
                return;
            }
            ThreadUtils.runOnMainThread(() -> sessionManager.onProjectionStateChanged(true));
            handler.sendEmptyMessageDelayed(0, 1000);
            Thread rcvThread = new Thread(() -> {
                try {
                    while (!isQuit()) {
                        synchronized (McuRvDataThread.this) {
                            // Resetting before the blocking read means the watchdog reaches 15
                            // only when one read has blocked for about 15 s.
                            writeTimeoutCount = 0;
                        }
                        // The peer answers with one byte, and its value (0 to 255) becomes the
                        // number of frames the writer may send. At end of stream the value -1
                        // leaves the count negative and cleanup is called.
                        int len = inputStream.read();
                        ackFrameCount.set(len);
                        L.v(TAG, "receive ackFrames is: " + ackFrameCount.get());
                        Thread.sleep(50);
                        synchronized (ackLock) {
                            ackLock.notifyAll();
                        }
                        if (len < 0) {
                            // reached the end of the stream
                            L.d(TAG, "quit when reached the end of the stream");
                            cleanup();
                        }
                    }
                } catch (Throwable e) {
                    L.e(TAG, e);
                }
            });
            rcvThread.setName("MCU-RV-Data-Receive");
            rcvThread.start();
            int count = 0;
            while (!isQuit()) {
                synchronized (ackLock) {
                    // Waits only while no credit is left, until the receive thread's notifyAll
                    // wakes it. The count and quit state are checked again after waking, because a
                    // wake-up can arrive with zero or negative credit.
                    if (ackFrameCount.get() <= 0) {
                        L.d(TAG, "mMutex wait() begin");
                        ackLock.wait();
                        L.d(TAG, "mMutex wait() end");
                    }
                }
                if (isQuit() || ackFrameCount.get() <= 0) {
                    continue;
                }
                StringBuilder log = new StringBuilder("sendRVData():");
                if (writeNextFrame(log)) {
                    ackFrameCount.decrementAndGet();
                    log.append(String.format(" count(%s), frame_cnt(%s)", count, ackFrameCount.get()));
                    L.v(TAG, log.toString());
                    // Pacing is 1000 / layoutC ms per frame in integer division. For example, a
                    // layoutC of 10 gives 100 ms, or at most 10 frames per second. A layoutC of 0
                    // throws ArithmeticException, which the outer catch logs before cleanup.
                    Thread.sleep(1000 / config.layoutC);
                    count++;
                    // At most one callback fires per frame, because the 4 h check (14,400,000 ms)
                    // is reached only when the 60 s branch is not taken.
                    if (PxcForMcuLite.supportsFunctionFour()
                            && SystemClock.uptimeMillis() - lastPeriodicCheckTime >= 60000L) {
                        sessionManager.onActivityStarted();
                        lastPeriodicCheckTime = SystemClock.uptimeMillis();
                    } else if (PxcForMcuLite.supportsFunctionTwo()
                            && SystemClock.uptimeMillis() - lastLongCheckTime >= 14400000L) {
                        sessionManager.onActivityStopped();
                        lastLongCheckTime = SystemClock.uptimeMillis();
                    }
                } else {
                    Thread.sleep(1000 / config.layoutC);
                    L.d(TAG, "skip sendRVData() because data is null");
                }
            }
            rcvThread.join();
        } catch (Throwable throwable) {
            L.e(TAG, throwable);
        } finally {
            cleanup();
        }
    }

    @Override
    protected void cleanup() {
        // The stopped state is posted to the main thread only while isQuit() is still false,
        // before super.cleanup runs.
        if (!isQuit()) {
            ThreadUtils.runOnMainThread(() -> sessionManager.onProjectionStateChanged(false));
        }
        super.cleanup();
        resetSession();
        MediaProjectService.getInstance().quitTempDataThread();
        MediaDataCache.getInstance().release();
        releaseHandler();
    }

    @Override
    public boolean receiveFirstCmd() {
        return true;
    }

    private class RvWriteTimeoutHandler extends WeakReferenceHandler<McuRvDataThread> {

        RvWriteTimeoutHandler(McuRvDataThread outer, Looper looper) {
            super(outer, looper);
        }

        /**
         * Each tick runs on the watchdog looper. At 15 ticks with no reset from the receive loop,
         * about 15 s, it tears the session down and asks the service to quit the MCU thread.
         * Otherwise it counts up and schedules the next tick 1 s later.
         */
        @Override
        public void handleMessage(Message msg) {
            L.v(TAG, "rv data count: " + writeTimeoutCount);
            if (writeTimeoutCount >= 15) {
                L.e(TAG, "mcu rv data write timeout");
                cleanup();
                MediaProjectService.getInstance().quitMcuPxcThread();
            } else {
                synchronized (McuRvDataThread.this) {
                    writeTimeoutCount++;
                }
                sendEmptyMessageDelayed(0, 1000L);
            }
        }
    }
}
