/*
 * Describes network entries reported for the car: a count cnt and a list of Data entries, each
 * with a name, an IP address and a mask. cnt and the size of data are stored separately, so they
 * can disagree.
 */
package net.fennora.carman.ble.bean;

import java.util.List;

import net.fennora.carman.utils.GsonUtils;

public class NotifyCarNetInfo {

    private int cnt;
    private List<Data> data;

    public int getCnt() {
        return cnt;
    }

    public List<Data> getData() {
        return data;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Inner non-static class, so each entry belongs to an enclosing NotifyCarNetInfo.
     */
    public class Data {

        private String ip;

        private String mask;

        private String name;

        public String getIp() {
            return ip;
        }

        public String getMask() {
            return mask;
        }

        public String getName() {
            return name;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setMask(String mask) {
            this.mask = mask;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "name='" + name + '\'' +
                    ", ip='" + ip + '\'' +
                    ", mask='" + mask + '\'' +
                    '}';
        }
    }

    /**
     * The list goes to GsonUtils.toJson as it is, so it is rendered as JSON text rather than
     * through Data.toString.
     */
    @Override
    public String toString() {
        return "NotifyCarNetInfo{" +
                "cnt=" + cnt +
                ", data=" + GsonUtils.toJson(data) +
                '}';
    }
}
