// Stand-in for the Mapbox Navigation SDK: the maneuvers of the route ahead (MapboxManeuverApi).
package maneuver;

import com.mapbox.api.directions.v5.models.BannerInstructions;
import com.mapbox.api.directions.v5.models.BannerText;
import com.mapbox.api.directions.v5.models.LegStep;
import com.mapbox.api.directions.v5.models.StepManeuver;
import com.mapbox.bindgen.Expected;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import distance.DistanceFormatter;
import maneuvermodel.Maneuver;
import progress.RouteLegProgress;
import progress.RouteProgress;

public final class ManeuverReader {
    private final DistanceFormatter formatter;

    public ManeuverReader(DistanceFormatter formatter) {
        this.formatter = formatter;
    }

    /**
     * The maneuver at the end of the current step: the step's first banner, or one made from its
     * maneuver when it has no banner. Fails when the progress has no current step.
     */
    public Expected<String, List<Maneuver>> getManeuvers(RouteProgress routeProgress) {
        RouteLegProgress leg = routeProgress.getCurrentLegProgress();
        LegStep step = leg == null ? null : leg.getCurrentStep();
        if (step == null) return Expected.failure("no current step");
        BannerText primary;
        List<BannerInstructions> banners = step.bannerInstructions();
        if (banners != null && !banners.isEmpty()) {
            primary = banners.get(0).primary();
        } else {
            StepManeuver maneuver = step.maneuver();
            primary = BannerText.builder().text(maneuver.instruction() == null ? "" : maneuver.instruction())
                    .type(maneuver.type()).modifier(maneuver.modifier()).degrees(maneuver.bearingAfter()).build();
        }
        List<Maneuver> maneuvers = new ArrayList<>();
        maneuvers.add(new Maneuver(primary, new Maneuver.StepDistance(step.distance(), leg.getStepDistanceRemaining())));
        return Expected.success(maneuvers);
    }

    /** No shield server is reached: the maneuvers come back without shields. */
    public void getRoadShields(List<Maneuver> maneuvers, RoadShieldCallback callback) {
        callback.onRoadShields(maneuvers, Collections.emptyMap(), Collections.emptyMap());
    }
}
