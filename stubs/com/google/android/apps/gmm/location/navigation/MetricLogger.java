// Stand-in for the Google Navigation SDK's metric logger of the location pipeline (not served),
// it keeps the metric context.
package com.google.android.apps.gmm.location.navigation;

public class MetricLogger {
    public final com.google.android.libraries.navigation.internal.lr.b_2 metrics;

    public MetricLogger(com.google.android.libraries.navigation.internal.lr.b_2 metrics) {
        this.metrics = metrics;
    }
}
