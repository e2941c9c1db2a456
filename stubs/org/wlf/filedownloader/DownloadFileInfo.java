// Stand-in for the org.wlf FileDownloader library (not served here): a download, where it is saved and how far it has come.
package org.wlf.filedownloader;

import java.io.File;

import org.wlf.filedownloader.base.BaseUrlFileInfo;

public final class DownloadFileInfo extends BaseUrlFileInfo {
    public static final class Status {
        public static final int UNKNOWN = 0;
        public static final int WAITING = 1;
        public static final int PREPARING = 2;
        public static final int PREPARED = 3;
        public static final int DOWNLOADING = 4;
        public static final int COMPLETED = 5;
        public static final int PAUSED = 6;
        public static final int ERROR = 7;
        public static final int FILE_NOT_EXIST = 8;
        public static final int RETRYING = 9;

        private Status() {
        }
    }

    private final String fileDir;
    private final String fileName;
    volatile int status = Status.UNKNOWN;
    volatile long fileSize;
    volatile long downloadedSize;

    DownloadFileInfo(String url, String fileDir, String fileName) {
        super(url);
        this.fileDir = fileDir;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFilePath() {
        return new File(fileDir, fileName).getAbsolutePath();
    }

    public String getTempFilePath() {
        return getFilePath() + ".temp";
    }

    public int getStatus() {
        return status;
    }

    public long getFileSizeLong() {
        return fileSize;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    @Override
    public String toString() {
        return "DownloadFileInfo{url=" + url + ", path=" + getFilePath() + ", status=" + status + ", " + downloadedSize + "/" + fileSize + "}";
    }
}
