/*
 * Single no-argument callback method, onLoginRequested, for implementers to act on.
 */
package app.preinit;

public interface VoidCallback {

    void onLoginRequested();
}
