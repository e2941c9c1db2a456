// Stand-in for the org.wlf FileDownloader library (not served here): a file that is downloaded from a URL.
package org.wlf.filedownloader.base;

public class BaseUrlFileInfo {
    protected final String url;

    protected BaseUrlFileInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
