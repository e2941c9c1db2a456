/*
 * Lazily created singleton that holds one background-priority HandlerThread and a Handler bound to
 * its looper. Each start call first tears down any previous pair, so only the newest thread is
 * held.
 */
package net.fennora.carman.common.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class BleMediaDataCache {

    private static BleMediaDataCache instance;
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized BleMediaDataCache getInstance() {
        if (instance == null) {
            instance = new BleMediaDataCache();
        }
        return instance;
    }

    /**
     * Pending messages are dropped before the thread quits. The null checks make this a no-op on
     * the first start.
     */
    private void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    public BleMediaDataConfig getConfig() {
        return null;
    }

    public void start(BleMediaDataConfig config) {
        release();
        handlerThread = new HandlerThread("BleMediaDataCacheHandler", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

}
