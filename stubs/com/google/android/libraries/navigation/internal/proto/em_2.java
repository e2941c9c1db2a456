// Stand-in for the Google Navigation SDK's minified location parameters message (not served): the
// indoor detection's switch (a), accuracy threshold in meters (b, 0 for the default) and staleness in
// milliseconds (g); h is the default message, all zero.
package com.google.android.libraries.navigation.internal.proto;

public final class em_2 {
    public static final em_2 h = new em_2(false, 0f, 0);
    public final boolean a;
    public final float b;
    public final int g;

    public em_2(boolean enabled, float accuracyThreshold, int staleMillis) {
        this.a = enabled;
        this.b = accuracyThreshold;
        this.g = staleMillis;
    }
}
