// Stand-in for the org.wlf FileDownloader library (not served here): told what a URL offers before it is downloaded.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.base.FailReason;

public interface OnDetectBigUrlFileListener {
    final class DetectBigUrlFileFailReason extends FailReason {
        public static final String TYPE_URL_ILLEGAL = "DetectBigUrlFileFailReason_TYPE_URL_ILLEGAL";
        public static final String TYPE_HTTP_RESPONSE_CODE_ERROR = "DetectBigUrlFileFailReason_TYPE_HTTP_RESPONSE_CODE_ERROR";

        public DetectBigUrlFileFailReason(String message, String type) {
            super(message, type);
        }
    }

    void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

    void onDetectUrlFileExist(String url);

    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);
}
