/*
 * Completion hook that GoogleBridgeImpl runs on the main thread after the setup step in its
 * setCallback.
 */
package app.galsatro;

public interface DoneCallback {
    void onDone();
}
