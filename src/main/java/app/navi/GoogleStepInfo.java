/*
 * Describes one route step: distance from the previous step, maneuver code, road name and an
 * optional icon.
 */
package app.navi;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

public class GoogleStepInfo {


    public int distanceFromPrevStepMeters;
    public int maneuver;
    private WeakReference bitmapRef;
    public String roadName;

    /**
     * The bitmap is held only weakly, so it can be garbage-collected once nothing else references
     * it. A null argument is ignored, and any earlier reference stays in place.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmapRef = new WeakReference(bitmap);
        }
    }

    @Override
    public String toString() {
        return "GoogleStepInfo{" +
                "distanceFromPrevStepMeters=" + distanceFromPrevStepMeters +
                ", maneuver=" + maneuver +
                ", roadName='" + roadName + '\'' +
                '}';
    }
}
