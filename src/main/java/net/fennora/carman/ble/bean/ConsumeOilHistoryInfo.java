/*
 * Mutable pair of a date string and a long fuel-consumption amount for one history entry. The
 * fields stay null and 0 until they are set.
 */
package net.fennora.carman.ble.bean;

public class ConsumeOilHistoryInfo {

    private long oilConsume;

    private String date;

    public String getDate() {
        return date;
    }

    public long getOilConsume() {
        return oilConsume;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOilConsume(long oilConsume) {
        this.oilConsume = oilConsume;
    }

    @Override
    public String toString() {
        return "ConsumeOilHistoryInfo{" +
                "date='" + date + '\'' +
                ", oilConsume=" + oilConsume +
                '}';
    }

}
