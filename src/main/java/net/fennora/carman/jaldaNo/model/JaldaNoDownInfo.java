/*
 * Models one downloadable file, either a picture or a video, with its local path, size, download
 * state, database row id, existence flag and error code. Instances come either from create, which
 * builds a fresh entry, or from the full constructor, which takes every field including a row id.
 * Afterwards only the state, size, existence flag and row id can change. Identity rests on the row
 * id plus the file name.
 */
package net.fennora.carman.jaldaNo.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import net.fennora.carman.jaldaNo.CRDownState;
import net.fennora.carman.jaldaNo.CRFileType;

public class JaldaNoDownInfo {

    private static final String TAG = "JaldaNoDownInfo";
    private final String fileName;            // 文件名
    @CRFileType
    private final int fileType;             // 文件类型 1：图片；2：视频
    private final String url;                 // 下载地址
    private final String thumbnailUrl;        // 缩略图地址
    @CRDownState
    private int state;               // 下载状态
    private int sqlId;               // sql_id
    private final String sdFilePath;          // sd卡文件地址
    private long totalBytes;          // 总文件大小
    private boolean fileExists;          // 文件是否存在
    private final String errorCode;           // 错误码

    /**
     * Maps file_type "video" to 2 and anything else, including null, to 1. The entry starts in
     * state 1 with the given local path.
     */
    public static JaldaNoDownInfo create(JSDownloadParams param, String filePath) {
        int fileType = TextUtils.equals(param.getFile_type(), "video") ? 2 : 1;
        return new JaldaNoDownInfo(param.getName(), fileType,
                param.getDown_url(), (int) param.getSize(), param.getThumbnail_image(), 1, filePath);
    }

    /**
     * Short constructor for entries not yet stored: row id -1, file assumed present and an empty
     * error code. The argument order differs from the full constructor, where thumbnailUrl comes
     * before the state and totalBytes moves after sdFilePath.
     */
    public JaldaNoDownInfo(String fileName, @CRFileType int fileType, String url,
                               long totalBytes, String thumbnailUrl, @CRDownState int downState, String sdFilePath) {
        this(-1, fileName, fileType, url, thumbnailUrl, downState, sdFilePath, totalBytes, true, "");
    }

    public JaldaNoDownInfo(int sqlId, String fileName, @CRFileType int fileType, String url, String thumbnailUrl,
                               @CRDownState int state, String sdFilePath, long totalBytes, boolean fileExists, String errorCode) {
        this.fileName = fileName;
        this.fileType = fileType;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.state = state;
        this.sqlId = sqlId;
        this.sdFilePath = sdFilePath;
        this.totalBytes = totalBytes;
        this.fileExists = fileExists;
        this.errorCode = errorCode;
    }

    /**
     * Assigning a row id changes equals and hashCode, so an instance must not have its id changed
     * while it is held in a hash-based collection.
     */
    public void setSqlId(int id) {
        this.sqlId = id;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof JaldaNoDownInfo)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        JaldaNoDownInfo temp = (JaldaNoDownInfo) obj;
        // Two entries match when their row ids are equal and their names match, with a null name
        // treated as empty. For example, two unsaved entries both named a.jpg with id -1 are equal
        // even if their urls differ.
        return temp.getSqlId() == sqlId && TextUtils.equals(temp.getFileName(), getFileName());
    }

    @Override
    public int hashCode() {
        // Goes through getFileName so a null name hashes like an empty one, which keeps hashCode
        // consistent with equals.
        return 31 * sqlId + getFileName().hashCode();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getFileName() {
        // A null name comes back as an empty string, while toString still prints the raw field.
        return fileName == null ? "" : fileName;
    }

    @CRFileType
    public int getFileType() {
        return fileType;
    }

    public String getSdFilePath() {
        return sdFilePath;
    }

    public int getSqlId() {
        return sqlId;
    }

    @CRDownState
    public int getState() {
        return state;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl == null ? "" : thumbnailUrl;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFileExists() {
        return fileExists;
    }

    public void setFileExists(boolean fileExists) {
        this.fileExists = fileExists;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "JaldaNoDownInfo{" +
                "sqlId=" + sqlId +
                ", fileName='" + fileName + '\'' +
                ", fileType=" + fileType +
                ", url='" + url + '\'' +
                ", state=" + state +
                ", sdFilePath='" + sdFilePath + '\'' +
                ", totalBytes=" + totalBytes +
                ", fileExists=" + fileExists +
                ", errorCode='" + errorCode + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                '}';
    }
}
