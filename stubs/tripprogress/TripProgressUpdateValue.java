// Stand-in for the Mapbox Navigation SDK: a trip's progress values (TripProgressUpdateValue).
package tripprogress;

public final class TripProgressUpdateValue {
    private final long estimatedTimeToArrival;
    private final double distanceRemaining;
    private final double totalTimeRemaining;
    private final double percentRouteTraveled;

    public TripProgressUpdateValue(long estimatedTimeToArrival, double distanceRemaining, double totalTimeRemaining, double percentRouteTraveled) {
        this.estimatedTimeToArrival = estimatedTimeToArrival;
        this.distanceRemaining = distanceRemaining;
        this.totalTimeRemaining = totalTimeRemaining;
        this.percentRouteTraveled = percentRouteTraveled;
    }

    /** Epoch milliseconds. */
    public long estimatedTimeToArrival() {
        return estimatedTimeToArrival;
    }

    /** Meters. */
    public double distanceRemaining() {
        return distanceRemaining;
    }

    /** Seconds. */
    public double totalTimeRemaining() {
        return totalTimeRemaining;
    }

    public double percentRouteTraveled() {
        return percentRouteTraveled;
    }
}
