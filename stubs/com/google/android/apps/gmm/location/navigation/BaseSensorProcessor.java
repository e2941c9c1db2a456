// Stand-in for the Google Navigation SDK's sensor processor of its location pipeline (not served):
// it keeps the clock, the metric context and the randomized parameters that it is made with.
package com.google.android.apps.gmm.location.navigation;

public class BaseSensorProcessor {
    protected final com.google.android.libraries.navigation.internal.nq.a_2 clock;
    protected final com.google.android.libraries.navigation.internal.lr.b_2 clearcutFactory;
    protected final RandomizedParameters parameters;

    public BaseSensorProcessor(com.google.android.libraries.navigation.internal.nq.a_2 clock,
            com.google.android.libraries.navigation.internal.lr.b_2 clearcutFactory, RandomizedParameters parameters) {
        this.clock = clock;
        this.clearcutFactory = clearcutFactory;
        this.parameters = parameters;
    }
}
