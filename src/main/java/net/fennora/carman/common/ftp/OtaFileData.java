/*
 * Holds one OTA file entry filled from JSON; only the file name and the bin file can be read back,
 * while path, MD5 and length are stored without getters.
 */
package net.fennora.carman.common.ftp;

/**
 * ota数据类
 *
 */

public class OtaFileData {

    private String fileName;
    private String filePath;
    private String fileMd5;
    private String binFile;
    private int fileLength;

    public String getBinFile() {
        return binFile;
    }

    public String getFileName() {
        return fileName;
    }

    public void setBinFile(String binFile) {
        this.binFile = binFile;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
