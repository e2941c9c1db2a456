/*
 * Holds one JpegMapVirtualView: setJpegMapVirtualView installs it, updateMapView asks it to show
 * the map on its own thread, and hide releases it and clears the reference.
 */
package net.fennora.carman.utils;

import net.fennora.carman.view.JpegMapVirtualView;

public class JpegMapPresentation {
    private static final String TAG = "BleMapPresentation";
    private JpegMapVirtualView bleMapVirtualView;
    private static JpegMapPresentation instance;

    public static JpegMapPresentation getInstance() {
        if (instance == null) {
            synchronized (JpegMapPresentation.class) {
                if (instance == null) {
                    instance = new JpegMapPresentation();
                }
            }
        }
        return instance;
    }

    public JpegMapVirtualView getBleMapVirtualView() {
        return bleMapVirtualView;
    }

    /**
     * The constructor is public, so instances other than the one returned by getInstance can
     * exist, each with its own view.
     */
    public JpegMapPresentation() {
    }

    public void hide() {
        if (bleMapVirtualView != null) {
            // The view is released before the reference is dropped, so later updateMapView calls
            // do nothing.
            bleMapVirtualView.release();
        }
        bleMapVirtualView = null;
    }

    public void setJpegMapVirtualView(JpegMapVirtualView bleMapVirtualView) {
        this.bleMapVirtualView = bleMapVirtualView;
    }

    public void updateMapView() {
        if (bleMapVirtualView != null) {
            final JpegMapVirtualView view = bleMapVirtualView;
            view.post(() -> {
                // The view is checked again when the posted task runs, because hide or a new
                // setJpegMapVirtualView may have replaced it in the meantime; in that case the
                // stale view is not shown.
                if (bleMapVirtualView == view) {
                    view.showMap();
                }
            });
        }
    }
}
