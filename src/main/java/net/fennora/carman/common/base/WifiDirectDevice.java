package net.fennora.carman.common.base;

/**
 * A car found by the Wi-Fi Direct scan, the scanner's name for WifiPeer (its id is the peer's
 * address): WifiDirectHandler reads the scanner's peers as WifiPeer.
 */
public class WifiDirectDevice extends WifiPeer {
}
