/*
 * Callback with optional start and stop hooks and a required update.
 */
package app.galsatro;

public abstract class ActionCallback {
    public void onStart() {
    }

    public void onStop() {
    }

    public abstract void onUpdate();
}
