// Stand-in for the Mapbox Navigation SDK: told of each raw location and of the location matched to the route (LocationObserver).
package trip;

import android.location.Location;

public interface LocationObserver {
    void onNewRawLocation(Location rawLocation);

    void onNewLocationMatcherResult(LocationMatcherResult locationMatcherResult);
}
