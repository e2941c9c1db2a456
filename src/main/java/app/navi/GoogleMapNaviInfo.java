/*
 * Holds the state of one navigation update in mostly public fields, including two turn-icon
 * bitmaps and a list of remaining steps.
 */
package app.navi;

import android.graphics.Bitmap;

import java.util.List;

public class GoogleMapNaviInfo {

    public int navState;
    public int maneuver;
    public int distanceToTurn;
    public String roadName;
    public int totalDistance;
    public int totalTimeRemaining;
    public Bitmap turnIcon;
    public Bitmap nextTurnIcon;
    public List remainingSteps;
    private int cross;
    /**
     * Leaves out both bitmaps. remainingSteps is printed with List's own toString, which calls
     * each element's toString.
     */
    @Override
    public String toString() {
        return "GoogleMapNaviInfo{" +
                "cross=" + cross +
                ", navState=" + navState +
                ", maneuver=" + maneuver +
                ", distanceToTurn=" + distanceToTurn +
                ", roadName='" + roadName + '\'' +
                ", totalDistance=" + totalDistance +
                ", totalTimeRemaining=" + totalTimeRemaining +
                ", remainingSteps=" + remainingSteps +
                '}';
    }
}
