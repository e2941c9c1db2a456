// Stand-in for the Google Navigation SDK's listener of the location pipeline's samples (not served),
// it belongs to
// its controller, to which the handler hands each sample.
package com.google.android.apps.gmm.location.navigation;

public class LocationSampleListener {
    final LocationNavigationController controller;

    public LocationSampleListener(LocationNavigationController controller) {
        this.controller = controller;
    }
}
