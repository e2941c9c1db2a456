/*
 * Collects the single required list for LaneDirections and builds the value from it.
 * setLaneDirections rejects null at once with NullPointerException, and build throws
 * IllegalStateException if no list was ever set. The list is stored by reference, so values built
 * from one builder share it.
 */
package nav.lane;

import java.util.List;

final class LaneDirectionsBuilderImpl extends LaneDirections.LaneDirectionsBuilder {
    private List laneDirections;

    public LaneDirectionsBuilderImpl() {}

    @Override
    public final LaneDirections.LaneDirectionsBuilder setLaneDirections(List laneDirections) {
        if (laneDirections == null) {
            throw new NullPointerException("Null laneDirections");
        } else {
            this.laneDirections = laneDirections;
            return this;
        }
    }

    @Override
    public final LaneDirections build() {
        if (this.laneDirections == null) {
            throw new IllegalStateException("Missing required properties: laneDirections");
        } else {
            return new LaneDirectionsValue(this.laneDirections);
        }
    }
}
