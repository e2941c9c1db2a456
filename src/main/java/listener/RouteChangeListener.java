package listener;

/**
 * A page that GoogleMapInfoManager keeps while routes are wanted.
 */
public interface RouteChangeListener {
}
