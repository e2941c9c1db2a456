// Stand-in for the org.wlf FileDownloader library (not served here): told how a download goes.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.base.FailReason;

public interface OnFileDownloadStatusListener {
    final class FileDownloadStatusFailReason extends FailReason {
        public static final String TYPE_URL_ILLEGAL = "FileDownloadStatusFailReason_TYPE_URL_ILLEGAL";
        public static final String TYPE_STORAGE_SPACE_IS_FULL = "FileDownloadStatusFailReason_TYPE_STORAGE_SPACE_IS_FULL";
        public static final String TYPE_SAVE_FILE_NOT_EXIST = "FileDownloadStatusFailReason_TYPE_SAVE_FILE_NOT_EXIST";
        public static final String TYPE_DOWNLOAD_FILE_ERROR = "FileDownloadStatusFailReason_TYPE_DOWNLOAD_FILE_ERROR";

        public FileDownloadStatusFailReason(String message, String type) {
            super(message, type);
        }
    }

    void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo);

    /** downloadSpeed in KB/s, remainingTime in seconds (-1 when unknown). */
    void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime);

    void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason);
}
