// Stand-in for the Google Navigation SDK's active route of its location pipeline (not served):
// stop() ends it.
package com.google.android.apps.gmm.location.navigation;

public class ActiveRoute {
    boolean stopped;

    public void stop() {
        stopped = true;
    }
}
