package net.fennora.carman.bridge;

/**
 * Whether the driving overlay shows; MirrorDrivingBridge forwards to MirrorDrivingBridgeImpl.
 */
public interface MirrorDrivingBridgeInterface {

    boolean isDrivingOverlayShowing();
}
