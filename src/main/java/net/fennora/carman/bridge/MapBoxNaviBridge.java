/*
 * Decides once, when the class is initialised, whether Mapbox navigation is available and exposes
 * that through a lazily created singleton. The static block touches MapManager; if that class
 * cannot be found or linked, enableMapBox stays false.
 */
package net.fennora.carman.bridge;

import app.binding.ids.MapManager;

import net.fennora.carman.utils.L;

public class MapBoxNaviBridge {

    private static final String TAG = "MapBoxNaviBridge";

    private static MapBoxNaviBridge instance;
    /**
     * Written only by the static block, so its value is fixed for the life of the class.
     */
    private static boolean enableMapBox = false;

    // Probes whether the Mapbox module is present in this build.
    static {
        try {
            Class.forName(MapManager.class.getName());
            MapManager mapManager = MapManager.INSTANCE;
            L.d(TAG, "support MAPBOX");
            enableMapBox = true;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            // NoClassDefFoundError is also caught because MapManager is referenced directly, so a
            // missing class can surface as a linkage error rather than ClassNotFoundException.
            L.d(TAG, "NOT SUPPORT MAPBOX");
            enableMapBox = false;
        }
    }

    /**
     * Synchronised on the class for every call, not only the first.
     */
    public static synchronized MapBoxNaviBridge getInstance() {
        if (instance == null) {
            instance = new MapBoxNaviBridge();
        }
        return instance;
    }

    public boolean enableMapBox() {
        return enableMapBox;
    }

}
