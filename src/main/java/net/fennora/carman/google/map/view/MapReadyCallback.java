/*
 * Receives the map for a `GoogleNaviView`. It hands the map to the mirror root view and applies
 * the theme, map type and UI settings. It copies every location fix into `LocationHelper`'s static
 * fields and forwards `onMapLoaded`, followed by logo hiding, once tiles load.
 */
package net.fennora.carman.google.map.view;

import android.util.Log;
import com.google.android.libraries.navigation.NavigationMap;

import com.google.android.gms.maps.GoogleMap;

import app.location.LocationHelper;

import app.navi.google.GoogleMapInfoManager;

import net.fennora.carman.utils.L;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;

class MapReadyCallback implements OnMapReadyCallback {
    final GoogleNaviView naviView;

    public MapReadyCallback(GoogleNaviView naviView) {
        this.naviView = naviView;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The view may already have been destroyed, which nulls `mMirrorNaviRootView`, before the
        // map arrives.
        if (naviView.mMirrorNaviRootView == null) {
            L.e(GoogleNaviView.TAG, "mMirrorNaviRootView is null");
            return;
        }
        naviView.mMirrorNaviRootView.setGoogleMap(map);
        naviView.mGoogleMapPresenter.updateMapTheme(map);
        naviView.map = map;
        naviView.map.setMyLocationEnabled(true);
        // Type 1 is `GoogleMap.MAP_TYPE_NORMAL`.
        naviView.map.setMapType(1);
        if (naviView.isNavigatorReady) {
            // The follow mode is applied only once the navigator is ready. A `lastMode` of 0
            // passes 1, and any other value passes 0.
            NavigationMap.followMyLocation(naviView.map, (GoogleMapInfoManager.lastMode == 0) ? 1 : 0);
        }
        map.setBuildingsEnabled(true);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);

        map.setOnMyLocationChangeListener(location -> {
            LocationHelper.longitude = location.getLongitude();
            LocationHelper.latitude = location.getLatitude();
            LocationHelper.altitude = location.getAltitude();
        });
        map.setOnMapLoadedCallback(() -> {
            Log.d(GoogleNaviView.TAG, "onMapLoaded: ");
            // Map loading can finish after `onDestroy`, so the check is repeated here.
            if (naviView.mMirrorNaviRootView == null) return;
            naviView.mMirrorNaviRootView.onMapLoaded();
            naviView.hideLogo();
        });
        // The camera starts at the last known position at zoom 16, if one exists.
        if (LocationHelper.getLatLng() != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LocationHelper.getLatLng(), 16));
        }
        L.d(GoogleNaviView.TAG, "onMapReady: ");

    }
}
