package listener;

/**
 * A map that follows the Google map's events: navigation on or off, the location permission,
 * the follow mode and the day or night theme. Each map handles only the events it shows.
 */
public interface MapEventListener {
    default void changeNavigation(boolean open) {
    }

    default void getLocationPermission() {
    }

    default void changeFollowMyLocation(int mode) {
    }

    default void updateMapTheme(boolean night) {
    }
}
