// Stand-in for the Google Navigation SDK's RoadSnappedLocationProvider (not served): the device's
// location, put onto the route while one is set.
package com.google.android.libraries.navigation;

import android.location.Location;

public interface RoadSnappedLocationProvider {
    interface LocationListener {
        void onLocationChanged(Location location);

        default void onRawLocationUpdate(Location location) {
        }
    }

    void addLocationListener(LocationListener listener);

    void removeLocationListener(LocationListener listener);
}
