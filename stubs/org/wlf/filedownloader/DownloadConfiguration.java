// Stand-in for the org.wlf FileDownloader library (not served here): how one download runs.
package org.wlf.filedownloader;

public final class DownloadConfiguration {
    public static final class Builder {
        private int retryDownloadTimes;

        public Builder configRetryDownloadTimes(int times) {
            retryDownloadTimes = Math.max(0, times);
            return this;
        }

        public DownloadConfiguration build() {
            return new DownloadConfiguration(retryDownloadTimes);
        }
    }

    final int retryDownloadTimes;

    private DownloadConfiguration(int retryDownloadTimes) {
        this.retryDownloadTimes = retryDownloadTimes;
    }
}
