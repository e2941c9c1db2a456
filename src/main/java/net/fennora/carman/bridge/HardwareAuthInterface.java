package net.fennora.carman.bridge;

/**
 * Callback that HardwareAuthBridge forwards to its implementation when hardware info arrives.
 */
public interface HardwareAuthInterface {

    void onReceiveHardwareInfo(final String modelId, final boolean isMCU);

}
