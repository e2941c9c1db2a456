// Stand-in for the org.wlf FileDownloader library (not served here): downloads over HTTP(S) to
// "<file>.temp", resuming from what the temp file already holds, and renames it when complete.
// The downloads are kept while the app runs. Listeners are called on the main thread.
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.wlf.filedownloader.file_download.base.OnStopFileDownloadTaskListener;
import org.wlf.filedownloader.file_download.http_downloader.HttpDownloader;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;

public final class FileDownloader {
    private static FileDownloadConfiguration configuration;
    private static ExecutorService executor;
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Downloads are held only in this map for the life of the process, unlike the library, which
     * keeps its download records in a database so they outlast a restart.
     */
    private static final Map<String, DownloadFileInfo> files = new ConcurrentHashMap<>();
    private static final Set<String> stopping = ConcurrentHashMap.newKeySet();
    private static final List<OnFileDownloadStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private static final List<OnDownloadFileChangeListener> changeListeners = new CopyOnWriteArrayList<>();

    private FileDownloader() {
    }

    public static synchronized void init(FileDownloadConfiguration config) {
        configuration = config;
        executor = Executors.newFixedThreadPool(config.downloadTaskSize);
    }

    public static synchronized boolean isInit() {
        return configuration != null;
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (!statusListeners.contains(listener)) statusListeners.add(listener);
    }

    public static void registerDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        if (!changeListeners.contains(listener)) changeListeners.add(listener);
    }

    public static DownloadFileInfo getDownloadFile(String url) {
        return url == null ? null : files.get(url);
    }

    public static DownloadFileInfo getDownloadFileBySavePath(String savePath) {
        for (DownloadFileInfo info : files.values()) {
            if (info.getFilePath().equals(new File(savePath).getAbsolutePath())) return info;
        }
        return null;
    }

    /** Asks the server what the URL offers; a URL already known is reported as existing. */
    public static void detect(final String url, final OnDetectBigUrlFileListener listener) {
        if (files.containsKey(url)) {
            main.post(() -> listener.onDetectUrlFileExist(url));
            return;
        }
        executor().execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("HEAD");
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    fail(listener, url, "response code " + code, OnDetectBigUrlFileListener.DetectBigUrlFileFailReason.TYPE_HTTP_RESPONSE_CODE_ERROR);
                    return;
                }
                final long size = connection.getContentLengthLong();
                String path = new URL(url).getPath();
                final String name = path.substring(path.lastIndexOf('/') + 1);
                main.post(() -> listener.onDetectNewDownloadFile(url, name, configuration.fileDownloadDir, size));
            } catch (IOException | IllegalArgumentException e) {
                fail(listener, url, String.valueOf(e.getMessage()), OnDetectBigUrlFileListener.DetectBigUrlFileFailReason.TYPE_URL_ILLEGAL);
            } finally {
                if (connection != null) connection.disconnect();
            }
        });
    }

    private static void fail(OnDetectBigUrlFileListener listener, String url, String message, String type) {
        main.post(() -> listener.onDetectUrlFileFailed(url, new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason(message, type)));
    }

    /**
     * config is ignored in this stub, unlike the library, which applies its settings, such as the
     * retry count, to this download.
     */
    public static void createAndStart(String url, String saveDir, String fileName, DownloadConfiguration config) {
        DownloadFileInfo info = files.get(url);
        if (info == null) {
            info = new DownloadFileInfo(url, saveDir, fileName);
            files.put(url, info);
            final DownloadFileInfo created = info;
            main.post(() -> {
                for (OnDownloadFileChangeListener l : changeListeners) l.onDownloadFileCreated(created);
            });
        }
        enqueue(info);
    }

    /** Starts or resumes the download of url into savePath. */
    public static void start(String url, String savePath) {
        DownloadFileInfo info = files.get(url);
        if (info == null) {
            File file = new File(savePath);
            createAndStart(url, file.getParent(), file.getName(), null);
        } else {
            enqueue(info);
        }
    }

    public static void pause(final String url, final OnStopFileDownloadTaskListener listener) {
        DownloadFileInfo info = files.get(url);
        boolean running = info != null && (info.status == DownloadFileInfo.Status.WAITING || info.status == DownloadFileInfo.Status.PREPARING
                || info.status == DownloadFileInfo.Status.PREPARED || info.status == DownloadFileInfo.Status.DOWNLOADING);
        if (!running) {
            if (listener != null) main.post(() -> listener.onStopFileDownloadTaskFailed(url, new OnStopFileDownloadTaskListener.StopDownloadFileTaskFailReason(
                    "the download is not running", OnStopFileDownloadTaskListener.StopDownloadFileTaskFailReason.TYPE_TASK_HAS_BEEN_STOPPED)));
            return;
        }
        stopping.add(url);
        if (listener != null) main.post(() -> listener.onStopFileDownloadTaskSucceed(url));
    }

    /** Forgets the download; with deleteDownloadedFile its file and temp file are deleted too. */
    public static void delete(String url, boolean deleteDownloadedFile, Object listener) {
        // listener is never called in this stub, while the library tells its delete listener
        // whether the delete succeeded or failed.
        if (url == null) return;
        stopping.add(url);
        final DownloadFileInfo info = files.remove(url);
        if (info == null) return;
        if (deleteDownloadedFile) {
            new File(info.getFilePath()).delete();
            new File(info.getTempFilePath()).delete();
        }
        main.post(() -> {
            for (OnDownloadFileChangeListener l : changeListeners) l.onDownloadFileDeleted(info);
        });
    }

    private static ExecutorService executor() {
        if (executor == null) throw new IllegalStateException("FileDownloader is not initialized");
        return executor;
    }

    private static void enqueue(final DownloadFileInfo info) {
        stopping.remove(info.getUrl());
        status(info, DownloadFileInfo.Status.WAITING, null);
        executor().execute(() -> download(info));
    }

    private static void download(DownloadFileInfo info) {
        String url = info.getUrl();
        if (stopping.remove(url)) {
            status(info, DownloadFileInfo.Status.PAUSED, null);
            return;
        }
        status(info, DownloadFileInfo.Status.PREPARING, null);
        File temp = new File(info.getTempFilePath());
        File target = new File(info.getFilePath());
        HttpURLConnection connection = null;
        try {
            if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
                throw new FileDownloadStatusFailReason("illegal url: " + url, FileDownloadStatusFailReason.TYPE_URL_ILLEGAL);
            }
            File dir = temp.getParentFile();
            if (dir != null) dir.mkdirs();
            long offset = temp.exists() ? temp.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (offset > 0) connection.setRequestProperty("Range", "bytes=" + offset + "-");
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) {
                throw new FileDownloadStatusFailReason("response code " + code, HttpDownloader.HttpDownloadException.TYPE_RESPONSE_CODE_ERROR);
            }
            if (code == 200) offset = 0;
            long length = connection.getContentLengthLong();
            info.fileSize = length < 0 ? -1 : offset + length;
            info.downloadedSize = offset;
            status(info, DownloadFileInfo.Status.PREPARED, null);
            long started = System.currentTimeMillis();
            long lastReport = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp, offset > 0)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                info.status = DownloadFileInfo.Status.DOWNLOADING;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    info.downloadedSize += read;
                    if (stopping.remove(url)) {
                        status(info, DownloadFileInfo.Status.PAUSED, null);
                        return;
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 200) {
                        lastReport = now;
                        downloading(info, info.downloadedSize - offset, now - started);
                    }
                }
            }
            if (info.fileSize < 0) info.fileSize = info.downloadedSize;
            downloading(info, info.downloadedSize - offset, System.currentTimeMillis() - started);
            if (target.exists()) target.delete();
            if (!temp.renameTo(target)) {
                throw new FileDownloadStatusFailReason("cannot save " + target, FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST);
            }
            status(info, DownloadFileInfo.Status.COMPLETED, null);
        } catch (FileDownloadStatusFailReason reason) {
            // A failure ends the download at once, with no retry and no RETRYING status, whatever
            // retry count was configured; the library retries a failed download up to that count
            // before it reports the failure.
            status(info, DownloadFileInfo.Status.ERROR, reason);
        } catch (IOException e) {
            status(info, DownloadFileInfo.Status.ERROR, new FileDownloadStatusFailReason(String.valueOf(e.getMessage()),
                    FileDownloadStatusFailReason.TYPE_DOWNLOAD_FILE_ERROR));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static void downloading(final DownloadFileInfo info, long bytes, long millis) {
        final float speed = millis > 0 ? bytes / 1024f / (millis / 1000f) : 0;
        final long remaining = info.fileSize > 0 && speed > 0 ? (long) ((info.fileSize - info.downloadedSize) / 1024f / speed) : -1;
        main.post(() -> {
            for (OnFileDownloadStatusListener l : statusListeners) l.onFileDownloadStatusDownloading(info, speed, remaining);
            for (OnDownloadFileChangeListener l : changeListeners) l.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOADED_SIZE);
        });
    }

    private static void status(final DownloadFileInfo info, final int status, final FileDownloadStatusFailReason reason) {
        info.status = status;
        main.post(() -> {
            for (OnFileDownloadStatusListener l : statusListeners) {
                switch (status) {
                    case DownloadFileInfo.Status.WAITING: l.onFileDownloadStatusWaiting(info); break;
                    case DownloadFileInfo.Status.PREPARING: l.onFileDownloadStatusPreparing(info); break;
                    case DownloadFileInfo.Status.PREPARED: l.onFileDownloadStatusPrepared(info); break;
                    case DownloadFileInfo.Status.PAUSED: l.onFileDownloadStatusPaused(info); break;
                    case DownloadFileInfo.Status.COMPLETED: l.onFileDownloadStatusCompleted(info); break;
                    case DownloadFileInfo.Status.ERROR: l.onFileDownloadStatusFailed(info.getUrl(), info, reason); break;
                    default: break;
                }
            }
            for (OnDownloadFileChangeListener l : changeListeners) l.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOAD_STATUS);
        });
    }
}
