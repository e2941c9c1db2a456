package app.bluetooth2;

/**
 * The type under which the car's Bluetooth connect manager is known; it asks for no members.
 */
public interface RouteArrowView {
}
