// Stand-in for the Google Navigation SDK's metric logger of the location pipeline (not served),
// under the name that LocationNavigationController gives it: it keeps the metric context.
package com.google.android.apps.gmm.location.navigation;

public class DispatchController {
    public final com.google.android.libraries.navigation.internal.lr.b_2 metrics;

    public DispatchController(com.google.android.libraries.navigation.internal.lr.b_2 metrics) {
        this.metrics = metrics;
    }
}
