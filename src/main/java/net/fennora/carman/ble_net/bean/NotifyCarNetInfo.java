/*
 * Holds a count and a list of entries, each entry carrying name, ip and mask strings, all readable
 * and writable through plain getters and setters. Data is a non-static inner class, so code
 * outside NotifyCarNetInfo needs an outer instance to construct one.
 */
package net.fennora.carman.ble_net.bean;

import java.util.List;

import net.fennora.carman.utils.GsonUtils;

public class NotifyCarNetInfo {
    /**
     * Set apart from data; nothing here keeps it equal to the list's size.
     */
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

    @Override
    public String toString() {
        // The list is rendered through GsonUtils.toJson, so a null or empty list gives whatever
        // that helper returns for it.
        return "NotifyCarNetInfo{" +
                "cnt=" + cnt +
                ", data=" + GsonUtils.toJson(data) +
                '}';
    }

    public class Data {
        private String name;
        private String ip;
        private String mask;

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
            // Strings are wrapped in single quotes, so a null field prints as 'null'.
            return "Data{" +
                    "name='" + name + '\'' +
                    ", ip='" + ip + '\'' +
                    ", mask='" + mask + '\'' +
                    '}';
        }
    }
}
