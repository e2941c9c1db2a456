package listener;

/**
 * Told when a Mapbox navigation session starts and stops.
 */
public interface NavigationListener {
    void startNavigation();

    void stopNavigation();
}
