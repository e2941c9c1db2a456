package net.fennora.carman.bridge;

import net.fennora.carman.utils.L;

/**
 * Whether the Google Maps SDK is in this build, probed once when the class loads, as
 * MapBoxNaviBridge does for Mapbox. isShowGoogleThirdView is set while the Google map view shows
 * on the car.
 */
public class GoogleMapSdkBridge {

    private static final String TAG = "GoogleMapSdkBridge";

    private static GoogleMapSdkBridge instance;
    private static boolean enableGoogleMap;
    public static boolean isShowGoogleThirdView = false;

    static {
        try {
            Class.forName("com.google.android.gms.maps.MapView");
            L.d(TAG, "support GOOGLE MAP");
            enableGoogleMap = true;
        } catch (ClassNotFoundException e) {
            L.d(TAG, "NOT SUPPORT GOOGLE MAP");
            enableGoogleMap = false;
        }
    }

    public static synchronized GoogleMapSdkBridge getInstance() {
        if (instance == null) {
            instance = new GoogleMapSdkBridge();
        }
        return instance;
    }

    public boolean enableGoogleMap() {
        return enableGoogleMap;
    }
}
