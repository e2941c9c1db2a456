// Stand-in for the Mapbox Navigation SDK's replay route mapper: a drive along a route's geometry at a steady 50 km/h, one location per vertex.
package replayroute;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.core.constants.Constants;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.turf.TurfConstants;
import com.mapbox.turf.TurfMeasurement;

import java.util.ArrayList;
import java.util.List;

import replay.ReplayEventBase;

public final class ReplayRouteMapper {
    private static final float SPEED_METERS_PER_SECOND = 50f / 3.6f;

    /**
     * The SDK's mapper instead spaces its locations by the frequency in its replay route options
     * and slows for turns, while this stub keeps one speed throughout.
     */
    public List<ReplayEventBase> mapDirectionsRouteGeometry(DirectionsRoute route) {
        List<Point> points = LineString.fromPolyline(route.geometry(), Constants.PRECISION_6).coordinates();
        List<ReplayEventBase> events = new ArrayList<>();
        double seconds = 0;
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            float bearing = 0;
            if (i > 0) {
                Point previous = points.get(i - 1);
                seconds += TurfMeasurement.distance(previous, point, TurfConstants.UNIT_METERS) / SPEED_METERS_PER_SECOND;
                bearing = (float) TurfMeasurement.bearing(previous, point);
            }
            events.add(new ReplayEventBase(seconds, point.latitude(), point.longitude(), bearing, SPEED_METERS_PER_SECOND));
        }
        return events;
    }
}
