// Stand-in for the Mapbox Navigation SDK: told when the location leaves or comes back to the route (OffRouteObserver).
package trip;

public interface OffRouteObserver {
    void onOffRouteStateChanged(boolean offRoute);
}
