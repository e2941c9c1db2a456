// Stand-in for the Google Navigation SDK's listener of the location pipeline's samples (not served),
// it belongs to
// its controller; the handler only holds it.
package com.google.android.apps.gmm.location.navigation;

public class LocationSampleListener {
    final LocationNavigationController controller;

    public LocationSampleListener(LocationNavigationController controller) {
        this.controller = controller;
    }
}
