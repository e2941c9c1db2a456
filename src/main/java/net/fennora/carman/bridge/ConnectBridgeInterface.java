/*
 * Declares one query, pauseControlFrameRate, and callbacks for each kind of link failure (mDNS,
 * P2P, hotspot, USB), for a rejected or flavor-mismatched link, a timeout, a used port, success
 * and disconnection.
 */
package net.fennora.carman.bridge;

/**
 * The car link's connection events; ConnectBridge forwards to ConnectBridgeImpl.
 */
public interface ConnectBridgeInterface {

    boolean pauseControlFrameRate();

    void onPortUsed();

    void onDisconnect(String tip);

    void onConnectSuccess(boolean p2p);

    void onMDNSNotFound();

    void onP2pNotFound();

    void onP2pConnectFailed();

    void onMDNSConnectFailed();

    void onApConnectFailed(String tip);

    void onUsbConnectFailed();

    void onConnectReject();

    void onTimeout();

    void onFlavorNotMatch();
}
