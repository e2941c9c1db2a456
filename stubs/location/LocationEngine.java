// Stand-in for the Mapbox Navigation SDK's location engine: where the navigator gets its locations from.
package location;

import android.location.LocationListener;

public interface LocationEngine {
    void requestLocationUpdates(LocationListener listener);

    void removeLocationUpdates(LocationListener listener);
}
