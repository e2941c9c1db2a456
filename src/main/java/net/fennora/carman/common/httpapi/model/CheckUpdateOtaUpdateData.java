/*
 * Describes one package update offered by the backend and read through getters. Only status and
 * progress have setters, so local code can track a download on the same object. The three
 * getDownload methods build local file names from softwareId and versionCode.
 */
package net.fennora.carman.common.httpapi.model;

/**
 * Data exchanged with the app's backend, as Gson reads and writes it.
 */
public class CheckUpdateOtaUpdateData {
    private String softwareId;
    private int versionCode;
    private String versionCodeDesc;
    private String name;
    private String pkgTitle;
    private String detail;
    /**
     * An int flag filled from JSON; no code here fixes its allowed values.
     */
    private int isFullDist;
    private String icon;
    private String pkgPath;
    private String pkgMd5;
    /**
     * A long, so package sizes beyond the int range of about 2 GB still fit.
     */
    private long pkgSize;
    private String createdAt;
    private String updatedAt;
    /**
     * Status and progress can arrive from JSON but can also be overwritten locally, so after a
     * setter call the value no longer matches the backend's reply.
     */
    private int status;
    private double progress;

    public String getSoftwareId() {
        return softwareId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionCodeDesc() {
        return versionCodeDesc;
    }

    public String getName() {
        return name;
    }

    public String getPkgTitle() {
        return pkgTitle;
    }

    public String getDetail() {
        return detail;
    }

    public int getIsFullDist() {
        return isFullDist;
    }

    public String getIcon() {
        return icon;
    }

    public String getPkgPath() {
        return pkgPath;
    }

    public String getPkgMd5() {
        return pkgMd5;
    }

    public long getPkgSize() {
        return pkgSize;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * The names of the downloaded package, icon and md5 files in the OTA folder: "sid.version.pkg" and so on.
     */
    public String getDownloadPkgName() {
        // For example, softwareId "nav" and versionCode 12 give "nav.12.pkg". A null softwareId
        // becomes the text "null" through string concatenation.
        return softwareId + "." + versionCode + ".pkg";
    }

    /**
     * Uses the same prefix as the package name, so one version's .pkg, .ico and .md5 files share a
     * stem and differ only in suffix.
     */
    public String getDownloadIcoName() {
        return softwareId + "." + versionCode + ".ico";
    }

    public String getDownloadMd5Name() {
        return softwareId + "." + versionCode + ".md5";
    }
}
