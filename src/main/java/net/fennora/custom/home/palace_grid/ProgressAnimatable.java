/*
 * Single-method contract for reporting whether a progress animation is running.
 */
package net.fennora.custom.home.palace_grid;

public interface ProgressAnimatable {
    boolean isAnimating();
}
