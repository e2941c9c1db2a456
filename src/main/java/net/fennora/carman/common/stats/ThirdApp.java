/*
 * Holds one row of the third_app table, field for field with its columns: name, package, version
 * name and code, position, upload time and uploaded flag, plus the row's _id. versionCode and
 * position are strings because those columns are TEXT, so a caller with an int version code
 * converts it before setting it.
 */
package net.fennora.carman.common.stats;

/**
 * An installed third-party app, as reported to the statistics backend.
 */
public class ThirdApp {
    private int _id;
    private String name;
    private String packageName;
    private String versionName;
    private String versionCode;
    private String position;
    private String uploadedTime;
    /**
     * An int flag matching the table's INTEGER uploaded column; it reads 0 until set.
     */
    private int uploaded;

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getUploadedTime() {
        return uploadedTime;
    }

    public void setUploadedTime(String uploadedTime) {
        this.uploadedTime = uploadedTime;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}
