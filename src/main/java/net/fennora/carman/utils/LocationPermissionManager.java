package net.fennora.carman.utils;

import android.app.Activity;

/**
 * Asks for the location permission before a map opens from the home screen's navi card; the
 * callback hears whether it was granted and whether the user was asked (it wasn't granted before).
 */
public class LocationPermissionManager {
    public static final LocationPermissionManager INSTANCE = new LocationPermissionManager();

    /** The location permission type of PermissionCheck. */
    private static final int TYPE_LOCATION = 6;

    public interface ResultCallback {
        void onResult(boolean isAllSuccess, boolean asked);
    }

    public void requestLocationPermissionByMapCard(Activity activity, ResultCallback callback) {
        boolean asked = !PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(TYPE_LOCATION));
        L.d("LocationPermissionManager", "request by map card from " + activity);
        PermissionCheck.startCheckPermission(TYPE_LOCATION, granted -> callback.onResult(granted, asked));
    }
}
