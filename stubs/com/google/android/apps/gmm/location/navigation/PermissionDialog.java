// Stand-in for the Google Navigation SDK's listener of the location pipeline's indoor mode events (IndoorEventHandler) (not served),
// under the name that LocationNavigationController gives it: it belongs to its controller, which
// the handler updates.
package com.google.android.apps.gmm.location.navigation;

public class PermissionDialog {
    public final LocationNavigationController controller;

    public PermissionDialog(LocationNavigationController controller) {
        this.controller = controller;
    }
}
