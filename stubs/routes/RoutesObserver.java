// Stand-in for the Mapbox Navigation SDK: told when the navigator's routes change (RoutesObserver).
package routes;

public interface RoutesObserver {
    void onRoutesChanged(RoutesUpdatedResult result);
}
