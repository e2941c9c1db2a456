/*
 * Single-method interface whose onComplete takes no arguments and returns nothing.
 */
package net.fennora.carman.common.base.mirror;

public interface CompletionCallback {
    void onComplete ();
}
