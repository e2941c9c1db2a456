// Stand-in for the Google Navigation SDK's listener of the location pipeline's indoor samples (IndoorStateHandler) (not served),
// it belongs to its controller, which
// the handler updates.
package com.google.android.apps.gmm.location.navigation;

public class IndoorStateListener {
    public final LocationNavigationController controller;

    public IndoorStateListener(LocationNavigationController controller) {
        this.controller = controller;
    }
}
