/*
 * Wraps a single int, set at construction and kept in a private field.
 */
package net.fennora.carman;

public class IntHolder {
    private int value;
    public IntHolder(int value) {
        this.value = value;
    }
}
