/*
 * Contract for objects that take a state with a flag, can be reset, and report an int status.
 */
package app.callback2;

public interface ModeListener {
    void updateState(int state, boolean flag);
    void reset();
    int getStatus();
}
