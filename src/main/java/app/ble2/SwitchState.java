/*
 * Two switch states mapped to int values, OPEN as 0 and CLOSE as 1.
 */
package app.ble2;

public enum SwitchState {
    OPEN(0),
    CLOSE(1);
    
    public int value;

    SwitchState(int value) {
        this.value = value;
    }
}
