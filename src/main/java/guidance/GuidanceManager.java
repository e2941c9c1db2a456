package guidance;

import app.navi.google.GoogleMapInfoManager;

/**
 * Stops the Google guidance when a navigation stop is announced (HomeActivity's STOP_NAVIGATION).
 */
public class GuidanceManager {
    private static final GuidanceManager instance = new GuidanceManager();

    public static GuidanceManager getInstance() {
        return instance;
    }

    public void stop() {
        if (GoogleMapInfoManager.getInstance().isNavigationActive()) {
            GoogleMapInfoManager.getInstance().stopGuidance();
        }
    }
}
