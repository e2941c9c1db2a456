// Stand-in for the org.wlf FileDownloader library (not served here): where downloads are saved and how many run at once.
package org.wlf.filedownloader;

import android.content.Context;

public final class FileDownloadConfiguration {
    public static final class Builder {
        private final Context context;
        private String fileDownloadDir;
        private int downloadTaskSize = 2;
        private int retryDownloadTimes;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder configFileDownloadDir(String dir) {
            fileDownloadDir = dir;
            return this;
        }

        public Builder configDownloadTaskSize(int size) {
            downloadTaskSize = Math.max(1, size);
            return this;
        }

        /**
         * Stored but never used: unlike the library, this stub never retries a download.
         */
        public Builder configRetryDownloadTimes(int times) {
            retryDownloadTimes = Math.max(0, times);
            return this;
        }

        /**
         * The flag is ignored here; the library turns on its debug logging with it.
         */
        public Builder configDebugMode(boolean debug) {
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }

    final Context context;
    final String fileDownloadDir;
    final int downloadTaskSize;
    final int retryDownloadTimes;

    private FileDownloadConfiguration(Builder builder) {
        context = builder.context;
        fileDownloadDir = builder.fileDownloadDir != null ? builder.fileDownloadDir : builder.context.getFilesDir().getAbsolutePath();
        downloadTaskSize = builder.downloadTaskSize;
        retryDownloadTimes = builder.retryDownloadTimes;
    }
}
