/*
 * Provides a static sink that accepts any throwable and does nothing with it.
 */
package net.fennora.carman;

public abstract class ErrorSink {
    public static void ignore(Throwable ignore) {
    }
}
