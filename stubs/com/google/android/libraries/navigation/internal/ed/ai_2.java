// Stand-in for the Google Navigation SDK's minified location fix event (not served): the fix's
// accuracy in meters (b) and whether it has one (f()).
package com.google.android.libraries.navigation.internal.ed;

public class ai_2 extends com.google.android.libraries.navigation.internal.ig.a_2 {
    public final float b;
    private final boolean hasAccuracy;

    public ai_2(float accuracy, boolean hasAccuracy) {
        this.b = accuracy;
        this.hasAccuracy = hasAccuracy;
    }

    public boolean f() {
        return hasAccuracy;
    }
}
