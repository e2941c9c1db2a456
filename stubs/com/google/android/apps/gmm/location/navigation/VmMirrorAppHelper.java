// Stand-in for the Google Navigation SDK's listener of the location pipeline's samples (not served),
// under the name that LocationNavigationController and LocationUpdateHandler give it: it belongs to
// its controller; the handler only holds it.
package com.google.android.apps.gmm.location.navigation;

public class VmMirrorAppHelper {
    final LocationNavigationController controller;

    public VmMirrorAppHelper(LocationNavigationController controller) {
        this.controller = controller;
    }
}
