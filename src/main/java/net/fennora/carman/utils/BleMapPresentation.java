package net.fennora.carman.utils;

import net.fennora.carman.view.BleMapVirtualView;

/**
 * Holds the map view that is drawn for the BLE HUD (BleMapVirtualView), like JpegMapPresentation
 * does for the JPEG map; updateMapView has it show the map that is current.
 */
public class BleMapPresentation {
    private static BleMapPresentation instance;
    private BleMapVirtualView bleMapVirtualView;

    public static synchronized BleMapPresentation getInstance() {
        if (instance == null) {
            instance = new BleMapPresentation();
        }
        return instance;
    }

    public void setBleMapVirtualView(BleMapVirtualView bleMapVirtualView) {
        this.bleMapVirtualView = bleMapVirtualView;
    }

    public void updateMapView() {
        if (bleMapVirtualView != null) {
            bleMapVirtualView.post(() -> bleMapVirtualView.showMap());
        }
    }
}
