// Stand-in for the Mapbox Navigation SDK: whether the trip session runs.
package trip;

public enum TripSessionState {
    STARTED,
    STOPPED
}
