package app.phone.callback;

/**
 * Callback receiving int state changes, String messages and a close signal.
 */
public interface CallStatusListener {

    void onStateChanged(int state);

    void onMessage(String message);

    void onClose();
}
