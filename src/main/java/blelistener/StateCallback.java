package blelistener;

/**
 * Told when the phone's Bluetooth is switched on or off.
 */
public interface StateCallback {
    void onStateChanged(boolean enabled);
}
