// Stand-in for the Google Navigation SDK's listener of the location pipeline's list events (ListEventHandler) (not served),
// under the name that LocationNavigationController gives it: it belongs to its controller, which
// the handler updates.
package com.google.android.apps.gmm.location.navigation;

public class NavigationListener {
    public final LocationNavigationController controller;

    public NavigationListener(LocationNavigationController controller) {
        this.controller = controller;
    }
}
