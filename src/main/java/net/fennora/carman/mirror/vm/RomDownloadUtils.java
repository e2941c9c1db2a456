/*
 * Drives ROM image downloads through BaseDownloadManager and reports their events to a
 * VmRomDownloadListener. Each startDownload call stores its listener in the singleton, sets the
 * task's progress callback count, and hands the task, the VmRomInfoBean and one shared adapter to
 * the manager. The adapter reads the bean back from the task tag on every event and forwards raw
 * byte counts rather than percentages. Pause, continue and the byte and status getters are
 * null-tolerant wrappers over the same manager, and they return or do nothing for a null task.
 */
package net.fennora.carman.mirror.vm;

import android.text.TextUtils;

import java.net.SocketException;

import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.utils.L;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

public class RomDownloadUtils {

    /**
     * Replaced on each startDownload; because all tasks share one adapter, after a second start
     * the earlier caller receives no further events, even for its own task.
     */
    private VMBridge.VmRomDownloadListener listener;

    /**
     * Number of progress callbacks requested per task; it is copied into a task only when that
     * task starts, so changing it does not affect tasks already running.
     */
    private int mCallbackProgressTimes = 100;

    private FileDownloadListener downloadListener = new FileDownloadSampleListener() {
        @Override
        protected void blockComplete(BaseDownloadTask task) {
            L.d("VmRomDownloadUtils", "blockComplete-> url=" + task.getUrl());
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            L.d("VmRomDownloadUtils", "completed-> url=" + task.getUrl());
            VMBridge.VmRomInfoBean tag = (VMBridge.VmRomInfoBean) task.getTag();
            if (listener != null) {
                listener.completed(tag);
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            L.d("VmRomDownloadUtils", "connected-> isContinue=" + isContinue +
                    " ,soFarBytes=" + soFarBytes + " ,totalBytes=" + totalBytes + " ,url=" + task.getUrl());
            VMBridge.VmRomInfoBean tag = (VMBridge.VmRomInfoBean) task.getTag();
            if (listener != null) {
                // Passes FileDownloader's resume flag and byte counts through unchanged, so the
                // listener can tell a resumed transfer by isContinue and its starting offset by
                // soFarBytes.
                listener.connected(tag, isContinue, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            L.e("VmRomDownloadUtils", "error-> status=" + task.getStatus() +
                    " ,Throwable=" + e + " ,url=" + task.getUrl());
            VMBridge.VmRomInfoBean tag = (VMBridge.VmRomInfoBean) task.getTag();
            if (listener != null) {
                // Socket failures and FileDownloadOutOfSpaceException each map to their own code. Any other
                // throwable maps to the generic exception code.
                if (e instanceof SocketException) {
                    listener.error(tag, VMBridge.VmRomDownloadListener.ERROR_DOWNLOAD_EXCEPTION_DISCONNECT_INTERNET);
                } else if (e instanceof FileDownloadOutOfSpaceException) {
                    listener.error(tag, VMBridge.VmRomDownloadListener.ERROR_DOWNLOAD_EXCEPTION_OUT_OF_SPACE);
                } else {
                    listener.error(tag, VMBridge.VmRomDownloadListener.ERROR_DOWNLOAD_EXCEPTION);
                }
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            L.d("VmRomDownloadUtils", "paused-> soFarBytes=" + soFarBytes +
                    " ,totalBytes=" + totalBytes + " ,url=" + task.getUrl());
            VMBridge.VmRomInfoBean tag = (VMBridge.VmRomInfoBean) task.getTag();
            if (listener != null) {
                listener.paused(tag, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            L.d("VmRomDownloadUtils", "pending-> url=" + task.getUrl());
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            L.d("VmRomDownloadUtils", "progress-> soFarBytes=" + soFarBytes +
                    " ,totalBytes=" + totalBytes + " ,url=" + task.getUrl());
            VMBridge.VmRomInfoBean tag = (VMBridge.VmRomInfoBean) task.getTag();
            if (listener != null) {
                // Forwards raw bytes and leaves any percentage to the listener; getProgressRatio
                // gives the ratio form.
                listener.onProgress(tag, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
            L.w("VmRomDownloadUtils", "retry-> retryingTimes=" + retryingTimes +
                    " ,soFarBytes=" + soFarBytes + " ,Throwable=" + e + " ,url=" + task.getUrl());
        }

        @Override
        protected void started(BaseDownloadTask task) {
            // Start and pending events are only logged and never reach the listener.
            L.d("VmRomDownloadUtils", "started-> url=" + task.getUrl());
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            L.e("VmRomDownloadUtils", "warn-> status=" + task.getStatus() +
                    " ,url=" + task.getUrl());
            VMBridge.VmRomInfoBean tag = (VMBridge.VmRomInfoBean) task.getTag();
            if (listener != null) {
                // A warn event has no throwable, so it maps to its own code instead of going
                // through the throwable mapping used in error.
                listener.error(tag, VMBridge.VmRomDownloadListener.ERROR_DOWNLOAD_WARN);
            }
        }
    };

    /**
     * Holder idiom: the singleton is created on the first call, once, under class-initialization
     * locking.
     */
    public static RomDownloadUtils getInstance() {
        return RomImageDownloadUtilsHolder.INSTANCE;
    }

    private static abstract class RomImageDownloadUtilsHolder {
        private static final RomDownloadUtils INSTANCE = new RomDownloadUtils();
    }

    private RomDownloadUtils() {
    }

    /**
     * A null task means startDownload never produced one, so the call is logged and skipped.
     */
    public void continueDownload(BaseDownloadTask task) {
        L.d("VmRomDownloadUtils", "continueDownload: " + task);
        if (task != null) {
            BaseDownloadManager.getInstance().continueDownload(task);
        } else {
            L.w("VmRomDownloadUtils", "continueDownload: skip when not startDownload");
        }
    }

    public float getProgressRatio(BaseDownloadTask task) {
        float sofarRatio = 0;
        if (task != null) {
            int totalBytes = BaseDownloadManager.getInstance().getSmallFileTotalBytes(task);
            // Returns a fraction from 0 to 1, not a percentage: 300 of 1200 bytes gives 0.25. A
            // total of 0, or a null task, yields 0 instead of dividing.
            sofarRatio = totalBytes > 0 ? BaseDownloadManager.getInstance().getSmallFileSoFarBytes(task) * 1.0F / totalBytes : 0;
        }
        return sofarRatio;
    }

    public byte getStatus(BaseDownloadTask task) {
        byte status = 0;
        if (task != null) {
            status = BaseDownloadManager.getInstance().getStatus(task);
        }
        return status;
    }

    /**
     * A null bean or a null or empty save path returns null; otherwise the bean's romPath is used
     * as the download URL.
     */
    public BaseDownloadTask getDownloadTask(VMBridge.VmRomInfoBean bean, String saveImagePath) {
        L.d("VmRomDownloadUtils", "getDownloadTask: " + bean + ", " + saveImagePath);
        if (bean == null || TextUtils.isEmpty(saveImagePath)) {
            L.e("VmRomDownloadUtils", "getDownloadTask: invalid input params, return!");
            return null;
        }
        return BaseDownloadManager.getInstance().getDownloadTask(bean.romPath, saveImagePath);
    }

    public int getSoFarBytes(BaseDownloadTask task) {
        int result = 0;
        if (task != null) {
            result = BaseDownloadManager.getInstance().getSmallFileSoFarBytes(task);
        }

        return result;
    }

    public int getTotalBytes(BaseDownloadTask task) {
        int result = 0;
        if (task != null) {
            result = BaseDownloadManager.getInstance().getSmallFileTotalBytes(task);
        }
        return result;
    }

    public void pauseDownload(BaseDownloadTask task) {
        L.d("VmRomDownloadUtils", "pauseDownload: " + task);
        if (task != null) {
            BaseDownloadManager.getInstance().pauseDownload(task);
        } else {
            L.w("VmRomDownloadUtils", "pauseDownload: skip when not startDownload");
        }
    }

    /**
     * Takes effect at the next startDownload; the default is 100.
     */
    public void setCallbackProgressTimes(int times) {
        this.mCallbackProgressTimes = times;
        L.d("VmRomDownloadUtils", "setCallbackProgressTimes: " + this.mCallbackProgressTimes);
    }

    /**
     * 镜像下载入口
     *
     * @param task：download task
     * @param bean：image data
     * @param listener：result callback
     */
    public void startDownload(BaseDownloadTask task, VMBridge.VmRomInfoBean bean,
                              VMBridge.VmRomDownloadListener listener) {

        L.d("VmRomDownloadUtils", "startDownload: " + task + " ," + bean +
                " ,mCallbackProgressTimes=" + mCallbackProgressTimes + " ,listener=" + listener);

        // Invalid input returns before the listener is stored, so an earlier listener stays in
        // place and the rejected caller gets no callback at all.
        if (bean == null || task == null) {
            L.e("VmRomDownloadUtils", "startDownload: invalid input params, return!");
            return;
        }
        this.listener = listener;

        // Set before the task is handed to the manager, so the configured count applies to this
        // run.
        task.setCallbackProgressTimes(mCallbackProgressTimes);
        BaseDownloadManager.getInstance().startDownload(task, bean, downloadListener);
    }
}
