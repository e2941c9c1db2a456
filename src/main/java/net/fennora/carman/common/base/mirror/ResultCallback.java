/*
 * Single-method interface whose onResult takes no arguments and returns nothing.
 */
package net.fennora.carman.common.base.mirror;

public interface ResultCallback {
    void onResult();
}
