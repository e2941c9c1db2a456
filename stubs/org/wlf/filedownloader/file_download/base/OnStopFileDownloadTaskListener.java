// Stand-in for the org.wlf FileDownloader library (not served here): told whether a download could be paused.
package org.wlf.filedownloader.file_download.base;

import org.wlf.filedownloader.base.FailReason;

public interface OnStopFileDownloadTaskListener {
    final class StopDownloadFileTaskFailReason extends FailReason {
        public static final String TYPE_TASK_HAS_BEEN_STOPPED = "StopDownloadFileTaskFailReason_TYPE_TASK_HAS_BEEN_STOPPED";

        public StopDownloadFileTaskFailReason(String message, String type) {
            super(message, type);
        }
    }

    void onStopFileDownloadTaskSucceed(String url);

    void onStopFileDownloadTaskFailed(String url, StopDownloadFileTaskFailReason failReason);
}
