package net.fennora.carman.mirror.vm;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;

import y4.a_2;
import y4.r_2;

public class BaseDownloadManager {
    private static final String TAG = "BaseDownloadManager";

    /**
     * 下载器持有map
     */
    private Map<Integer, a_2> taskMap = new HashMap<>();


    private static class SingletonHolder {
        private static final BaseDownloadManager instance = new BaseDownloadManager();
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM makes that
     * initialisation happen only once.
     */
    public static BaseDownloadManager getInstance() {
        return SingletonHolder.instance;
    }

    private BaseDownloadManager() {
        r_2.k(AppContext.getApplication());

        L.d(TAG, "BaseDownloadManager: construct: FileDownloader.setup");

        r_2.d().b();
    }

    /**
     * Returns false, and starts nothing, when the task is already running or has no listener.
     */
    protected boolean continueDownload(a_2 task) {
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
        if (task.h()) {
            task.A();
        }

        // 开始任务
        task.start();
        return true;
    }

    /**
     * 获得下载任务
     */
    protected a_2 getDownloadTask(String url, String path) {
        L.d(TAG, "getDownloadTask: url=" + url + " ,savePath=" + path);

        // Returns null for an empty url or path, so callers must check the result.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            L.e(TAG, "download: invalid input params, return!");
            return null;
        }
        // Tasks are cached by the id computed from the url and path pair, so repeated calls return
        // the same task object.
        int downloadTaskId = i5.f_2.r(url, path);
        a_2 task = taskMap.get(downloadTaskId);
        // 任务为null
        if (task == null) {
            task = r_2.d().c(url).B(path);
            taskMap.put(downloadTaskId, task);
        }
        return task;
    }

    protected int getSmallFileSoFarBytes(a_2 task) {
        int downloadedBytes = 0;
        if (task.h()) {
            downloadedBytes = task.r();
        } else {
            downloadedBytes = (int) r_2.d().g(task.getId());
        }
        L.d(TAG, "getSmallFileSoFarBytes: " + downloadedBytes);
        return downloadedBytes;
    }

    protected int getSmallFileTotalBytes(a_2 task) {
        int totalBytes = 0;
        if (task.h()) {
            totalBytes = task.f();
        } else {
            totalBytes = (int) r_2.d().i(task.getId());
        }
        L.d(TAG, "getSmallFileTotalBytes: " + totalBytes);
        return totalBytes;
    }

    /**
     * 获得下载状态，基于小文件逻辑定义
     */
    protected byte getStatus(a_2 task) {
        byte status = 0;
        if (task.h()) {
            status = task.getStatus();
        } else {
            status = r_2.d().h(task.getId(), task.getPath());
        }
        L.d(TAG, "getStatus: status=" + status);
        return status;
    }

    protected boolean pauseDownload(a_2 task) {
        boolean result = task.pause();
        L.d(TAG, "pauseDownload: result=" + result + " ,url=" + task.getUrl());
        return result;
    }

    protected boolean startDownload(a_2 task, Object listener, y4.i_2 downloadListener) {
        L.d(TAG, "startDownload: " + task.getUrl());
        // Listeners are attached here first because continueDownload refuses a task whose
        // getListener() is null.
        task.v(1).z(downloadListener)
                .G(listener);
        return continueDownload(task);
    }
}
