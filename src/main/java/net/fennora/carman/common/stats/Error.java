/*
 * Holds one row of the error table: the report as a JSONObject plus its time, upload time and
 * uploaded flag. Inside this package the name Error means this class, not java.lang.Error.
 */
package net.fennora.carman.common.stats;

import org.json.JSONObject;

/**
 * An error report waiting for upload.
 */
public class Error {
    private int id;
    private JSONObject data;
    private String time;
    private String uploadedTime;
    private int uploaded;

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Stored as its JSON text.
     */
    public String getData() {
        // Returns null for a null object, and otherwise the object's compact JSON text for the
        // data column.
        return data == null ? null : data.toString();
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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
