/*
 * Holds a single static method whose body does nothing when called.
 */
package net.fennora.carman.common.base;

public abstract class NoOpHelper {
    public static void noop() {

    }
}
