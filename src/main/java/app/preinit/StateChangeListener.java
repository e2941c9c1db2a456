/*
 * Listener receiving an int state together with a boolean flag on each call.
 */
package app.preinit;

public interface StateChangeListener {

    void onStateChanged(int state, boolean flag);
}
