/*
 * Relays the file downloader's status callbacks for OTA packages to the download listener held by
 * the OTA download manager. It reads that field on every callback, so a listener set or replaced
 * later is picked up, and a null listener just drops the event. Most callbacks only log and
 * forward the file name. On completion it finds the matching update entry again and checks the
 * package MD5 asynchronously. The icon and MD5 side files must also exist before it reports
 * success and hands the update on; every rejected completion deletes the downloader record by URL
 * and reports a failure.
 */
package ota;

import java.io.File;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.ftp.OtaFileUtils;
import net.fennora.carman.common.ftp.OtaManager;
import net.fennora.carman.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.carman.utils.L;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnRetryableFileDownloadStatusListener;

/**
 * The manager creates one of these as its status listener field and registers it with the
 * downloader only when the downloader is already initialized.
 */
class DownloadStatusListener implements OnRetryableFileDownloadStatusListener {
    final OtaDownloadManager manager;

    DownloadStatusListener(OtaDownloadManager manager) {
        this.manager = manager;
    }

    public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
        L.d(OtaDownloadManager.TAG, "onFileDownloadStatusPreparing() " + downloadFileInfo);
    }

    public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
        L.d(OtaDownloadManager.TAG, "onFileDownloadStatusPrepared() " + downloadFileInfo);
        if (this.manager.downloadListener == null) {
            return;
        }
        this.manager.downloadListener.onPrepared(downloadFileInfo.getFileName());
    }

    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float descriptor, long downloadSpeed) {
        // Progress is a percentage from the manager's shared helper, e.g. 512 of 2048 bytes gives
        // 25.0.
        double progress = OtaDownloadManager.getProgress(downloadFileInfo);
        L.d(OtaDownloadManager.TAG, "onFileDownloadStatusDownloading() progress: " + progress + " downloadFileInfo: " + downloadFileInfo);
        if (this.manager.downloadListener == null) {
            return;
        }
        this.manager.downloadListener.onProgress(downloadFileInfo.getFileName(), progress);
    }

    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        L.d(OtaDownloadManager.TAG, "onFileDownloadStatusPaused() " + downloadFileInfo);
        if (this.manager.downloadListener == null) {
            return;
        }
        this.manager.downloadListener.onPaused(downloadFileInfo.getFileName());
    }

    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
        L.d(OtaDownloadManager.TAG, "onFileDownloadStatusCompleted() mDownloadListener: " + this.manager.downloadListener + " downloadFileInfo: " + downloadFileInfo);
        // A null info ends the callback silently, so the listener gets neither success nor
        // failure.
        if (downloadFileInfo == null) {
            return;
        }
        // The completed file is matched back to its update entry by file name; without an entry
        // the package can't be verified, so the record is deleted and a failure reported.
        CheckUpdateOtaUpdateData data = OtaManager.getInstance().findRemoteUpdateData(downloadFileInfo.getFileName());
        if (data == null) {
            L.w(OtaDownloadManager.TAG, "onFileDownloadStatusCompleted() delete fileInfo because file not exist " + downloadFileInfo);
            FileDownloader.delete(downloadFileInfo.getUrl(), true, null);
            if (this.manager.downloadListener != null) {
                this.manager.downloadListener.onFailed(downloadFileInfo.getFileName(), OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST, "下载的文件未找到");
            }
            return;
        }
        File downloadPkgFile = OtaManager.getDownloadPkgFile(data);

        // Everything after verification happens inside this callback, once the MD5 result is
        // known.
        OtaFileUtils.verifyFileMd5Async(downloadPkgFile, data.getPkgMd5(), isMd5Equals -> {
            if (isMd5Equals) {
                File downloadIconFile = OtaManager.getDownloadIcoFile(data);
                File md5File = OtaManager.getDownloadMd5File(data);
                // A matching package alone is not enough: the icon and MD5 files written beside it
                // must also exist, otherwise the record is dropped and the package is treated as
                // not downloaded.
                if (downloadIconFile.exists() && md5File.exists()) {
                    if (this.manager.downloadListener != null) {
                        this.manager.downloadListener.onCompleted(downloadPkgFile.getName());
                    }
                    // The update is handed on after the listener is told, and it is handed on even
                    // when no listener is set.
                    OtaManager.getInstance().sendSingleUpdate(AppContext.getApplication(), data);
                } else {
                    L.w(OtaDownloadManager.TAG, "onFileDownloadStatusCompleted() delete fileInfo because downloadIconFile or downloadMd5 not exist " + downloadFileInfo);
                    FileDownloader.delete(downloadFileInfo.getUrl(), true, null);
                    if (this.manager.downloadListener != null) {
                        this.manager.downloadListener.onFailed(downloadFileInfo.getFileName(), OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST, "icon md5 file not exist");
                    }
                }
            } else {
                // The mismatching package file is removed directly here; the record delete that
                // follows works by URL.
                if (downloadPkgFile.delete()) {
                    L.d(OtaDownloadManager.TAG, "md5 verify error downloadFile: " + downloadPkgFile);
                }
                L.w(OtaDownloadManager.TAG, "onFileDownloadStatusCompleted() delete fileInfo because md5 different");
                FileDownloader.delete(downloadFileInfo.getUrl(), true, null);
                if (this.manager.downloadListener != null) {
                    // Every rejection path reports the same save-file-not-exist type with its own
                    // message, so the type alone does not tell the causes apart.
                    this.manager.downloadListener.onFailed(downloadFileInfo.getFileName(), OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST, "MD5校验错误");
                }
            }
        });
    }

    public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
        L.d(OtaDownloadManager.TAG, "onFileDownloadStatusFailed() " + downloadFileInfo + " failReason: " + failReason);

        // The record delete for a missing save file sits inside the listener check, so with no
        // listener set a failure is only logged.
        if (this.manager.downloadListener != null) {
            if (OnFileDownloadStatusListener.FileDownloadStatusFailReason.TYPE_SAVE_FILE_NOT_EXIST.equalsIgnoreCase(failReason.getType())) {
                L.w(OtaDownloadManager.TAG, "onFileDownloadStatusFailed() delete fileInfo because file not exist " + downloadFileInfo);
                FileDownloader.delete(url, true, null);
            }
            this.manager.downloadListener.onFailed(downloadFileInfo.getFileName(), failReason.getType(), failReason.getMessage());
        }
    }

    /**
     * Retries are logged but not forwarded to the listener.
     */
    public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
        L.d(OtaDownloadManager.TAG, "onFileDownloadStatusRetrying() " + downloadFileInfo + " retryTimes: " + retryTimes);
    }

    public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
        L.d(OtaDownloadManager.TAG, "onFileDownloadStatusWaiting() " + downloadFileInfo);
        if (this.manager.downloadListener == null) {
            return;
        }
        this.manager.downloadListener.onWaiting(downloadFileInfo.getFileName());
    }
}
