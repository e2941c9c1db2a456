/*
 * Declares an immutable holder for a raw list of lane directions, obtained through builder(),
 * which returns this package's builder implementation.
 */
package nav.lane;

import java.util.List;

public abstract class LaneDirections {
    public abstract List getLaneDirections();

    public static LaneDirectionsBuilder builder() {
        return new LaneDirectionsBuilderImpl();
    }

    public abstract static class LaneDirectionsBuilder {
        public abstract LaneDirectionsBuilder setLaneDirections(List laneDirections);

        public abstract LaneDirections build();
    }
}
