/*
 * Single-method callback that receives one int value.
 */
package app.poi;

public interface IntCallback {
    void onValue(int i);
}
