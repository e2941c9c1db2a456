package net.fennora.carman.utils;

/**
 * What the screens show while the phone joins the car's hotspot and the mirror starts.
 */
public interface WifiNetworkOwnerCallback {
    void showConnectingDialog();

    void dismissConnectingDialog();

    void apConnectResult(boolean success, String ssid);

    void showMirroringDialog();

    void dismissMirroringDialog();

    void onMirroringTimeout();
}
