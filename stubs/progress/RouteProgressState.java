// Stand-in for the Mapbox Navigation SDK: where the trip stands on its route.
package progress;

public enum RouteProgressState {
    INITIALIZED,
    TRACKING,
    OFF_ROUTE,
    COMPLETE
}
