/*
 * Immutable value behind LaneDirections whose equality and hash depend only on the wrapped list.
 * equals accepts any LaneDirections, not only this class, and compares the lists with List.equals.
 * hashCode XORs the list's hash with a fixed constant.
 */
package nav.lane;

import java.util.List;

final class LaneDirectionsValue extends LaneDirections {
    private final List laneDirections;

    public LaneDirectionsValue(List laneDirections) {
        this.laneDirections = laneDirections;
    }

    @Override
    public final List getLaneDirections() {
        return this.laneDirections;
    }

    @Override
    public final String toString() {
        String text = String.valueOf(this.laneDirections);
        // 21 is the length of the fixed text Lane{laneDirections= plus the closing brace, so the
        // builder is sized exactly. For example, a list [1, 2] gives Lane{laneDirections=[1, 2]}.
        return (new StringBuilder(21 + text.length()))
                .append("Lane{laneDirections=").append(text).append("}").toString();
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            if (o instanceof LaneDirections) {
                LaneDirections other = (LaneDirections) o;
                if (this.laneDirections.equals(other.getLaneDirections())) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.laneDirections.hashCode() ^ 1000003;
    }
}
