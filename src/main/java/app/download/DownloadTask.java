package app.download;

import android.content.Context;
import android.os.Build;

import java.io.File;

import net.fennora.carman.common.base.AppContext;

/**
 * One file to download: where from, where it is saved, its row in the recorder's download table,
 * and the temp file that the body is appended to until it is complete.
 */
public class DownloadTask {
    private final String url;
    private final String savePath;
    private final int sqlId;

    public DownloadTask(String url, String savePath, int sqlId) {
        this.url = url;
        this.savePath = savePath;
        this.sqlId = sqlId;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getSqlId() {
        return sqlId;
    }

    /**
     * From Android Q the finished file goes to the media store, so the temp file stays in the
     * app's cache; before Q it is renamed, so it sits beside the save path.
     */
    public File getTempFile() {
        String name = new File(savePath).getName() + ".tmp";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Context context = AppContext.getApplication();
            File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            return new File(dir, name);
        }
        return new File(savePath + ".tmp");
    }

    @Override
    public String toString() {
        return "DownloadTask{url=" + url + ", savePath=" + savePath + ", sqlId=" + sqlId + "}";
    }
}
