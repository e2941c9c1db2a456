/*
 * Hook for back-press events that returns a boolean result.
 */
package net.fennora.carman.common.base;

public interface OnBackPressListener {
    boolean onBackPressed();
}
