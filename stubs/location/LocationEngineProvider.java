// Stand-in for the Mapbox Navigation SDK's location engine provider: the device's GPS through Android's LocationManager.
package location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public final class LocationEngineProvider {
    private LocationEngineProvider() {
    }

    public static LocationEngine getBestLocationEngine(Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return new LocationEngine() {
            @SuppressLint("MissingPermission")
            @Override
            public void requestLocationUpdates(LocationListener listener) {
                try {
                    manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException e) {
                    // No location permission or no GPS: the navigator gets no locations.
                }
            }

            @Override
            public void removeLocationUpdates(LocationListener listener) {
                manager.removeUpdates(listener);
            }
        };
    }
}
