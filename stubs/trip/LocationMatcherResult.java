// Stand-in for the Mapbox Navigation SDK: a location matched to the route (LocationMatcherResult).
package trip;

import android.location.Location;

import java.util.List;

public final class LocationMatcherResult {
    private final Location enhancedLocation;
    private final List<Location> keyPoints;

    public LocationMatcherResult(Location enhancedLocation, List<Location> keyPoints) {
        this.enhancedLocation = enhancedLocation;
        this.keyPoints = keyPoints;
    }

    public Location getEnhancedLocation() {
        return enhancedLocation;
    }

    public List<Location> getKeyPoints() {
        return keyPoints;
    }
}
