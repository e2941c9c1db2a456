package listener;

import com.google.android.gms.maps.model.LatLng;

/**
 * A map view that follows changes of the Google map: the logo, the route view and the
 * waypoints. Each view handles only the changes it shows.
 */
public interface MapChangeListener {
    default void hideLogo() {
    }

    default void showRouteView(boolean show) {
    }

    default void changeWaypoint(String placeId, LatLng location, boolean fromSearch) {
    }
}
