package net.fennora.carman.hud.protocol.bean;

/**
 * One navigation step for the HUD: the turn icon (cross code) and its distance, the road, the
 * speed and what remains of the route. Distances are in metres, times in seconds.
 */
public class NaviInfo {
    private byte status;
    private int crossCode;
    private int crossDestDis;
    private String roadName;
    private float speed;
    private int remainDis;
    private int remainTime;
    private String naviDestination;

    public byte getStatus() {
        return status;
    }

    public int getCrossCode() {
        return crossCode;
    }

    public void setCrossCode(int crossCode) {
        this.crossCode = crossCode;
    }

    public int getCrossDestDis() {
        return crossDestDis;
    }

    public void setCrossDestDis(int crossDestDis) {
        this.crossDestDis = crossDestDis;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public float getSpeed() {
        return speed;
    }

    public int getRemainDis() {
        return remainDis;
    }

    public void setRemainDis(int remainDis) {
        this.remainDis = remainDis;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public String getNaviDestination() {
        return naviDestination;
    }
}
