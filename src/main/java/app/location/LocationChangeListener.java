/*
 * Receives location fixes for a LocationHelper, turns each fix into a country name and locality
 * with the platform Geocoder, and passes the result with the raw coordinates to the helper's
 * LocationCallback. The lookup is handed to ThreadUtils.executeOrRun. The other listener methods
 * only log.
 */
package app.location;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;

class LocationChangeListener implements LocationListener {
    final LocationHelper helper;

    public LocationChangeListener(LocationHelper locationHelper) {
        this.helper = locationHelper;
    }

    @Override
    public void onLocationChanged(final Location location) {
        L.d("LocationUtils", "onLocationChanged: " + location.getLatitude() + ", " + location.getLongitude());
        final Geocoder geocoder = new Geocoder(AppContext.getApplication(), Locale.getDefault());
        // Country and locality start empty and stay empty if the lookup throws IOException or
        // returns no address, yet the callback is still called with the coordinates.
        ThreadUtils.executeOrRun(() -> {
            String countryName = "";
            String locality = "";

            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    // Only the first of at most one requested Address is used; its getters may
                    // return null, and that null then reaches the callback.
                    countryName = addresses.get(0).getCountryName();
                    locality = addresses.get(0).getLocality();
                    L.d("LocationUtils", "location success:" + countryName + ", " + locality + ", " + location.getLatitude() + ", " + location.getLongitude());
                }
            } catch (IOException e) {
                L.e("LocationUtils", "onLocationChanged: IOException"+e);
            }

            // The callback is read from the helper when the lookup finishes, so a callback set or
            // cleared after the fix arrived is the one used; with none set, the result is dropped.
            if (LocationHelper.getListener(LocationChangeListener.this.helper) != null) {
                LocationHelper.getListener(LocationChangeListener.this.helper).onLocation(countryName, locality, location.getLatitude(), location.getLongitude());
            }

        });
    }

    @Override
    public void onProviderDisabled(String s) {
        L.d("LocationUtils", "onProviderDisabled:" + s);
    }

    @Override
    public void onProviderEnabled(String s) {
        L.d("LocationUtils", "onProviderEnabled:" + s);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        L.d("LocationUtils", "onStatusChanged:" + provider + ", " + status);
    }
}
