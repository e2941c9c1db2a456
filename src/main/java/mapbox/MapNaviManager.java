package mapbox;

import net.fennora.carman.utils.L;

/**
 * Tracks whether a map layer is shown on the car (EcManager's map listeners, registered by
 * HomeActivity): onNaviStarted when a map layer is added, onNaviStopped when it is removed.
 */
public abstract class MapNaviManager {
    private static int naviType;

    public static void onNaviStarted(int type) {
        naviType = type;
    }

    public static void onNaviStopped(String tag) {
        L.d("MapNaviManager", "map removed: " + tag);
        naviType = 0;
    }
}
