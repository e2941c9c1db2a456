package app.callback;

/**
 * Handed to the HUD link when a device connects; the link keeps no use for it yet.
 */
public interface ConnectCallback {
}
