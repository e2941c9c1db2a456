// Stand-in for the Mapbox Navigation SDK: receives the maneuvers with their road shields and the shield errors, by shield URL.
package maneuver;

import java.util.List;
import java.util.Map;

import maneuvermodel.Maneuver;

public interface RoadShieldCallback {
    void onRoadShields(List<Maneuver> maneuvers, Map<String, String> shields, Map<String, String> errors);
}
