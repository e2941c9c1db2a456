/*
 * Callback pair reporting a string value being added or removed.
 */
package app.preinit;

public interface StringEventListener {

    void onAdded(String value);

    void onRemoved(String value);
}
