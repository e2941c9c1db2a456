package net.fennora.custom.home.palace_grid;

/**
 * Notified with source and destination indices when an item moves.
 */
public interface PositionChangeListener {
    /**
     * @param src 源
     * @param dist 目标
     */
    void onPositionChanged(int src, int dist);
}
