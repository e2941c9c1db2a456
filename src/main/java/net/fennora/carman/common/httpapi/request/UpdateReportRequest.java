/*
 * Wraps the outcome of one software update as the data of an UpdateReport call: the software, the
 * version codes before and after, and a success flag. The fields are only set and then written out
 * by Gson.
 */
package net.fennora.carman.common.httpapi.request;

/**
 * A request body of the app's backend; Gson writes its fields as the JSON "context".
 */
public class UpdateReportRequest extends BaseRequest {
    private UpdateReportData data;

    public void setData(UpdateReportData data) {
        this.data = data;
    }

    public static class UpdateReportData {
        private String ecId;
        private String softwareId;
        /**
         * The two version codes are independent ints; nothing here checks that the later one is
         * larger.
         */
        private int preVersionCode;
        private int proVersionCode;
        /**
         * An int rather than a boolean, so it goes out as a JSON number; this code fixes no range
         * for it.
         */
        private int isSuccess;

        public void setEcId(String ecId) {
            this.ecId = ecId;
        }

        public void setSoftwareId(String softwareId) {
            this.softwareId = softwareId;
        }

        public void setPreVersionCode(int preVersionCode) {
            this.preVersionCode = preVersionCode;
        }

        public void setProVersionCode(int proVersionCode) {
            this.proVersionCode = proVersionCode;
        }

        public void setIsSuccess(int isSuccess) {
            this.isSuccess = isSuccess;
        }
    }
}
