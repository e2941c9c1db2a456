/*
 * Handles the URL probe started by the manager's full download path. A URL new to the downloader
 * gets a task that saves into the OTA directory under the package file's name. A known URL goes
 * back through the manager's start path, and a failed probe is only logged.
 */
package ota;

import java.io.File;

import net.fennora.carman.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.carman.utils.L;

import org.wlf.filedownloader.DownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;

class UrlDetectListener implements OnDetectBigUrlFileListener {
    final OtaDownloadManager manager;
    final File downloadDataDir;
    final CheckUpdateOtaUpdateData data;
    final File downloadPkgFile;

    UrlDetectListener(OtaDownloadManager manager, File downloadDataDir, File fileDetectInfo, CheckUpdateOtaUpdateData downloadData) {
        this.manager = manager;
        this.downloadDataDir = downloadDataDir;
        this.downloadPkgFile = fileDetectInfo;
        this.data = downloadData;
    }

    public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
        L.d(OtaDownloadManager.TAG, "onDetectNewDownloadFile() url: " + url);
        DownloadConfiguration configuration = new DownloadConfiguration.Builder()
                .configRetryDownloadTimes(0)
                .build();
        FileDownloader.createAndStart(url, this.downloadDataDir.getAbsolutePath(), this.downloadPkgFile.getName(), configuration);
    }

    public void onDetectUrlFileExist(String url) {
        L.d(OtaDownloadManager.TAG, "onDetectUrlFileExist() url: " + url);
        // startDownload repeats the network check, so the mobile-data dialog can appear here as
        // well.
        this.manager.startDownload(this.data);
    }

    public void onDetectUrlFileFailed(String url, org.wlf.filedownloader.listener.OnDetectBigUrlFileListener.DetectBigUrlFileFailReason failReason) {
        L.d(OtaDownloadManager.TAG, "onDetectUrlFileFailed() url: " + url + " failReason: " + failReason);
    }
}
