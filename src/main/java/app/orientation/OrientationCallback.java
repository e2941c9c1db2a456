/*
 * Receiver to which OrientationHandle forwards commands and orientation changes, and from which it
 * reads the two orientation lock states.
 */
package app.orientation;

import android.content.Context;

public interface OrientationCallback {

    void sendCommand(String message);

    void setPortrait(Context context);

    void setLandscape(Context context);

    void setSensorPortrait(Context context);

    void setReversePortrait(Context context);

    void setReverseLandscape(Context context);

    boolean isLandscapeLocked();

    boolean isPortraitLocked();
}
