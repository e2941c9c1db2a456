// Stand-in for the Google Navigation SDK's listener of the location pipeline's indoor mode events (IndoorEventHandler) (not served),
// it belongs to its controller, which
// the handler updates.
package com.google.android.apps.gmm.location.navigation;

public class IndoorModeListener {
    public final LocationNavigationController controller;

    public IndoorModeListener(LocationNavigationController controller) {
        this.controller = controller;
    }
}
