package net.fennora.carman.bridge;

/**
 * The callback that MotoGalsaTro's licence setup and unbinding are handed.
 */
public interface OnResultCallBack {
}
