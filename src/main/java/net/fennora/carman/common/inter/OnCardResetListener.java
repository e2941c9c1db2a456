package net.fennora.carman.common.inter;

/**
 * Told when the home cards are reset; resetType tells what was reset.
 */
public interface OnCardResetListener {
    void onResetCard(int resetType);
}
