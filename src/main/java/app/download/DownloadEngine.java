package app.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fennora.carman.utils.L;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Runs the downloads: one HTTP call per url and save path, resumed from the temp file's length
 * with a Range request. stop keeps the temp file for a later start, cancel deletes it.
 */
public class DownloadEngine {
    private static final String TAG = "DownloadEngine";
    /** Progress is reported at most twice a second. */
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final DownloadEngine instance = new DownloadEngine();

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, Running> running = new ConcurrentHashMap<>();
    private final Map<String, Long> progress = new ConcurrentHashMap<>();

    public static DownloadEngine getInstance() {
        return instance;
    }

    private static String key(String url, String savePath) {
        return url + "\n" + savePath;
    }

    public void start(String url, String savePath, int sqlId, DownloadListener listener) {
        String key = key(url, savePath);
        stop(url, savePath);
        DownloadTask task = new DownloadTask(url, savePath, sqlId);
        long offset = task.getTempFile().length();
        Request.Builder request = new Request.Builder().url(url);
        if (offset > 0) {
            request.header("Range", "bytes=" + offset + "-");
        }
        Call call = client.newCall(request.build());
        Running entry = new Running(call, task, listener);
        running.put(key, entry);
        progress.put(key, offset);
        L.d(TAG, "start " + task + " from " + offset);
        listener.onStart(task);
        call.enqueue(new DownloadCallback(PROGRESS_INTERVAL_MS, task, new DownloadListener() {
            @Override
            public void onStart(DownloadTask task) {
            }

            @Override
            public void onFailure(DownloadTask task, Exception error) {
                if (running.remove(key, entry)) {
                    listener.onFailure(task, error);
                }
            }

            @Override
            public void onCancel(DownloadTask task) {
            }

            @Override
            public void onProgress(DownloadTask task, long current, long total) {
                progress.put(key, current);
                listener.onProgress(task, current, total);
            }

            @Override
            public void onComplete(DownloadTask task, long total) {
                running.remove(key);
                listener.onComplete(task, total);
            }
        }));
    }

    /**
     * Stops the download; its temp file stays, so the next start resumes it.
     */
    public void stop(String url, String savePath) {
        Running download = running.remove(key(url, savePath));
        if (download != null) {
            download.call.cancel();
        }
    }

    /**
     * Stops the download and deletes its temp file.
     */
    public void cancel(String url, String savePath) {
        Running download = running.remove(key(url, savePath));
        if (download != null) {
            download.call.cancel();
            download.listener.onCancel(download.task);
        }
        progress.remove(key(url, savePath));
        new DownloadTask(url, savePath, -1).getTempFile().delete();
    }

    /**
     * The bytes downloaded so far (those already in the temp file when none runs).
     */
    public long getProgress(String url, String savePath) {
        Long current = progress.get(key(url, savePath));
        return current != null ? current : new DownloadTask(url, savePath, -1).getTempFile().length();
    }

    private static class Running {
        final Call call;
        final DownloadTask task;
        final DownloadListener listener;

        Running(Call call, DownloadTask task, DownloadListener listener) {
            this.call = call;
            this.task = task;
            this.listener = listener;
        }
    }
}
