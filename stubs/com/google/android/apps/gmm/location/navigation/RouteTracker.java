// Stand-in for the Google Navigation SDK's route tracker of its location pipeline (not served): only
// its matching flags, which reset() clears.
package com.google.android.apps.gmm.location.navigation;

public class RouteTracker {
    public boolean tracking;
    public boolean matched;
    public boolean notified;

    public void reset() {
        tracking = false;
        matched = false;
        notified = false;
    }
}
