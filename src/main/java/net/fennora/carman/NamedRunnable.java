/*
 * Abstract Runnable that carries a fixed name, given at construction and read back through
 * getName.
 */
package net.fennora.carman;

public abstract class NamedRunnable implements Runnable {
    private final String name;
    public NamedRunnable(String name) {
        this.name = name;
    }
    public String getName() {
        return this.name;
    }
}
