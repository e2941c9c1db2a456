// Stand-in for the org.wlf FileDownloader library (not served here): the HTTP side of a download.
package org.wlf.filedownloader.file_download.http_downloader;

public final class HttpDownloader {
    public static final class HttpDownloadException {
        public static final String TYPE_RESPONSE_CODE_ERROR = "HttpDownloadException_TYPE_RESPONSE_CODE_ERROR";

        private HttpDownloadException() {
        }
    }

    private HttpDownloader() {
    }
}
