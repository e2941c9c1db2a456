package app.phone.callback;

/**
 * Single-method callback with no arguments, so it can be implemented with a lambda.
 */
public interface TickListener {

    void onTick();
}
