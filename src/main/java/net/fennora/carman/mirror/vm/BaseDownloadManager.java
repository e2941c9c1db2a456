/*
 * Wraps the FileDownloader library for subclasses. A lazily built singleton sets the library up
 * and binds its service, then hands out one cached task per url and save path. Each task starts
 * through startDownload, which attaches the retry count, listener and tag before continueDownload
 * launches it. Because continueDownload refuses a task with no listener, a task must pass through
 * startDownload once before continueDownload alone can resume it. The progress and status getters
 * read from the task object while it is in use, and otherwise ask the library by task id.
 */
package net.fennora.carman.mirror.vm;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

public class BaseDownloadManager {
    private static final String TAG = "BaseDownloadManager";

    /**
     * 下载器持有map
     */
    private Map<Integer, BaseDownloadTask> taskMap = new HashMap<>();


    /**
     * Holder idiom: the JVM builds the instance on the first getInstance call, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static final BaseDownloadManager instance = new BaseDownloadManager();
    }

    public static BaseDownloadManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * setup must run before getImpl is used, so the library has the application context before the
     * service is bound.
     */
    private BaseDownloadManager() {
        FileDownloader.setup(AppContext.getApplication());

        L.d(TAG, "BaseDownloadManager: construct: FileDownloader.setup");

        FileDownloader.getImpl().bindService();
    }

    protected boolean continueDownload(BaseDownloadTask task) {
        // Returns false without starting when the task is already running or has never been given
        // a listener; returns true once start has been called.
        L.d(TAG, "continueDownload: " + task.getUrl());

        // 已运行在下载中，则跳过
        if (task.isRunning()) {
            L.w(TAG, "continueDownload: skip when task is running");
            return false;
        }

        // 下载任务的回调作为继续操作的凭证
        if (task.getListener() == null) {
            L.w(TAG, "continueDownload: skip when task not start");
            return false;
        }
        // A task object that has already been used must be reset with reuse before start can run
        // it again, which lets a paused task resume on the same object.
        if (task.isUsing()) {
            task.reuse();
        }

        // 开始任务
        task.start();
        return true;
    }

    /**
     * 获得下载任务
     */
    protected BaseDownloadTask getDownloadTask(String url, String path) {
        // Returns null for an empty url or path; otherwise returns the same task object for the
        // same url and path pair.
        L.d(TAG, "getDownloadTask: url=" + url + " ,savePath=" + path);

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            L.e(TAG, "download: invalid input params, return!");
            return null;
        }
        // The id is generated from both url and path, so the same url saved to two paths gives two
        // tasks; nothing in this class removes entries from the map.
        int downloadTaskId = FileDownloadUtils.generateId(url, path);
        BaseDownloadTask task = taskMap.get(downloadTaskId);
        // 任务为null
        if (task == null) {
            task = FileDownloader.getImpl().create(url).setPath(path);
            taskMap.put(downloadTaskId, task);
        }
        return task;
    }

    /**
     * While the task object is in use, its own counter is read; otherwise the library's stored
     * progress for that id is read and narrowed from long to int.
     */
    protected int getSmallFileSoFarBytes(BaseDownloadTask task) {
        int downloadedBytes = 0;
        if (task.isUsing()) {
            downloadedBytes = task.getSmallFileSoFarBytes();
        } else {
            downloadedBytes = (int) FileDownloader.getImpl().getSoFar(task.getId());
        }
        L.d(TAG, "getSmallFileSoFarBytes: " + downloadedBytes);
        return downloadedBytes;
    }

    protected int getSmallFileTotalBytes(BaseDownloadTask task) {
        int totalBytes = 0;
        if (task.isUsing()) {
            totalBytes = task.getSmallFileTotalBytes();
        } else {
            totalBytes = (int) FileDownloader.getImpl().getTotal(task.getId());
        }
        L.d(TAG, "getSmallFileTotalBytes: " + totalBytes);
        return totalBytes;
    }

    /**
     * 获得下载状态，基于小文件逻辑定义
     */
    protected byte getStatus(BaseDownloadTask task) {
        // Same split as the byte getters: live status from a task in use, otherwise the library's
        // status looked up by id and path.
        byte status = 0;
        if (task.isUsing()) {
            status = task.getStatus();
        } else {
            status = FileDownloader.getImpl().getStatus(task.getId(), task.getPath());
        }
        L.d(TAG, "getStatus: status=" + status);
        return status;
    }

    protected boolean pauseDownload(BaseDownloadTask task) {
        boolean result = task.pause();
        L.d(TAG, "pauseDownload: result=" + result + " ,url=" + task.getUrl());
        return result;
    }

    /**
     * The caller's listener object rides along as the task tag, apart from the
     * FileDownloadListener; one automatic retry is set before delegating to continueDownload.
     */
    protected boolean startDownload(BaseDownloadTask task, Object listener, FileDownloadListener downloadListener) {
        L.d(TAG, "startDownload: " + task.getUrl());
        task.setAutoRetryTimes(1).setListener(downloadListener)
                .setTag(listener);
        return continueDownload(task);
    }
}
