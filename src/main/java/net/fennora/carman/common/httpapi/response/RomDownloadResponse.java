/*
 * Carries one ROM download description inside a backend reply. The reply holds a single
 * RomUpdateInfoBean, whose fields Gson sets by reflection from keys of the same names. A missing
 * key leaves the bean or a string null and a number 0, so readers should check a value before
 * using it.
 */
package net.fennora.carman.common.httpapi.response;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class RomDownloadResponse extends BaseResponse {
    private RomUpdateInfoBean romUpdateInfoBean;

    public RomUpdateInfoBean getRomUpdateInfoBean() {
        return romUpdateInfoBean;
    }

    public static class RomUpdateInfoBean {
        private String romName;
        private String romPath;
        private String category;
        private String versionCode;
        /**
         * A long, so sizes past Integer.MAX_VALUE (2147483647 bytes, about 2 GiB) still fit.
         */
        private long totalBytes;
        private int forceUpdate;
        private String md5Num;
        private String description;

        public String getRomName() {
            return romName;
        }

        public String getRomPath() {
            return romPath;
        }

        public String getCategory() {
            return category;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public long getTotalBytes() {
            return totalBytes;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }

        public String getMd5Num() {
            return md5Num;
        }

        public String getDescription() {
            return description;
        }
    }
}
