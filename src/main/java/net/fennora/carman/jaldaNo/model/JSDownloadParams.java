package net.fennora.carman.jaldaNo.model;

/**
 * A file that the dash cam's page asks to download (JSON from the page: name, file_type "video"
 * or a picture, down_url, size in bytes, thumbnail_image).
 */
public class JSDownloadParams {
    private String name;
    private String file_type;
    private String down_url;
    private long size;
    private String thumbnail_image;

    public String getName() {
        return name;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getDown_url() {
        return down_url;
    }

    public long getSize() {
        return size;
    }

    public String getThumbnail_image() {
        return thumbnail_image;
    }
}
