/*
 * Turns FileDownloader callbacks for app-package downloads into calls on one
 * VmAppDownloadListener, held by a process-wide singleton. Callers build a task with
 * getDownloadTask and pass it with its InstallAppInfo to startDownload. The shared adapter below
 * then reads that info back from the task tag on each event. setListener must be called first,
 * because events that arrive while the listener is null are only logged. The status and progress
 * helpers query BaseDownloadManager for a task, and a null task gives status 0 and progress 0.
 */
package net.fennora.carman.mirror.vm;

import android.text.TextUtils;

import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.utils.L;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.BaseDownloadTask;

public class AppDownloadUtils {

    /**
     * Single receiver for events of every app download started through this class; replacing it
     * sends the events of tasks already running to the new listener.
     */
    private VMBridge.VmAppDownloadListener listener;

    /**
     * One adapter is shared by all app tasks, so each callback learns which app it concerns only
     * from the task tag, cast to InstallAppInfo.
     */
    private FileDownloadListener downloadListener = new FileDownloadSampleListener() {
        @Override
        protected void blockComplete(BaseDownloadTask task) {
            L.d("VmAppDownloadUtils", "blockComplete-> url=" + task.getUrl());
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            L.d("VmAppDownloadUtils", "completed-> url=" + task.getUrl());
            if (listener != null) {
                VMBridge.InstallAppInfo tag = (VMBridge.InstallAppInfo) task.getTag();
                // The saved file path is written into the tag object itself before it is passed
                // on, so anyone holding that InstallAppInfo sees localApkPath set; with no
                // listener the path is not recorded.
                tag.localApkPath = task.getPath();
                listener.onAppDownloadSuccess(tag);
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            L.d("VmAppDownloadUtils", "connected-> isContinue=" + isContinue +
                    " ,soFarBytes=" + soFarBytes + " ,totalBytes=" + totalBytes + " ,url=" + task.getUrl());
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            L.e("VmAppDownloadUtils", "error-> status=" + task.getStatus() +
                    " ,Throwable=" + e + " ,url=" + task.getUrl());
            if (listener != null) {
                VMBridge.InstallAppInfo tag = (VMBridge.InstallAppInfo) task.getTag();
                listener.onAppDownloadError(tag, e);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            L.d("VmAppDownloadUtils", "paused-> soFarBytes=" + soFarBytes +
                    " ,totalBytes=" + totalBytes + " ,url=" + task.getUrl());
            if (listener != null) {
                VMBridge.InstallAppInfo tag = (VMBridge.InstallAppInfo) task.getTag();
                // Percentage truncated toward zero: 512 of 2048 bytes gives 25.0 and then 25.
                float process = (float) soFarBytes / totalBytes * 100;
                int progress = (int) process;
                listener.onAppDownloadPaused(tag, progress);
            }
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            L.d("VmAppDownloadUtils", "pending-> url=" + task.getUrl());
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            L.d("VmAppDownloadUtils", "progress-> soFarBytes=" + soFarBytes +
                    " ,totalBytes=" + totalBytes + " ,url=" + task.getUrl());
            if (listener != null) {
                VMBridge.InstallAppInfo tag = (VMBridge.InstallAppInfo) task.getTag();
                // Same truncated percentage as for pause: 999 of 1000 bytes gives 99.9 and reports
                // 99, so 100 appears only when soFarBytes equals totalBytes.
                float process = (float) soFarBytes / totalBytes * 100;
                int progress = (int) process;
                listener.onAppDownloadProgress(tag, progress);
            }
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
            L.w("VmAppDownloadUtils", "retry-> retryingTimes=" + retryingTimes +
                    " ,soFarBytes=" + soFarBytes + " ,Throwable=" + e + " ,url=" + task.getUrl());
        }

        @Override
        protected void started(BaseDownloadTask task) {
            L.d("VmAppDownloadUtils", "started-> url=" + task.getUrl());
            if (listener != null) {
                VMBridge.InstallAppInfo tag = (VMBridge.InstallAppInfo) task.getTag();
                listener.onAppDownloadBegin(tag);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            L.e("VmAppDownloadUtils", "warn-> status=" + task.getStatus() +
                    " ,url=" + task.getUrl());
            if (listener != null) {
                VMBridge.InstallAppInfo tag = (VMBridge.InstallAppInfo) task.getTag();
                // The warn event carries no throwable, so it goes out through the error callback
                // with a fixed exception naming a duplicate connection or storage path.
                listener.onAppDownloadError(tag, new Exception("Tasks with the same download connection or storage path already exist"));
            }
        }
    };

    /**
     * Lazy holder idiom: INSTANCE is built when AppUtilsHolder is first touched, and class
     * initialization makes that happen once across threads.
     */
    public static AppDownloadUtils getInstance() {
        return AppDownloadUtils.AppUtilsHolder.INSTANCE;
    }

    private static abstract class AppUtilsHolder {
        private static final AppDownloadUtils INSTANCE = new AppDownloadUtils();
    }

    private AppDownloadUtils() {
    }

    public void setListener(VMBridge.VmAppDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Attaches the shared download listener to the task, tagged with the app's info, and starts it.
     */
    public void startDownload(BaseDownloadTask task, VMBridge.InstallAppInfo appInfo) {
        BaseDownloadManager.getInstance().startDownload(task, appInfo, downloadListener);
    }

    /**
     * Returns null when the app info is missing or the save path is null or empty; otherwise the
     * app's downloadPath is the URL given to BaseDownloadManager.
     */
    public BaseDownloadTask getDownloadTask(VMBridge.InstallAppInfo appInfo, String savePath) {
        L.d("VmAppDownloadUtils", "getDownloadTask: " + appInfo + ", " + savePath);
        if (appInfo == null || TextUtils.isEmpty(savePath)) {
            L.e("VmAppDownloadUtils", "getDownloadTask: invalid input params, return!");
            return null;
        }
        return BaseDownloadManager.getInstance().getDownloadTask(appInfo.downloadPath, savePath);
    }

    public int getProgress(BaseDownloadTask task) {
        int progress = 0;
        if (task != null) {
            int totalBytes = BaseDownloadManager.getInstance().getSmallFileTotalBytes(task);
            int soFarBytes = BaseDownloadManager.getInstance().getSmallFileSoFarBytes(task);
            // Computes the percentage from the byte counts held by BaseDownloadManager rather than
            // from callback arguments, truncated the same way as the callbacks.
            float process = (float) soFarBytes / totalBytes * 100;
            progress = (int) process;
        }
        return progress;
    }

    public byte getStatus(BaseDownloadTask task) {
        byte status = 0;
        if (task != null) {
            status = BaseDownloadManager.getInstance().getStatus(task);
        }
        return status;
    }

    public boolean hasDownloadTask(BaseDownloadTask task) {
        byte status = getStatus(task);
        boolean result = false;

        // Status 0, which getStatus also returns for a null task, and -3 both count as no task;
        // every other status value counts as an existing task.
        if (status != 0 && -3 != status) {
            result = true;
        }
        L.d("VmAppDownloadUtils", "hasDownloadTask: " + result + " ," + task);
        return result;
    }

    public boolean isDownloadRunning(BaseDownloadTask task) {
        boolean result = false;
        if (task != null) {
            // A null task is reported as not running.
            result = task.isRunning();
        }
        return result;
    }
}
