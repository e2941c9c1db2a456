/*
 * Parses a file name of the form sid.version.suffix, so "abc.3.req" gives sid "abc", version 3 and
 * suffix "req".
 */
package net.fennora.carman.common.ftp;

public class OtaLocalFileData {

    private final String sid;
    private final int version;
    private final String suffix;

    /**
     * Any count of dot-separated parts other than three throws IndexOutOfBoundsException, and a
     * non-numeric middle part makes parseInt throw NumberFormatException.
     */
    public OtaLocalFileData(String fileName) {
        String[] parts = fileName.split("\\.");
        if (parts.length != 3) {
            throw new IndexOutOfBoundsException("fileName format error: " + fileName);
        }
        this.sid = parts[0];
        this.version = Integer.parseInt(parts[1]);
        this.suffix = parts[2];
    }

    /**
     * 获取sid
     * @return sid
     */
    public String getSid() {
        return sid;
    }

    /**
     * 获取版本号
     * @return version
     */
    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "OtaLocalFileData{" +
                "sid='" + sid + '\'' +
                ", version=" + version +
                ", suffix='" + suffix + '\'' +
                '}';
    }
}
