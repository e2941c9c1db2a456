package net.fennora.carman.bridge;

/**
 * Whether the mirror floats over other apps; VmFloatBridge forwards to VmFloatBridgeImpl.
 */
public interface VmFloatBridgeInterface {

    boolean isFloatMirror();

    void setFloatMirror(boolean isFloatMirror);

    void syncFloatMirrorState(boolean enabled);
}
